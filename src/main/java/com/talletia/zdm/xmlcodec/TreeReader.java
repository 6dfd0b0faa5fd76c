/*
 * Turns XML or WBXML pull-parser events into a result by recursive descent over ParseHandler
 * objects. Each public parse method advances the parser once, runs parseChildren with the root
 * handler, and returns that handler's getResult. parseChildren asks the current handler for a
 * handler for each start tag; a different handler gets its own recursive pass and is then passed
 * to the parent's addChild, while the same handler keeps the nested tags in the current pass. The
 * byte-array variants wrap the buffer in a stream and close it after parsing.
 */
package com.talletia.zdm.xmlcodec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.kxml2.io.KXmlParser;
import org.kxml2.wap.WbxmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;


public class TreeReader {

    public void parseChildren(XmlPullParser parser, ParseHandler parent)
        throws IOException, XmlPullParserException {
        do {
            // Advancing first skips the event the parser is on at entry, normally the start tag
            // this handler was created for.
            parser.next();
            switch (parser.getEventType()) {
            case XmlPullParser.START_TAG:
                ParseHandler child = parent.startElement(parser);
                // When the handler returns itself, no new level starts and nested tags arrive in
                // this same loop.
                if (parent != child) {
                    parseChildren(parser, child);
                    parent.addChild(child);
                }
                break;
            case XmlPullParser.END_TAG:
                // A true result ends this level and returns to the caller, which then calls
                // addChild; false keeps reading at this level.
                if ( parent.endElement(parser) )
                    return;
            }
        } while ( parser.getEventType() != XmlPullParser.END_DOCUMENT );
    }

    public Object parseStream(InputStream in, String encoding, ParseHandler handler)
        throws IOException, XmlPullParserException {
        KXmlParser parser = new KXmlParser();
        parser.setInput(in, encoding);
        // Moves from START_DOCUMENT to the root start tag, which parseChildren then skips, so the
        // given handler stands for the root element.
        parser.next();
        parseChildren(parser, handler);
        return handler.getResult();
    }

    public Object parseWbxmlStream(InputStream in, String encoding, ParseHandler handler, WbxmlParser parser)
        throws IOException, XmlPullParserException {
        parser.setInput(in, encoding);
        parser.next();
        parseChildren(parser, handler);
        return handler.getResult();
    }

    public Object parseXmlStream(InputStream in, String encoding, ParseHandler handler, XmlPullParser parser)
        throws IOException, XmlPullParserException {
        parser.setInput(in, encoding);
        parser.next();
        parseChildren(parser, handler);
        return handler.getResult();
    }

    /**
     * Unlike the stream variants, the parser must already have its input set.
     */
    public Object parseWbxml(WbxmlParser parser, ParseHandler handler)
        throws IOException, XmlPullParserException {
        parser.next();
        parseChildren(parser, handler);
        return handler.getResult();
    }

    public Object parseXml(XmlPullParser parser, ParseHandler handler)
        throws IOException, XmlPullParserException {
        parser.next();
        parseChildren(parser, handler);
        return handler.getResult();
    }

    /**
     * Parses with a new KXmlParser via parseStream.
     */
    public Object parseBytes(byte[] buf, String encoding, ParseHandler handler)
        throws IOException, XmlPullParserException {
        ByteArrayInputStream bis = new ByteArrayInputStream(buf);
        Object result = parseStream(bis, encoding, handler);
        bis.close();
        return result;
    }

    public Object parseWbxmlBytes(byte[] buf, String encoding, ParseHandler handler, WbxmlParser parser)
        throws IOException, XmlPullParserException {
        ByteArrayInputStream bis = new ByteArrayInputStream(buf);
        Object result = parseWbxmlStream(bis, encoding, handler, parser);
        bis.close();
        return result;
    }

    public Object parseXmlBytes(byte[] buf, String encoding, ParseHandler handler, XmlPullParser parser)
        throws IOException, XmlPullParserException {
        ByteArrayInputStream bis = new ByteArrayInputStream(buf);
        Object result = parseXmlStream(bis, encoding, handler, parser);
        bis.close();
        return result;

    }

    public Object parseXmlSource(XmlPullParser parser, ParseHandler handler)
        throws IOException, XmlPullParserException {
        parser.next();
        parseChildren(parser, handler);
        return handler.getResult();
    }

}
