package com.talletia.zdm.syncml.model;

import com.talletia.zdm.mgmt.tree.MgmtTree;

/**
 * Data of an item: its text, and the TNDS tree when the data is one.
 */
public class ItemData {
    private String value;
    private MgmtTree tree;

    public ItemData() {
    }

    public ItemData(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The same as getValue.
     */
    public String getData() {
        return value;
    }

    public MgmtTree getTree() {
        return tree;
    }

    /**
     * The same as getTree.
     */
    public MgmtTree getMgmtTree() {
        return tree;
    }

    public void setMgmtTree(MgmtTree tree) {
        this.tree = tree;
    }

    public String toString() {
        return value;
    }
}
