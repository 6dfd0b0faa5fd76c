/*
 * A mutable message record filled by chained setters, each of which returns the builder. The
 * constructor is package-private, so code outside the package gets instances through
 * DmMessageFactory. It carries a mode code, a type, a title, a description, a tag, an arbitrary
 * payload and an optional handler.
 */
package com.talletia.zdm.dmcore;

public class DmMessageBuilder {

    /**
     * Mode values for setCode, declared out of numeric order: silent 0, interactive 1, forced 2,
     * deferred 3.
     */
    public static final int MODE_INTERACTIVE = 1;
    public static final int MODE_SILENT = 0;
    public static final int MODE_DEFERRED = 3;
    public static final int MODE_FORCED = 2;

    private int code;
    private int type;
    private String title;
    private String description;
    private Object payload;
    private DmMessageHandler handler;
    private String tag;

    DmMessageBuilder() {

    }

    public int getCode() {
        return this.code;
    }

    public DmMessageBuilder setCode(final int code) {
        this.code = code;
        return this;
    }

    /**
     * Writes into the handler's first and second fields, so setHandler with a non-null handler
     * must come first.
     */
    public DmMessageBuilder setRange(final int first, final int second) {
        this.handler.first = first;
        this.handler.second = second;
        return this;
    }

    public DmMessageBuilder setHandler(final DmMessageHandler handler) {
        this.handler = handler;
        return this;
    }

    public DmMessageBuilder setPayload(final Object payload) {
        this.payload = payload;
        return this;
    }

    public int getType() {
        return this.type;
    }

    public DmMessageBuilder setDescription(final String description) {
        this.description = description;
        return this;
    }

    public DmMessageBuilder setType(final int type) {
        this.type = type;
        return this;
    }

    public String getTitle() {
        return this.title;
    }

    public DmMessageBuilder setTag(final String tag) {
        this.tag = tag;
        return this;
    }

    public String getDescription() {
        return this.description;
    }

    public String getTag() {
        return this.tag;
    }

    public Object getPayload() {
        return this.payload;
    }

    public DmMessageHandler getHandler() {
        return this.handler;
    }

    public DmMessageBuilder setTitle(final String title) {
        this.title = title;
        return this;
    }


}
