package com.talletia.zdm.dmcore;

/**
 * Carries no members. It is the type returned by DmSessionAdapter.getMarker.
 */
public interface DmMarker {
    // marker interface
}
