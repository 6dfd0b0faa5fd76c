package com.talletia.zdm.syncml.model;

/**
 * Item: Target, Source, Meta, Data and MoreData.
 */
public class SyncItem {
    private DeviceInfo target;
    private SyncLocation source;
    private ItemMeta meta;
    private ItemData data;
    private boolean moreData;

    public SyncItem() {
    }

    public SyncItem(DeviceInfo target, SyncLocation source, ItemMeta meta, ItemData data,
            boolean moreData) {
        this.target = target;
        this.source = source;
        this.meta = meta;
        this.data = data;
        this.moreData = moreData;
    }

    public DeviceInfo getTarget() {
        return target;
    }

    public void setTarget(DeviceInfo target) {
        this.target = target;
    }

    /**
     * The target's LocURI, or null without a target.
     */
    public String getTargetUri() {
        return target == null ? null : target.getLocUri();
    }

    public SyncLocation getSource() {
        return source;
    }

    public ItemMeta getMeta() {
        return meta;
    }

    public void setMeta(ItemMeta meta) {
        this.meta = meta;
    }

    public ItemData getData() {
        return data;
    }

    public void setData(ItemData data) {
        this.data = data;
    }

    /**
     * TRUE when MoreData is set, otherwise null.
     */
    public Boolean isMoreData() {
        return moreData ? Boolean.TRUE : null;
    }

    /**
     * Whether MoreData is set.
     */
    public boolean isFlagged() {
        return moreData;
    }
}
