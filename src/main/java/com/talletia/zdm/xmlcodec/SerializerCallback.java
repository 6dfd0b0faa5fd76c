/*
 * Node callbacks for TreeWalker.writeNode, called as writeStart, writeBody, each child from
 * getNextChild until it returns null, then writeEnd.
 */
package com.talletia.zdm.xmlcodec;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public interface SerializerCallback {
    public void setValue(Object result);
    public void writeStart(XmlSerializer out) throws IOException;
    public void writeBody(XmlSerializer out) throws IOException;
    public SerializerCallback getNextChild();
    public void writeEnd(XmlSerializer out) throws IOException;
    void setDepth(int level);
}
