package com.talletia.zdm.tree.node.access;

/**
 * Reads the live value of a node from a management object: with dest null it returns the length
 * of the value, otherwise it fills dest.
 */
public interface FotaReader {

    int readValue(String path, int offset, byte[] dest);
}
