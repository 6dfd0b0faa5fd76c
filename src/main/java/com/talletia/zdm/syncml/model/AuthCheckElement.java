package com.talletia.zdm.syncml.model;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A command that carries items: NoResp, Cred, Meta and Item*. getItems is never null.
 */
public abstract class AuthCheckElement extends SyncElement {
    private final Boolean noResp;
    private final Credential cred;
    private final ItemMeta meta;
    private final ArrayList items = new ArrayList();

    protected AuthCheckElement(String name, Session cmdId, boolean noResp, Credential cred,
            ItemMeta meta, SyncItem[] items) {
        super(name, cmdId);
        this.noResp = noResp ? Boolean.TRUE : null;
        this.cred = cred;
        this.meta = meta;
        if (items != null) {
            this.items.addAll(Arrays.asList(items));
        }
    }

    public ArrayList getItems() {
        return items;
    }

    /**
     * TRUE when NoResp is set, otherwise null.
     */
    public Boolean getNoResp() {
        return noResp;
    }

    public Credential getCred() {
        return cred;
    }

    public ItemMeta getMeta() {
        return meta;
    }
}
