package com.talletia.zdm.syncml.model;

/**
 * Meta (MetInf): Format, Type, Mark, Size, MaxMsgSize, MaxObjSize and NextNonce.
 */
public class ItemMeta {
    private String format;
    private String type;
    private String mark;
    private Long size;
    private Long maxMsgSize;
    private Long maxObjSize;
    private NextNonce nextNonce;

    public ItemMeta() {
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Long getMaxMsgSize() {
        return maxMsgSize;
    }

    public void setMaxMsgSize(Long maxMsgSize) {
        this.maxMsgSize = maxMsgSize;
    }

    public Long getMaxObjSize() {
        return maxObjSize;
    }

    public void setMaxObjSize(Long maxObjSize) {
        this.maxObjSize = maxObjSize;
    }

    public NextNonce getNextNonce() {
        return nextNonce;
    }

    public void setNextNonce(NextNonce nextNonce) {
        this.nextNonce = nextNonce;
    }
}
