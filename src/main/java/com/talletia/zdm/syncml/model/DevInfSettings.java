/*
 * Holds nine device setting values as plain strings, with no parsing or checks, so numeric-looking
 * limits such as the maximum depth stay as text and any value may be null. Each field pairs by
 * name with one of the path string constants declared at the top of the class.
 */
package com.talletia.zdm.syncml.model;

public class DevInfSettings {
    /**
     * Path keys, each beginning with a slash. The three depth and length keys sit under /URI, and
     * the rest sit at the top level.
     */
    public static final String MAX_DEPTH = "/URI/MaxDepth";
    public static final String MAX_TO_LEN = "/URI/MaxToLen";
    public static final String MAX_SEG_LEN = "/URI/MaxSegLen";
    public static final String DEV_TYP = "/DevTyp";
    public static final String OEM = "/OEM";
    public static final String FW_VERSION = "/FwV";
    public static final String SW_VERSION = "/SwV";
    public static final String HW_VERSION = "/HwV";
    public static final String LRG_OBJ = "/LrgObj";

    /**
     * Every value is kept exactly as given, including empty strings, and nothing converts the
     * limit values to numbers.
     */
    private String maxDepth;
    private String maxToLen;
    private String maxSegLen;
    private String devTyp;
    private String oem;
    private String fwVersion;
    private String swVersion;
    private String hwVersion;
    private String lrgObj;


    /**
     * Leaves every field null until the setters are called.
     */
    protected DevInfSettings() {
    }

    /**
     * Takes its arguments in the same order as the constants above, ending with the large-object
     * value, and checks none of them.
     */
    public DevInfSettings(String pmaxDepth, String pmaxToLen, String pmaxSegLen,
                          String pdevTyp, String poem, String pfwVersion,
                          String pswVersion, String phwVersion, String plrgObj) {
        this.maxDepth = pmaxDepth;
        this.maxToLen = pmaxToLen;
        this.maxSegLen = pmaxSegLen;
        this.devTyp = pdevTyp;
        this.oem = poem;
        this.fwVersion = pfwVersion;
        this.swVersion = pswVersion;
        this.hwVersion = phwVersion;
        this.lrgObj = plrgObj;
    }

    public String getMaxDepth() {
        return maxDepth;
    }

    public void setMaxDepth(String maxDepth) {
        this.maxDepth = maxDepth;
    }

    public String getMaxToLen() {
        return maxToLen;
    }

    public void setMaxToLen(String maxToLen) {
        this.maxToLen = maxToLen;
    }

    public String getMaxSegLen() {
        return maxSegLen;
    }

    public void setMaxSegLen(String maxSegLen) {
        this.maxSegLen = maxSegLen;
    }

    public String getDevTyp() {
        return devTyp;
    }

    public void setDevTyp(String devTyp) {
        this.devTyp = devTyp;
    }

    public String getOem() {
        return oem;
    }

    public void setOem(String oem) {
        this.oem = oem;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public String getSwVersion() {
        return swVersion;
    }

    public void setSwVersion(String swVersion) {
        this.swVersion = swVersion;
    }

    public String getHwVersion() {
        return hwVersion;
    }

    public void setHwVersion(String hwVersion) {
        this.hwVersion = hwVersion;
    }

    public String getLrgObj() {
        return lrgObj;
    }

    public void setLrgObj(String lrgObj) {
        this.lrgObj = lrgObj;
    }
}
