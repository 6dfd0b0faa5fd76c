package com.talletia.zdm.syncml.model;

/**
 * Alert: the alert code (sent as Data), an optional Correlator and the items.
 */
public class AlertCommand extends AuthCheckElement {
    private final int code;
    private String correlator;

    public AlertCommand(Session cmdId, boolean noResp, Credential cred, int code, SyncItem[] items) {
        super("Alert", cmdId, noResp, cred, null, items);
        this.code = code;
    }

    public int getAlertCode() {
        return code;
    }

    /**
     * The same as getAlertCode.
     */
    public int getAlertType() {
        return code;
    }

    /**
     * The alert code, written as the Data of the Alert.
     */
    public int getData() {
        return code;
    }

    public String getCorrelator() {
        return correlator;
    }

    public void setCorrelator(String correlator) {
        this.correlator = correlator;
    }

    /**
     * The command name, given as the Cmd of the Status that answers this alert.
     */
    public String getTarget() {
        return getName();
    }
}
