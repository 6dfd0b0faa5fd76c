package com.talletia.zdm.syncml.model;

/**
 * The x-syncml-hmac HTTP header, e.g. {@code algorithm=MD5, username="srv", mac=XXXX}, as a
 * syncml:auth-MAC credential. The message HMAC is the mac given; the local HMAC is the one
 * computed over the received body.
 */
public class MacAuthHeader extends AuthHeader {
    private final String algorithm;
    private String localHmac;

    public MacAuthHeader(String header) {
        super(macMeta(), param(header, "mac"));
        String alg = param(header, "algorithm");
        this.algorithm = alg == null ? "MD5" : alg;
    }

    private static ItemMeta macMeta() {
        ItemMeta meta = new ItemMeta();
        meta.setType("syncml:auth-MAC");
        return meta;
    }

    /**
     * The value of name in a comma-separated list of name=value pairs, without quotes.
     */
    private static String param(String header, String name) {
        String[] parts = header.split(",");
        for (int i = 0; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0 && parts[i].substring(0, eq).trim().equalsIgnoreCase(name)) {
                String v = parts[i].substring(eq + 1).trim();
                if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setDigest(String localHmac) {
        this.localHmac = localHmac;
    }

    public String getLocalHmac() {
        return localHmac;
    }

    public String getMessageHmac() {
        return getDigest();
    }
}
