package com.talletia.zdm.syncml.model;

import com.talletia.zdm.mgmt.tree.MgmtTree;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Results: the items returned for command CmdRef of message MsgRef. A TNDS tree travels in the
 * Data of an item, so getTree is null.
 */
public class MapElement extends SyncElement {
    private final String msgRef;
    private final String cmdRef;
    private final ItemMeta meta;
    private final ArrayList items = new ArrayList();

    public MapElement(Session cmdId, String msgRef, String cmdRef, ItemMeta meta,
            ItemElement targetRef, ItemMetaElement sourceRef, SyncItem[] items) {
        super("Results", cmdId);
        this.msgRef = msgRef;
        this.cmdRef = cmdRef;
        this.meta = meta;
        if (items != null) {
            this.items.addAll(Arrays.asList(items));
        }
    }

    public String getMsgRef() {
        return msgRef;
    }

    public String getCmdRef() {
        return cmdRef;
    }

    public ItemMeta getMeta() {
        return meta;
    }

    public MgmtTree getTree() {
        return null;
    }

    public ArrayList getItems() {
        return items;
    }
}
