/*
 * Parses a descriptor XML document whose root is media into a DdDescriptor, keeping the text of
 * each known child element and skipping unknown ones. parseBytes creates the static parser that
 * parseStream then uses, so it has to run first. That parser is a single field shared by every
 * call. The helpers keep the parser placed on the next start or end tag: skipWhitespace steps past
 * at most one text event, readElementText consumes an element's content and checks its end tag,
 * and expectTag throws XmlPullParserException on any mismatch.
 */
package com.talletia.zdm.download.session.dd.response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.talletia.zdm.fumo.session.download.dd.DdDescriptor;
import com.talletia.zdm.log.Logger;
import com.talletia.zdm.xml.XmlUtils;

/**
 * 
 * 对media包的xml文档进行解析
 */
public class MediaV1Parser
{
    /**
     * parseBytes assigns this; parseStream called before any parseBytes finds it null.
     */
    private static XmlPullParser parser;

    private static final String TAG = "MediaV1Parser";

    public static DdDescriptor parseStream(InputStream in) throws IOException,
            XmlPullParserException
    {
        String objectURIString = null;
        String sizeString = null;
        String typeString = null;
        String nameString = null;
        String DDVersionString = null;
        String vendorString = null;
        String descriptionString = null;
        String installNotifyURI = null;
        String nextURLString = null;
        String infoURLString = null;
        String iconURIString = null;
        String installParamString = null;

        // The encoding given here matches the UTF-8 bytes produced by parseString.
        parser.setInput(in, "UTF-8");
        skipWhitespace();

        // The root element has to be media, and anything else throws.
        expectTag(XmlPullParser.START_TAG, null, "media");
        skipWhitespace();

        // Each pass consumes one child element, and the loop stops at the first event that is not
        // a start tag, which must be the media end tag.
        while (parser.getEventType() == XmlPullParser.START_TAG)
        {
            String tagToken = parser.getName();
            // A repeated tag overwrites the earlier value, and both installNotifyURI spellings
            // fill the same field. An absent tag stays null, while an empty tag gives an empty
            // string.
            if ("DDVersion".equals(tagToken))
                DDVersionString = readElementText("DDVersion");
            else if ("objectURI".equals(tagToken))
                objectURIString = readElementText("objectURI");
            else if ("size".equals(tagToken))
                sizeString = readElementText("size");
            else if ("type".equals(tagToken))
                typeString = readElementText("type");
            else if ("name".equals(tagToken))
                nameString = readElementText("name");
            else if ("vendor".equals(tagToken))
                vendorString = readElementText("vendor");
            else if ("description".equals(tagToken))
                descriptionString = readElementText("description");
            else if ("installNotifyURI".equals(tagToken))
                installNotifyURI = readElementText("installNotifyURI");
            else if ("installNotify-URI".equals(tagToken))
                installNotifyURI = readElementText("installNotify-URI");
            else if ("nextURL".equals(tagToken))
                nextURLString = readElementText("nextURL");
            else if ("infoURL".equals(tagToken))
                infoURLString = readElementText("infoURL");
            else if ("iconURI".equals(tagToken))
                iconURIString = readElementText("iconURI");
            else if ("installParam".equals(tagToken))
                installParamString = readElementText("installParam");
            else
            {
                Logger.error(
                        "Error parsing. Skipping unexpected token: " + tagToken);
                // Unknown elements are logged and passed over, so they do not stop the parse.
                skipToEndTag(tagToken);
            }

            // Moves past the end tag just consumed, plus any whitespace, to the next sibling or
            // the media end tag.
            skipWhitespace();
        }
        expectTag(XmlPullParser.END_TAG, null, "media");

        Logger.debug(TAG, 
                        " DDVersion = " + DDVersionString + "\n"
                        + " objectURI = " + objectURIString + "\n"
                        + " name = " + nameString + "\n"
                        + " size = " + sizeString + "\n"
                        + " type = " + typeString + "\n"
                        + " vendor = " + vendorString + "\n"
                        + " description = " + descriptionString + "\n"
                        + " installNotifyURI = " + installNotifyURI + "\n"
                        + " nextURL = " + nextURLString + "\n"
                        + " infoURL = " + infoURLString + "\n"
                        + " iconURI = " + iconURIString + "\n"
                        + " installParam = " + installParamString);
        
        // The values are passed by position, so this order must match the DdDescriptor
        // constructor.
        DdDescriptor info = new DdDescriptor(objectURIString, sizeString, typeString,
                nameString, DDVersionString, vendorString, descriptionString,
                installNotifyURI, nextURLString, infoURLString, iconURIString,
                installParamString);

        return info;

    }

    public static DdDescriptor parseString(String xml) throws IOException,
            XmlPullParserException
    {
        // Encoded as UTF-8 to match the encoding that parseStream declares.
        return parseBytes(xml.getBytes("UTF-8"));
    }

    public static DdDescriptor parseBytes(byte[] bytes) throws IOException,
            XmlPullParserException
    {
        Logger.debug(TAG, " parse(byte message[], boolean wbxml)");
        
        // Each call makes a new parser that replaces the static one before parseStream uses it.
        parser = XmlUtils.newPlainParser();
        InputStream in = new ByteArrayInputStream(bytes);
        DdDescriptor info = parseStream(in);
        in.close();
        return info;
    }

    private static void skipWhitespace() throws IOException,
            XmlPullParserException
    {
        // Advances exactly one event, and if that event is text, one more next() steps past it.
        // Non-whitespace text is logged, not rejected.
        if (parser.next() == XmlPullParser.TEXT)
        {
            if (!parser.isWhitespace())
            {
                String token = parser.getText();
                if (token.length() > 0)
                {
                    Logger.error("Unexpected text: " + token);
                }
            }

            parser.next();
        }
    }

    private static void expectTag(int eventType, String namespace, String name)
            throws XmlPullParserException
    {
        // A null namespace or name is not checked, and every call in this class passes a null
        // namespace.
        if (eventType != parser.getEventType()
                || (namespace != null && !namespace.equals(parser
                        .getNamespace()))
                || (name != null && !name.equals(parser.getName())))
        {
            StringBuffer message = new StringBuffer();
            // TYPES turns the event codes into names for the message.
            message.append("Expected ").append(XmlPullParser.TYPES[eventType])
                    .append(parser.getPositionDescription()).append(
                            " -- Found ")
                    .append(XmlPullParser.TYPES[parser.getEventType()]);
            throw new XmlPullParserException(message.toString());
        }
    }

    private static void skipToEndTag(String tagToken) throws IOException,
            XmlPullParserException
    {
        while (true)
        {
            // next() already skips comments and processing instructions, so only tags and text
            // reach the check.
            parser.next();

            int eventType = parser.getEventType();
            if (eventType == XmlPullParser.END_TAG
                    && tagToken.equals(parser.getName()))
                break;
        }
    }

    /**
     * Called right after a start tag. It gathers content until the first event that is not text,
     * an entity reference, CDATA, a comment or a processing instruction. nextToken is used so that
     * CDATA comes as its own event. For example, text a, then CDATA b, then text c gives
     * unescape(a) + b + unescape(c).
     */
    private static String readElementText(String name) throws IOException,
            XmlPullParserException
    {
        String result = "";
        StringBuffer pending = new StringBuffer();

        while (true)
        {
            int eventType = parser.nextToken();
            if (eventType == XmlPullParser.TEXT || eventType == XmlPullParser.ENTITY_REF)
            {
                pending.append(parser.getText());
            }
            else if (eventType == XmlPullParser.CDSECT)
            {
                // Text events go through XmlUtils.unescape, while CDATA is returned as is.
                if (pending.length() > 0)
                    result += XmlUtils.unescape(pending.toString());
                // Clearing stops text that came before the CDATA from being added twice.
                pending.setLength(0);
                result += parser.getText();
            }
            else if (eventType != XmlPullParser.COMMENT
                    && eventType != XmlPullParser.PROCESSING_INSTRUCTION)
            {
                // Breaks on the end tag, or on a nested start tag, which then fails expectTag.
                break;
            }
        }
        if (pending.length() > 0)
            result += XmlUtils.unescape(pending.toString());

        // Leaves the parser on the element's end tag, which the caller's skipWhitespace then moves
        // past.
        expectTag(XmlPullParser.END_TAG, null, name);

        return result;
    }
}
