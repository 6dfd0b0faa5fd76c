package com.talletia.zdm.syncml.model;

/**
 * Source: LocURI and LocName. It also serves where a Target is expected.
 */
public class SyncLocation extends DeviceInfo {

    public SyncLocation(String uri) {
        super(uri, null);
    }

    public SyncLocation(String uri, String name) {
        super(uri, name);
    }
}
