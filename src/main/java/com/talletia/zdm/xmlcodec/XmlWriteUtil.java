/*
 * Static XmlSerializer helpers: writeIndent emits a newline and one tab per level, so level 2
 * gives "\n\t\t".
 */
package com.talletia.zdm.xmlcodec;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;


public class XmlWriteUtil {

    public static void writeIndent(XmlSerializer out, int level) throws IOException {
        out.text("\n");
        for ( int i = 0; i < level; i++ )
         out.text("\t");
    }

    public static void writeTextElement(XmlSerializer out, String name, String text) throws IOException {

        // A null name or text writes nothing; empty text writes the start and end tags with
        // nothing between.
        if (name != null && text != null) {
            out.startTag (null, name);
            if (text.length() > 0)
                out.text(text);
            out.endTag(null, name);
        }
    }

}
