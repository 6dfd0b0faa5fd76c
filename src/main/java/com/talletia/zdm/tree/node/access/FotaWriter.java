package com.talletia.zdm.tree.node.access;

/**
 * Writes a new value of a node to a management object.
 */
public interface FotaWriter {

    int writeValue(String path, int offset, byte[] src, int size);
}
