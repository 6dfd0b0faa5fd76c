package com.talletia.zdm.syncml.model;

/**
 * TargetRef of a Status: the URI the status refers to. It carries no Data of its own.
 */
public class ItemElement {
    private final String ref;

    public ItemElement(String ref) {
        this.ref = ref;
    }

    public String getRef() {
        return ref;
    }

    public DataElement getData() {
        return null;
    }
}
