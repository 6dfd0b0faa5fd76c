/*
 * Converts between characters and XML entity references using an EntityTable seeded with the five
 * predefined XML entities. escape replaces each named character by its name and any char above 127
 * by a numeric reference. unescape walks the string with unescapeChar, which resolves each
 * reference through appendEntity, using either the table or a decimal or hex number.
 */
package com.talletia.zdm.xml;

public class EntityCodec {
    EntityTable table = new CachedEntityTable();
    /**
     * The shared instance is built before entityPairs and the static block, which then registers
     * the pairs on it; XmlHelper uses this instance.
     */
    public static final EntityCodec instance = new EntityCodec();
    private static final String[][] entityPairs = { { "quot", "34" },
            { "amp", "38" },
            { "lt", "60" },
            { "gt", "62" },
            { "apos", "39" } };
    static {
        instance.registerAll(instance.entityPairs);
    }
    
    /**
     * Appends the decoded form of the character at offset and returns the offset of the last
     * character consumed; the caller adds one. For example, in "a&lt;b" at offset 1, ';' is at 4,
     * so '<' is appended and 4 is returned. An '&' with no later ';' is copied as is.
     */
    private int unescapeChar(String str, StringBuffer buf, char ch, int offset) {
        if ((ch == '&')) {
            // The search starts after the '&', so everything up to the next ';' becomes the name,
            // whatever it contains.
            int n = str.indexOf(';', offset + 1);
            if (n == -1) {
                buf.append(ch);
            } else {
                String name = str.substring(offset + 1, n);
                appendEntity(buf, name);
                offset = n;
            }
        } else {
            buf.append(ch);
        }
        return offset;
    }
    
    private void appendEntity(StringBuffer buf, String name) {
        int code;
        // A lone "#" is looked up as a name, is not found and is copied back as written.
        if (name.length() > 1 && (name.charAt(0) == '#')) {
            char ch = name.charAt(1);
            try {
                if (ch == 'x' || ch == 'X') {
                    // Example: "#x41" parses 41 as hex to 65, and "#65" parses to 65; both append
                    // 'A'. Text that is not a number gives -1.
                    code = Integer.valueOf(name.substring(2), 16);
                } else {
                    code = Integer.parseInt(name.substring(1));
                }
            } catch (NumberFormatException e) {
                code = -1;
            }
        } else {
            code = codeOf(name);
        }
        if (code == -1) {
            // Unknown or unparsable references are written back unchanged; for example, "&foo;"
            // stays "&foo;".
            buf.append('&');
            buf.append(name);
            buf.append(';');
        } else {
            buf.append((char) code);
        }
    }
    
    public int codeOf(String name) {
        return table.getCode(name);
    }
    
    public String nameOf(int code) {
        return table.getName(code);
    }
    
    public void register(String name, int code) {
        table.put(name, code);
    }
    
    public void registerAll(String[][] pairs) {
        for (int i = 0; i < pairs.length; i++) {
            register(pairs[i][0], Integer.parseInt(pairs[i][1]));
        }
    }
    
    /**
     * Capacity is doubled to leave room for growth. ASCII characters without a registered name
     * pass unchanged, and 'é' (233) becomes "&#233;".
     */
    public String escape(String value) {
        StringBuffer buf = new StringBuffer(value.length() * 2);
        
        int len = value.length();
        for (int offset = 0; offset < len; offset++) {
            char ch = value.charAt(offset);
            // The char widens to an int code, so lookups for codes below 256 go through
            // CachedEntityTable's array.
            String name = nameOf(ch);
            if (name == null) {
                if (ch > 127) {
                    // For a surrogate pair the full code point is written and the loop skips the
                    // low half; for example, U+1F600 becomes "&#128512;".
                    int cp = value.codePointAt(offset);
                    buf.append("&#");
                    buf.append(cp);
                    buf.append(';');
                    offset += Character.charCount(cp) - 1;
                } else {
                    buf.append(ch);
                }
            } else {
                buf.append('&');
                buf.append(name);
                buf.append(';');
            }
        }
        return buf.toString();
    }
    
    public boolean needsEscaping(String value) {
        int len = value.length();
        for (int offset = 0; offset < len; offset++) {
            char ch = value.charAt(offset);
            String name = nameOf(ch);
            if (name != null) {
                return true;
            }
            // Mirrors escape: it returns true exactly where escape would change the string.
            if (ch > 127) {
                return true;
            }
        }
        return false;
    }
    
    public String unescape(String value) {
        StringBuffer buf = new StringBuffer(value.length());
        
        int offset = 0;
        int len = value.length();
        while (offset < len) {
            char ch = value.charAt(offset);
            offset = unescapeChar(value, buf, ch, offset);
            offset++;
        }
        // Decoding a reference always makes the text shorter, so equal lengths mean nothing was
        // decoded and the original object is returned.
        if (buf.length() != value.length()) {
            return buf.toString();
        }
        return value;
    }
    
}
