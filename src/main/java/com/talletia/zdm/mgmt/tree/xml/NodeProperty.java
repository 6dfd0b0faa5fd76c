package com.talletia.zdm.mgmt.tree.xml;

import com.talletia.zdm.mgmt.tree.ItemBuilder;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The elements of a Node other than RTProperties and child nodes, in the order they are written.
 */
enum NodeProperty {
    NodeName {
        String getValue(ItemBuilder node) { return node.getNodeName(); }
        void setValue(ItemBuilder node, String value) { node.setName(value); }
    },
    Path {
        String getValue(ItemBuilder node) { return node.getPath(); }
        void setValue(ItemBuilder node, String value) { node.setPath(value); }
    },
    Format {
        String getValue(ItemBuilder node) { return node.getFormat(); }
        void setValue(ItemBuilder node, String value) { node.setFormat(value); }
    },
    Type {
        String getValue(ItemBuilder node) { return node.getType(); }
        void setValue(ItemBuilder node, String value) { node.setType(value); }
    },
    Value {
        String getValue(ItemBuilder node) { return node.getData(); }
        void setValue(ItemBuilder node, String value) { node.setData(value); }
    };

    abstract String getValue(ItemBuilder node);

    abstract void setValue(ItemBuilder node, String value);

    /**
     * The property named by the parser's current start tag, ignoring case.
     */
    static NodeProperty fromParser(XmlPullParser parser) throws XmlPullParserException {
        for (NodeProperty p : values()) {
            if (p.name().equalsIgnoreCase(parser.getName())) {
                return p;
            }
        }
        throw new XmlPullParserException("Unexpected element " + parser.getName() + " in Node",
                parser, null);
    }

    /**
     * Reads the element the parser stands on, up to its end tag, into the node.
     */
    void parse(ItemBuilder node, XmlPullParser parser) throws IOException, XmlPullParserException {
        setValue(node, readValue(parser, this == Format));
    }

    /**
     * Reads a value that is either text, e.g. {@code <Format>chr</Format>}, or one child element,
     * e.g. {@code <Format><chr/></Format>} (its name when byName) or
     * {@code <Type><MIME>text/plain</MIME></Type>} (its text otherwise). Leaves the parser on the
     * end tag.
     */
    static String readValue(XmlPullParser parser, boolean byName)
            throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        String value = null;
        int event = parser.next();
        while (event != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                value = byName ? parser.getName() : parser.nextText();
                if (byName) {
                    parser.nextTag();
                }
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else {
                throw new XmlPullParserException("Unexpected content", parser, null);
            }
            event = parser.next();
        }
        return value != null ? value : text.toString();
    }
}
