package com.talletia.zdm.mgmt.tree.xml;

import com.talletia.zdm.mgmt.tree.NodeProperties;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The elements of RTProperties, in the order they are written.
 */
enum RtProperty {
    ACL {
        String getValue(NodeProperties p) { return p.getAcl(); }
        void setValue(NodeProperties p, String value) { p.setAcl(value); }
    },
    Format {
        String getValue(NodeProperties p) { return p.getFormat(); }
        void setValue(NodeProperties p, String value) { p.setFormat(value); }
    },
    Name {
        String getValue(NodeProperties p) { return p.getName(); }
        void setValue(NodeProperties p, String value) { p.setName(value); }
    },
    Size {
        String getValue(NodeProperties p) { return p.getSize(); }
        void setValue(NodeProperties p, String value) { p.setSize(value); }
    },
    Title {
        String getValue(NodeProperties p) { return p.getTitle(); }
        void setValue(NodeProperties p, String value) { p.setTitle(value); }
    },
    TStamp {
        String getValue(NodeProperties p) { return p.getTimestamp(); }
        void setValue(NodeProperties p, String value) { p.setTimestamp(value); }
    },
    Type {
        String getValue(NodeProperties p) { return p.getType(); }
        void setValue(NodeProperties p, String value) { p.setType(value); }
    },
    VerNo {
        String getValue(NodeProperties p) { return p.getVersion(); }
        void setValue(NodeProperties p, String value) { p.setVersion(value); }
    };

    abstract String getValue(NodeProperties p);

    abstract void setValue(NodeProperties p, String value);

    /**
     * The property named by the parser's current start tag, ignoring case.
     */
    static RtProperty fromParser(XmlPullParser parser) throws XmlPullParserException {
        for (RtProperty p : values()) {
            if (p.name().equalsIgnoreCase(parser.getName())) {
                return p;
            }
        }
        throw new XmlPullParserException("Unexpected element " + parser.getName()
                + " in RTProperties", parser, null);
    }

    /**
     * Reads the element the parser stands on, up to its end tag; Format and Type may be given as
     * text or in their TNDS form with a child element.
     */
    void parse(NodeProperties properties, XmlPullParser parser)
            throws IOException, XmlPullParserException {
        setValue(properties, NodeProperty.readValue(parser, this == Format));
    }
}
