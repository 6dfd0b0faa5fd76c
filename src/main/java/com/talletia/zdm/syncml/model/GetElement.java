package com.talletia.zdm.syncml.model;

/**
 * Get: its items, with the command's Meta applying to all of them.
 */
public class GetElement extends AuthCheckElement {

    public GetElement(Session cmdId, boolean noResp, Credential cred, ItemMeta meta, SyncItem[] items) {
        super("Get", cmdId, noResp, cred, meta, items);
    }
}
