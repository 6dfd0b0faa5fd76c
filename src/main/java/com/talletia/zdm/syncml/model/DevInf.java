/*
 * Holds one device's information record: a version DTD, identity and version strings, three raw
 * lists (datastores, extensions, capabilities) and three optional flags. The public constructor
 * creates the lists first and then passes the required values through setters, so a null verDtd,
 * devId, devTyp or datastores array is rejected with IllegalArgumentException before the plain
 * string fields are assigned. Each flag is stored as Boolean.TRUE or null, never FALSE. The has
 * methods therefore report whether a flag is true, and the matching get method should be called
 * only after has returns true.
 */
package com.talletia.zdm.syncml.model;

public final class DevInf {
    private VerDtd verDtd;
    private String manufacturer;
    private String model;
    private String oem;
    private String fwVersion;
    private String swVersion;
    private String hwVersion;
    private String devId;
    private String devTyp;
    /**
     * Raw lists with no element type. The getters return these same list objects, so any change a
     * caller makes to a returned list changes this record.
     */
    private java.util.ArrayList datastores;
    private java.util.ArrayList extensions;
    private java.util.ArrayList capabilities;
    /**
     * Each flag holds either Boolean.TRUE or null, and null covers both false and never set.
     */
    private Boolean largeObjs;
    private Boolean numberOfChanges;
    private Boolean utc;

    /**
     * Creates only the three lists and skips the setter checks, so verDtd, devId, devTyp and all
     * flags stay null.
     */
    protected DevInf() {
        datastores = new java.util.ArrayList();
        extensions = new java.util.ArrayList();
        capabilities = new java.util.ArrayList();
    }

    public DevInf(VerDtd pverDtd, String pmanufacturer, String pmodel,
                  String poem, String pfwv, String pswv, String phwv,
                  String pdevID, String pdevTyp, Datastore[] pdataStores,
                  DevExtension[] pexts, Capability[] pcaps, boolean plargeObjs,
                  boolean pnumberOfChanges, boolean putc) {
        // The lists must exist before setDatastores runs, because it clears this list without a
        // null check.
        datastores = new java.util.ArrayList();
        extensions = new java.util.ArrayList();
        capabilities = new java.util.ArrayList();
        this.setVerDtd(pverDtd);
        this.setDevId(pdevID);
        this.setDevTyp(pdevTyp);
        this.setDatastores(pdataStores);
        this.setExtensions(pexts);
        this.setCapabilities(pcaps);

        this.manufacturer = pmanufacturer;
        this.model = pmodel;
        this.oem = poem;
        this.fwVersion = pfwv;
        this.swVersion = pswv;
        this.hwVersion = phwv;

        // A false flag becomes null and a true flag becomes Boolean.TRUE. For example,
        // plargeObjs=false makes hasLargeObjs() return false.
        this.largeObjs = plargeObjs ? Boolean.valueOf(plargeObjs) : null;
        this.numberOfChanges = pnumberOfChanges ? Boolean.valueOf(pnumberOfChanges) : null;
        this.utc = putc ? Boolean.valueOf(putc) : null;
    }

    public VerDtd getVerDtd() {
        return verDtd;
    }

    public void setVerDtd(VerDtd pverDtd) {
        if (pverDtd == null) {
            throw new IllegalArgumentException("verDTD cannot be null");
        } else {
            verDtd = pverDtd;
        }
    }

    public void setLargeObjs(Boolean pbool) {
        // pbool must be non-null, because booleanValue() is called on it. Boolean.FALSE is stored
        // as null.
        this.largeObjs = pbool.booleanValue() == false ? null : pbool;
    }

    public void setManufacturer(String p) {
        this.manufacturer = p;
    }

    /**
     * A non-null array replaces the contents, and the list is recreated if an earlier null call
     * dropped it. An empty array leaves an empty list. Null drops the list, after which
     * getCapabilities() returns null.
     */
    public void setCapabilities(Capability[] pcaps) {
        if (pcaps != null) {
            if (this.capabilities == null) this.capabilities = new java.util.ArrayList();
            this.capabilities.clear();
            this.capabilities.addAll(java.util.Arrays.asList(pcaps));
        } else {
            this.capabilities = null;
        }
    }

    /**
     * Follows the same rule as setCapabilities: null makes getExtensions() return null, and an
     * array replaces the contents.
     */
    public void setExtensions(DevExtension[] pexts) {
        if (pexts != null) {
            if (this.extensions == null) this.extensions = new java.util.ArrayList();
            this.extensions.clear();
            this.extensions.addAll(java.util.Arrays.asList(pexts));
        } else {
            this.extensions = null;
        }
    }

    /**
     * Unlike the other two lists, this one may not be set to null. An empty array is accepted and
     * gives an empty list.
     */
    public void setDatastores(Datastore[] pdataStores) {
        if (pdataStores == null) {
            throw new IllegalArgumentException("datastores cannot be null");
        } else {
            this.datastores.clear();
            this.datastores.addAll(java.util.Arrays.asList(pdataStores));
        }
    }

    public String getManufacturer() {
        return this.manufacturer;
    }

    public void setNumberOfChanges(Boolean pbool) {
        this.numberOfChanges = pbool.booleanValue() == false ? null : pbool;
    }

    public void setModel(String p) {
        this.model = p;
    }

    public String getModel() {
        return this.model;
    }

    public void setUtc(Boolean pbool) {
        this.utc = pbool.booleanValue() == false ? null : pbool;
    }

    public void setOem(String p) {
        this.oem = p;
    }

    public String getOem() {
        return this.oem;
    }

    public void setFwVersion(String p) {
        this.fwVersion = p;
    }

    public String getFwVersion() {
        return this.fwVersion;
    }

    public void setSwVersion(String p) {
        this.swVersion = p;
    }

    public String getSwVersion() {
        return this.swVersion;
    }

    public void setHwVersion(String p) {
        this.hwVersion = p;
    }

    public String getHwVersion() {
        return this.hwVersion;
    }

    /**
     * Only null is rejected, so an empty string is stored as given.
     */
    public void setDevId(String p) {
        if (p == null) {
            throw new IllegalArgumentException("devID cannot be null");
        } else {
            this.devId = p;
        }
    }

    public String getDevId() {
        return this.devId;
    }

    public void setDevTyp(String p) {
        if (p == null) {
            throw new IllegalArgumentException("devTyp cannot be null");
        } else {
            this.devTyp = p;
        }
    }

    public String getDevTyp() {
        return this.devTyp;
    }

    /**
     * Returns the live list. It is created by both constructors and never replaced, so it is not
     * null.
     */
    public java.util.ArrayList getDatastores() {
        return this.datastores;
    }

    public java.util.ArrayList getExtensions() {
        return this.extensions;
    }

    public java.util.ArrayList getCapabilities() {
        return this.capabilities;
    }

    public boolean hasLargeObjs() {
        return this.largeObjs != null;
    }

    public Boolean getLargeObjs() {
        // Throws NullPointerException when no flag is stored, so check hasLargeObjs() first.
        // Otherwise it returns Boolean.TRUE.
        return this.largeObjs.booleanValue() == false ? null : this.largeObjs;
    }

    public boolean hasNumberOfChanges() {
        return this.numberOfChanges != null;
    }

    public Boolean getNumberOfChanges() {
        // Has the same precondition as getLargeObjs: call hasNumberOfChanges() first.
        return this.numberOfChanges.booleanValue() == false ? null : this.numberOfChanges;
    }

    public boolean hasUtc() {
        return this.utc != null;
    }

    public Boolean getUtc() {
        // Has the same precondition as getLargeObjs: call hasUtc() first.
        return this.utc.booleanValue() == false ? null : this.utc;
    }
}
