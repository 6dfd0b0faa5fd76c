package com.talletia.zdm.syncml.model;

/**
 * A SyncML message: SyncHdr and SyncBody, both required.
 */
public class ResponseElement {
    private final SendContext header;
    private final SyncBody body;

    public ResponseElement(SendContext header, SyncBody body) {
        if (header == null || body == null) {
            throw new ParseException2("SyncML needs SyncHdr and SyncBody");
        }
        this.header = header;
        this.body = body;
    }

    public SendContext getHeader() {
        return header;
    }

    public SyncBody getBody() {
        return body;
    }
}
