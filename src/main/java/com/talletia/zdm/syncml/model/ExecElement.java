package com.talletia.zdm.syncml.model;

/**
 * Exec: the item to execute and the Correlator the result report must carry.
 */
public class ExecElement extends AuthCheckElement {
    private final String correlator;

    public ExecElement(Session cmdId, boolean noResp, Credential cred, ItemMeta meta,
            String correlator, SyncItem[] items) {
        super("Exec", cmdId, noResp, cred, meta, items);
        this.correlator = correlator;
    }

    public String getCorrelator() {
        return correlator;
    }
}
