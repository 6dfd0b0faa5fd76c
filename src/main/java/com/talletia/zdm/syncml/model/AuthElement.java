package com.talletia.zdm.syncml.model;

/**
 * Chal: the auth type, the format and the next nonce the peer must use, carried in a Meta.
 */
public class AuthElement {
    private final ItemMeta meta;

    public AuthElement(ItemMeta meta) {
        this.meta = meta;
    }

    private static AuthElement create(String type) {
        ItemMeta meta = new ItemMeta();
        meta.setType(type);
        meta.setFormat("b64");
        return new AuthElement(meta);
    }

    public static AuthElement createBasic() {
        return create("syncml:auth-basic");
    }

    public static AuthElement createMd5() {
        return create("syncml:auth-md5");
    }

    public static AuthElement createHmac() {
        return create("syncml:auth-MAC");
    }

    public void setNonce(NextNonce nonce) {
        meta.setNextNonce(nonce);
    }

    public String getType() {
        return meta.getType();
    }

    public String getFormat() {
        return meta.getFormat();
    }

    public NextNonce getNextNonce() {
        return meta.getNextNonce();
    }

    public ItemMeta getMeta() {
        return meta;
    }
}
