/*
 * Element callbacks for TreeReader: startElement returns a child handler or itself, and endElement
 * returns true when this handler's pass must end.
 */
package com.talletia.zdm.xmlcodec;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface ParseHandler {
    ParseHandler startElement(XmlPullParser parser) throws IOException, XmlPullParserException;
    boolean endElement(XmlPullParser parser);
    void addChild(ParseHandler child);
    Object getResult();
}
