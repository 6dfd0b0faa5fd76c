package com.talletia.zdm.syncml.model;

/**
 * An element addressed by its CmdID.
 */
public interface SyncTargetNode {
    Session getSession();
}
