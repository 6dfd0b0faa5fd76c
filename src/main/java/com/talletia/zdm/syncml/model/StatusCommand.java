package com.talletia.zdm.syncml.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Status: the answer to command CmdRef of message MsgRef, its code as Data, the TargetRefs and
 * SourceRefs it covers, an optional Chal and returned items. getItems is never null.
 */
public class StatusCommand extends SyncElement {
    public static final String COMMAND_NAME = "Status";

    private final String msgRef;
    private final String cmdRef;
    private final String cmd;
    private List targetRefs = new ArrayList();
    private final List sourceRefs = new ArrayList();
    private final Credential cred;
    private final AuthElement chal;
    private final DataElement data;
    private final ArrayList items = new ArrayList();

    public StatusCommand(Session cmdId, String msgRef, String cmdRef, String cmd,
            ItemElement[] targetRefs, ItemMetaElement[] sourceRefs, Credential cred,
            AuthElement chal, DataElement data, SyncItem[] items) {
        super(COMMAND_NAME, cmdId);
        this.msgRef = msgRef;
        this.cmdRef = cmdRef;
        this.cmd = cmd;
        this.cred = cred;
        this.chal = chal;
        this.data = data;
        if (targetRefs != null) {
            this.targetRefs.addAll(Arrays.asList(targetRefs));
        }
        if (sourceRefs != null) {
            this.sourceRefs.addAll(Arrays.asList(sourceRefs));
        }
        if (items != null) {
            this.items.addAll(Arrays.asList(items));
        }
    }

    public StatusCommand(Session cmdId, String msgRef, String cmdRef, String cmd,
            ItemElement targetRef, ItemMetaElement sourceRef, Credential cred,
            AuthElement chal, DataElement data, SyncItem[] items) {
        this(cmdId, msgRef, cmdRef, cmd,
                targetRef == null ? null : new ItemElement[] { targetRef },
                sourceRef == null ? null : new ItemMetaElement[] { sourceRef },
                cred, chal, data, items);
    }

    public String getMsgRef() {
        return msgRef;
    }

    public String getCmdRef() {
        return cmdRef;
    }

    public String getCmd() {
        return cmd;
    }

    public List getTargetRefs() {
        return targetRefs;
    }

    public List getSourceRefs() {
        return sourceRefs;
    }

    /**
     * Replaces the TargetRefs.
     */
    public void setItems(ItemElement[] targetRefs) {
        this.targetRefs = new ArrayList(Arrays.asList(targetRefs));
    }

    public Credential getCred() {
        return cred;
    }

    public AuthElement getChallenge() {
        return chal;
    }

    public DataElement getData() {
        return data;
    }

    public ArrayList getItems() {
        return items;
    }

    /**
     * The Data as a number, or -1 when there is none.
     */
    public int getStatusCode() {
        return data == null || data.getValue() == null ? -1 : Integer.parseInt(data.getValue().trim());
    }
}
