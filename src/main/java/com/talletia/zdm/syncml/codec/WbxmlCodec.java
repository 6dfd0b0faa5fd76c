package com.talletia.zdm.syncml.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.kxml2.io.KXmlSerializer;
import org.kxml2.wap.WbxmlParser;
import org.kxml2.wap.syncml.SyncML;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Turns a SyncML DM WBXML message into XML text, for tracing.
 */
public class WbxmlCodec {

    public static String decode(byte[] wbxml, String encoding) throws IOException, XmlPullParserException {
        WbxmlParser parser = SyncML.createDMParser();
        parser.setInput(new ByteArrayInputStream(wbxml), null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlSerializer serializer = new KXmlSerializer();
        serializer.setOutput(out, encoding);
        int event;
        while ((event = parser.nextToken()) != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                serializer.startTag(null, parser.getName());
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    serializer.attribute(null, parser.getAttributeName(i), parser.getAttributeValue(i));
                }
            } else if (event == XmlPullParser.END_TAG) {
                serializer.endTag(null, parser.getName());
            } else if (event == XmlPullParser.TEXT) {
                serializer.text(parser.getText());
            } else if (event == WbxmlParser.WAP_EXTENSION) {
                Object data = parser.getWapExtensionData();
                serializer.text(data instanceof byte[] ? new String((byte[]) data, encoding)
                        : String.valueOf(data));
            }
        }
        serializer.endDocument();
        return out.toString(encoding);
    }
}
