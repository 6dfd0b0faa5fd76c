package com.talletia.zdm.tree.node;

import com.talletia.zdm.log.Logger;
import com.talletia.zdm.mos.MoRegistry;
import com.talletia.zdm.syncml.model.ItemData;
import com.talletia.zdm.syncml.model.ItemMeta;
import com.talletia.zdm.syncml.model.SyncItem;
import com.talletia.zdm.syncml.model.SyncLocation;
import com.talletia.zdm.tree.node.access.FotaReader;
import com.talletia.zdm.tree.node.access.FotaWriter;

import java.util.Date;

/**
 * A node holding a value. A leaf under a URI that a management object of {@link MoRegistry}
 * serves reads its value from that object ({@link #loadValue()}) and writes a new value through
 * to it ({@link #setContent(byte[])}); other leaves keep the value of the tree file.
 */
public class LeafNode extends MgmtNode {

    private byte[] data;

    private int size;

    public LeafNode(String uri, String format, int permanence, String mimeType,
                    AccessControl acl, int size, byte[] data) throws MgmtException {
        super(uri, format, permanence, mimeType, acl);
        this.size = size;
        this.data = (data == null) ? new byte[0] : data;
    }

    public LeafNode(String uri, String format, int permanence, String mimeType,
                    AccessControl acl, int size, String title, Date timestamp, int version,
                    byte[] data) throws MgmtException {
        super(uri, format, permanence, mimeType, acl, title, timestamp, version);
        this.size = size;
        this.data = (data == null) ? new byte[0] : data;
    }

    /** Reads the live value from the node's management object, if one serves this URI. */
    @Override
    public void loadValue() {
        try {
            FotaReader reader = MoRegistry.getInstance().findNodeHandler(getUri());
            if (reader != null) {
                int length = reader.readValue(getUri(), 0, null);
                if (length >= 0) {
                    byte[] value = new byte[length];
                    reader.readValue(getUri(), 0, value);
                    this.data = value;
                    this.size = length;
                }
            }
        } catch (RuntimeException e) {
            Logger.error(this, "read " + getUri() + " from its management object failed", e);
        }
    }

    public byte[] getContent() {
        return data;
    }

    /** Sets the value and writes it through to the node's management object, if any. */
    public void setContent(byte[] content) {
        this.data = (content == null) ? new byte[0] : content;
        this.size = this.data.length;
        try {
            FotaWriter writer = MoRegistry.getInstance().findAlertHandler(getUri());
            if (writer != null) {
                writer.writeValue(getUri(), 0, this.data, this.data.length);
            }
        } catch (RuntimeException e) {
            Logger.error(this, "write " + getUri() + " to its management object failed", e);
        }
    }

    public void setData(byte[] value) throws MgmtException {
        setContent(value);
    }

    public byte[] getBytes() {
        return data;
    }

    public int getSize() {
        return size;
    }

    @Override
    public SyncItem toSyncItem() {
        ItemMeta meta = new ItemMeta();
        meta.setFormat(getFormat());
        meta.setType(getMimeType());
        return new SyncItem(null, new SyncLocation(getUri(), null), meta,
                new ItemData(getDataAsText()), false);
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    /** The value, live from the node's management object where one serves it. */
    @Override
    public byte[] getData() {
        loadValue();
        return data;
    }

    @Override
    public String getDataAsText() {
        return new String(getData());
    }
}
