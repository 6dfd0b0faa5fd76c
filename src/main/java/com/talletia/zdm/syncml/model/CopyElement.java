package com.talletia.zdm.syncml.model;

/**
 * Copy: its items, with the command's Meta applying to all of them.
 */
public class CopyElement extends AuthCheckElement {

    public CopyElement(Session cmdId, boolean noResp, Credential cred, ItemMeta meta, SyncItem[] items) {
        super("Copy", cmdId, noResp, cred, meta, items);
    }
}
