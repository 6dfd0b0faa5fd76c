package com.talletia.zdm.xml;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.kxml2.wap.syncml.SyncML;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class XmlUtils {

    private XmlUtils() {

    }

    /**
     * Escapes the registered XML entities and non-ASCII characters.
     * 
     * @param s text to escape, may be null
     * @return the escaped text, or null if s is null
     */
    public static String escape(String s) {
        // Null passes straight through so callers can escape optional fields without checking
        // first.
        if (s == null)
            return null;
        return EntityCodec.instance.escape(s);
    }

    /**
     * Uses whatever pull implementation the factory finds, and throws XmlPullParserException if
     * there is none.
     */
    public static XmlSerializer newPlainSerializer() throws XmlPullParserException {
        return XmlPullParserFactory.newInstance().newSerializer();
    }

    public static XmlSerializer newSerializer2(boolean isSyncml) {
        // SyncML output is a WBXML serializer preset with the SyncML tag tables. Otherwise it is
        // plain text XML.
        return isSyncml ? SyncML.createSerializer() : new KXmlSerializer();
    }

    public static XmlPullParser newPlainParser() throws XmlPullParserException {
        return XmlPullParserFactory.newInstance().newPullParser();
    }

    public static XmlPullParser newParser(boolean isSyncml) {
        return isSyncml ? SyncML.createParser() : new KXmlParser();
    }

    /**
     * Tells whether the text contains characters that escape would change.
     * 
     * @param s text to check, may be null
     * @return false if s is null
     */
    public static boolean needsEscape(String s) {
        if (s == null)
            return false;
        return EntityCodec.instance.needsEscaping(s);
    }

    /**
     * Unlike escape and needsEscape, s must not be null here.
     */
    public static String unescape(String s) {
        return EntityCodec.instance.unescape(s);
    }
}
