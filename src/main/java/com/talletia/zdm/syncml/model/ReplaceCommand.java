package com.talletia.zdm.syncml.model;

/**
 * Replace: its items, with the command's Meta applying to all of them.
 */
public class ReplaceCommand extends AuthCheckElement {

    public ReplaceCommand(Session cmdId, boolean noResp, Credential cred, ItemMeta meta, SyncItem[] items) {
        super("Replace", cmdId, noResp, cred, meta, items);
    }
}
