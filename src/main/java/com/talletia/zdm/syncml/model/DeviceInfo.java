package com.talletia.zdm.syncml.model;

/**
 * Target: LocURI and LocName.
 */
public class DeviceInfo {
    private final String uri;
    private final String name;

    public DeviceInfo(String uri, String name) {
        this.uri = uri;
        this.name = name;
    }

    public String getLocUri() {
        return uri;
    }

    /**
     * The same as getLocUri.
     */
    public String getLocURI() {
        return uri;
    }

    /**
     * The same as getLocUri.
     */
    public String getUri() {
        return uri;
    }

    public String getLocName() {
        return name;
    }

    /**
     * The same as getLocName.
     */
    public String getName() {
        return name;
    }
}
