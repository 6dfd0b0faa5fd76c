package com.talletia.zdm.syncml.model;

/**
 * Delete: its items, with the command's Meta applying to all of them.
 */
public class DeleteElement extends AuthCheckElement {

    public DeleteElement(Session cmdId, boolean noResp, Credential cred, ItemMeta meta, SyncItem[] items) {
        super("Delete", cmdId, noResp, cred, meta, items);
    }
}
