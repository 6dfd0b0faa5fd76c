package com.talletia.zdm.syncml.model;

/**
 * A command of a SyncBody: its element name and its CmdID.
 */
public abstract class SyncElement implements SyncTargetNode {
    private final String name;
    private Session cmdId;

    protected SyncElement(String name, Session cmdId) {
        this.name = name;
        this.cmdId = cmdId;
    }

    /**
     * The element name, e.g. "Status" or "Alert".
     */
    public String getName() {
        return name;
    }

    public Session getCmdId() {
        return cmdId;
    }

    public void setCmdId(Session cmdId) {
        this.cmdId = cmdId;
    }

    /**
     * The same as getCmdId.
     */
    public Session getHeader() {
        return cmdId;
    }

    public Session getSession() {
        return cmdId;
    }
}
