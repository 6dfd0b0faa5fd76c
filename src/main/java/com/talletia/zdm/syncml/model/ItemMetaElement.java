package com.talletia.zdm.syncml.model;

/**
 * SourceRef of a Status: the URI the status refers to. It carries no Data of its own.
 */
public class ItemMetaElement {
    private final String ref;

    public ItemMetaElement(String ref) {
        this.ref = ref;
    }

    public String getRef() {
        return ref;
    }

    public DataElement getData() {
        return null;
    }
}
