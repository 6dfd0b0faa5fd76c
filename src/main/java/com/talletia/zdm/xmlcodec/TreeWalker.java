package com.talletia.zdm.xmlcodec;

import java.io.IOException;
import java.io.OutputStream;

import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlSerializer;


public class TreeWalker {

    public TreeWalker() {
    }

    public void writeNode(XmlSerializer serializer, SerializerCallback start) throws IOException {
        start.writeStart(serializer);
        start.writeBody(serializer);
        SerializerCallback child;
        // getNextChild must eventually return null, or this loop does not end.
        while( (child = start.getNextChild() ) != null )
            writeNode(serializer, child);
        start.writeEnd(serializer);
    }

    /**
     * A new KXmlSerializer is bound to the stream, and the value is given to the root callback
     * before writing starts.
     */
    public void writeToStream(Object result, OutputStream out, String encoding, SerializerCallback callback) throws IOException {
        XmlSerializer serializer = new KXmlSerializer();
        serializer.setOutput(out, encoding);
        callback.setValue(result);
        writeNode(serializer, callback);
        serializer.endDocument();
    }

    public void writeToSerializer(XmlSerializer serializer, SerializerCallback callback) throws IOException {
        writeNode(serializer, callback);
        serializer.endDocument();
    }
}
