package com.talletia.zdm.syncml.model;

/**
 * Data holding plain text, such as the code of a Status.
 */
public class DataElement {
    private final String value;

    public DataElement(String value) {
        this.value = value;
    }

    public DataElement(int value) {
        this(String.valueOf(value));
    }

    public String getValue() {
        return value;
    }
}
