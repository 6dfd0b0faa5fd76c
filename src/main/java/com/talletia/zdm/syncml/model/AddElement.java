package com.talletia.zdm.syncml.model;

/**
 * Add: its items, with the command's Meta applying to all of them.
 */
public class AddElement extends AuthCheckElement {

    public AddElement(Session cmdId, boolean noResp, Credential cred, ItemMeta meta, SyncItem[] items) {
        super("Add", cmdId, noResp, cred, meta, items);
    }
}
