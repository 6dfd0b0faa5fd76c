package com.talletia.zdm.tree.node;

/**
 * The commands a node takes at all (its AccessType), as a bit mask of the command codes
 * (1 Get, 2 Add, 4 Replace, 8 Delete, 16 Exec). Written to the tree file as the decimal mask.
 */
public class AccessType {

    private final int mask;

    public AccessType(int mask) {
        this.mask = mask;
    }

    public AccessType(String mask) {
        this(Integer.parseInt(mask.trim()));
    }

    public boolean isAllowed(int command) {
        return (mask & command) == command;
    }

    @Override
    public String toString() {
        return String.valueOf(mask);
    }
}
