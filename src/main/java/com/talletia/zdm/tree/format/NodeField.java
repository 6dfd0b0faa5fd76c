package com.talletia.zdm.tree.format;

import com.talletia.zdm.tree.node.AccessControl;
import com.talletia.zdm.tree.node.AccessType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The elements of a &lt;node&gt; or &lt;leaf&gt; in the tree file (as NodeWriter writes them),
 * each with the NodeData field it sets.
 */
enum NodeField {
    name {
        void set(NodeData data, String text) {
            data.name = text;
        }
    },
    type {
        void set(NodeData data, String text) {
            data.mimeType = text;
        }
    },
    format {
        void set(NodeData data, String text) {
            data.format = text;
        }
    },
    action {
        void set(NodeData data, String text) {
            data.extra = text;
        }
    },
    permanent {
        void set(NodeData data, String text) {
            data.mode = 0;
        }
    },
    acl {
        void set(NodeData data, String text) {
            data.acl = new AccessControl(text);
        }
    },
    accesstype {
        void set(NodeData data, String text) {
            data.accessType = new AccessType(text);
        }
    },
    title {
        void set(NodeData data, String text) {
            data.title = text;
        }
    },
    verno {
        void set(NodeData data, String text) {
            data.verNo = Integer.parseInt(text.trim());
        }
    },
    value {
        void set(NodeData data, String text) {
            data.value = text.getBytes();
        }
    },
    size {
        void set(NodeData data, String text) {
            data.size = Integer.parseInt(text.trim());
        }
    };

    abstract void set(NodeData data, String text);

    /** Reads the text of the element the parser stands on into its field. */
    void readInto(NodeData data, XmlPullParser parser) throws IOException, XmlPullParserException {
        set(data, parser.nextText());
    }
}
