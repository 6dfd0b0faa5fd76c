package com.talletia.zdm.tree.node;

import com.talletia.zdm.syncml.model.ItemData;
import com.talletia.zdm.syncml.model.ItemMeta;
import com.talletia.zdm.syncml.model.SyncItem;
import com.talletia.zdm.syncml.model.SyncLocation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A node with children; its data is the list of its children's names, joined with "/".
 */
public class InteriorNode extends MgmtNode {

    private final List<String> childNames = new ArrayList<String>();

    public InteriorNode(String uri, int permanence, String mimeType, AccessControl acl)
            throws MgmtException {
        super(uri, TYPE_NODE, permanence, mimeType, acl);
    }

    public InteriorNode(String uri, String format, int permanence, String mimeType,
                        AccessControl acl, String title, Date timestamp, int version)
            throws MgmtException {
        super(uri, format, permanence, mimeType, acl, title, timestamp, version);
    }

    public void addChildName(String name) {
        childNames.add(name);
    }

    public void removeChildName(String name) {
        childNames.remove(name);
    }

    @Override
    public SyncItem toSyncItem() {
        ItemMeta meta = new ItemMeta();
        meta.setFormat(TYPE_NODE);
        return new SyncItem(null, new SyncLocation(getUri(), null), meta,
                new ItemData(getDataAsText()), false);
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public byte[] getData() {
        return getDataAsText().getBytes();
    }

    @Override
    public String getDataAsText() {
        StringBuilder names = new StringBuilder();
        for (String name : childNames) {
            if (names.length() > 0) {
                names.append('/');
            }
            names.append(name);
        }
        return names.toString();
    }
}
