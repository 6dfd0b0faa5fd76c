package com.talletia.zdm.syncml.model;

/**
 * A version or identifier value: VerDTD, VerProto or SessionID.
 */
public class VerDtd {
    private final String value;

    public VerDtd(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return value;
    }
}
