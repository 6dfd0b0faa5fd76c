/*
 * Holds one management-tree node's run-time properties as strings and keeps format limited to the
 * lower-case names in FORMATS. The five-argument constructor and setFormat go through the same
 * case-insensitive lookup, so a null or unknown format throws IllegalArgumentException, while the
 * default constructor leaves format null. Each setX(Boolean) switches format to one fixed name
 * only when given true, and each isX() returns true when format equals that name and null
 * otherwise. The remaining fields are plain strings stored and returned unchanged.
 */
package com.talletia.zdm.mgmt.tree;

public class NodeProperties {
    public static final String FORMAT_B64 = "b64";
    public static final String FORMAT_BOOL = "bool";
    public static final String FORMAT_CHR = "chr";
    public static final String FORMAT_FLOAT = "float";
    public static final String FORMAT_INT = "int";
    public static final String FORMAT_NODE = "node";
    public static final String FORMAT_NULL = "null";
    public static final String FORMAT_XML = "xml";
    public static final String FORMAT_DATE = "date";
    public static final String FORMAT_TIME = "time";
    /**
     * Alias of FORMAT_CHR rather than a separate entry, so "chr" is the value stored for text.
     */
    public static final String FORMAT_TEXT = FORMAT_CHR;

    public static final String MIME_TEXT_PLAIN = "text/plain";

    /**
     * setFormat scans this array in order and stores the matching entry itself, which is why the
     * stored format is always one of these lower-case strings.
     */
    public static final String[] FORMATS = {
        FORMAT_B64,
        FORMAT_BOOL,
        FORMAT_CHR,
        FORMAT_FLOAT,
        FORMAT_INT,
        FORMAT_NODE,
        FORMAT_NULL,
        FORMAT_XML,
        FORMAT_DATE,
        FORMAT_TIME
    };

    private String name;
    private String format;
    private String acl;
    private String timestamp;
    private String version;
    private String title;
    private String size;
    private String type;

    public NodeProperties() {}


    /**
     * setFormat runs last, after the other four fields are assigned, so a bad format throws before
     * the object can be used at all.
     */
    public NodeProperties(String name, String format, String title, String size, String type) {
        this();
        this.name = name;
        this.title = title;
        this.size = size;
        this.type = type;
        setFormat(format);
    }

    public NodeProperties(String name, String format, String acl, String timestamp,
            String version, String title, String size, String type) {
        // Delegating means the format check runs before acl, timestamp and version are assigned.
        this(name, format, title, size, type);

        this.acl = acl;
        this.timestamp = timestamp;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        // case insensitive search; the stored format is lower case
        for(int i = 0; i < FORMATS.length; i++) {
            // Example: "INT" fails the first four entries and matches FORMATS[4], so "int" is
            // stored; a null argument never matches because equalsIgnoreCase(null) is false.
            if (FORMATS[i].equalsIgnoreCase(format)) {
                this.format = FORMATS[i];
                return;
            }
        }
        // Reached on no match; the previous format is left as it was.
        throw new IllegalArgumentException("Format '" + format + "' is not valid");
    }

    public void setBase64Format(Boolean isBase64) {
        // False and null are both ignored, so these setters can set a format but never clear or
        // replace it with nothing.
        if(isBase64 != null && isBase64) {
            format = FORMAT_B64;
        }
    }

    public void setBase64(Boolean isBase64) {
        if(isBase64 != null && isBase64) {
            format = FORMAT_B64;
        }
    }

    public Boolean isBase64Format() {
        // Yields Boolean true or null, never false, so a caller that unboxes the result into a
        // boolean must check for null first.
        return (FORMAT_B64.equals(format)) ? true : null;
    }
    public Boolean isBase64() {
        return (FORMAT_B64.equals(format)) ? true : null;
    }

    public void setBool(Boolean isBool) {
        if(isBool != null && isBool) {
            format = FORMAT_BOOL;
        }
    }

    public Boolean isBool() {
        return (FORMAT_BOOL.equals(format)) ? true : null;
    }

    public void setChr(Boolean isChr) {
        if(isChr != null && isChr) {
            format = FORMAT_CHR;
        }
    }

    public Boolean isChr() {
        return (FORMAT_CHR.equals(format)) ? true : null;
    }

    public void setInt(Boolean isInt) {
        if(isInt != null && isInt) {
            format = FORMAT_INT;
        }
    }

    public Boolean isInt() {
        return (FORMAT_INT.equals(format)) ? true : null;
    }

    public void setNode(Boolean isNode) {
        if(isNode != null && isNode) {
            format = FORMAT_NODE;
        }
    }

    public Boolean isNode() {
        return (FORMAT_NODE.equals(format)) ? true : null;
    }

    public void setNull(Boolean isNull) {
        if(isNull != null && isNull) {
            format = FORMAT_NULL;
        }
    }

    public Boolean isNull() {
        return (FORMAT_NULL.equals(format)) ? true : null;
    }

    public void setXml(Boolean isXml) {
        if(isXml != null && isXml) {
            format = FORMAT_XML;
        }
    }

    public Boolean isXml() {
        return (FORMAT_XML.equals(format)) ? true : null;
    }

    public void setDate(Boolean isDate) {
        if(isDate != null && isDate) {
            format = FORMAT_DATE;
        }
    }

    public Boolean isDate() {
        return (FORMAT_DATE.equals(format)) ? true : null;
    }

    public void setTime(Boolean isTime) {
        if(isTime != null && isTime) {
            format = FORMAT_TIME;
        }
    }

    public Boolean isTime() {
        return (FORMAT_TIME.equals(format)) ? true : null;
    }
    
    public void setFloat(Boolean isFloat) {
        if(isFloat != null && isFloat) {
            format = FORMAT_FLOAT;
        }
    }

    public Boolean isFloat() {
        return (FORMAT_FLOAT.equals(format)) ? true : null;
    }

    public String getAcl() {
        return acl;
    }

    public void setAcl(String acl) {
        this.acl = acl;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getVersion() {
        return version;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String toString() {
        StringBuilder buffer = new StringBuilder();
        return buffer.toString();
    }
}
