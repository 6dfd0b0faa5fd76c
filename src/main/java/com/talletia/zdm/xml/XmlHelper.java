/*
 * Static helpers that route escaping through EntityCodec.instance and create XmlPull parsers and
 * serializers, either found through XmlPullParserFactory or built directly from kXML.
 */
package com.talletia.zdm.xml;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.kxml2.wap.syncml.SyncML;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class XmlHelper {
    private XmlHelper() {
    }
    
    public static String escape(String string) {
        // Null stays null here, and needsEscaping reports false for null.
        if (string == null) {
            return null;
        }
        return EntityCodec.instance.escape(string);
    }
    
    public static XmlSerializer newSerializer() throws XmlPullParserException {
        // newInstance locates an implementation at run time, and any failure surfaces as
        // XmlPullParserException.
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlSerializer serializer = factory.newSerializer();
        return serializer;
    }
    
    public static XmlSerializer createSerializer(boolean useSyncMLNs) {
        if (useSyncMLNs) {
            // The SyncML flag selects kXML's WBXML serializer set up with SyncML tag tables
            // instead of the plain-text KXmlSerializer.
            return SyncML.createSerializer();
        }
        return new KXmlSerializer();
    }
    
    public static XmlPullParser newParser() throws XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        return parser;
    }
    
    public static XmlPullParser createParser(boolean useSyncMLNs) {
        if (useSyncMLNs) {
            return SyncML.createParser();
        }
        return new KXmlParser();
    }
    
    public static boolean needsEscaping(String string) {
        if (string == null) {
            return false;
        }
        return EntityCodec.instance.needsEscaping(string);
    }
    
    public static String unescape(String string) {
        // Nothing here checks for null: EntityCodec.unescape calls value.length(), so null input
        // throws NullPointerException.
        return EntityCodec.instance.unescape(string);
    }
}
