/*
 * Holds proxy settings: a type fixed at construction plus host, port and credentials set through
 * chained setters that return the same object. equals and hashCode cover all five fields with
 * null-safe comparison, so two configs built from the same values are equal.
 */
package com.talletia.zdm.http;

public class ProxyConfig {
    /**
     * Type codes read by ProxyFactory: NONE yields no proxy, while HTTP and SOCKS map to the
     * matching java.net.Proxy types.
     */
    public static final int TYPE_NONE = 1;
    public static final int TYPE_HTTP = 2;
    public static final int TYPE_SOCKS = 3;
    protected final int type;
    protected int port;
    protected String host;
    protected String username;
    protected String password;

    public ProxyConfig(int type) {
        this.type = type;
    }

    private int hashValue(Object o) {
        return o == null?0:o.hashCode();
    }

    private boolean equalsNullSafe(Object o1, Object o2) {
        return o1 == null?o2 == null:o1.equals(o2);
    }

    public int getType() {
        return this.type;
    }

    public ProxyConfig setPort(int port) {
        this.port = port;
        return this;
    }

    public ProxyConfig setHost(String host) {
        this.host = host;
        return this;
    }

    public ProxyConfig setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    public ProxyConfig setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getUsername() {
        return this.username;
    }

    public String getPassword() {
        return this.password;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = true;
        if(obj != this) {
            if(!(obj instanceof ProxyConfig)) {
                isEqual = false;
            } else {
                ProxyConfig proxyConfig = (ProxyConfig)obj;
                isEqual = this.type == proxyConfig.type && this.port == proxyConfig.port && this.equalsNullSafe(this.host, proxyConfig.host) && this.equalsNullSafe(this.username, proxyConfig.username) && this.equalsNullSafe(this.password, proxyConfig.password);
            }
        }

        return isEqual;
    }

    @Override
    public int hashCode() {
        // Each step adds the running value times 31 plus the next field to itself; for type 2 the
        // first step gives 17 + 2 + 527 = 546, and with port 8080 the second gives 546 + 16926 +
        // 8080 = 25552, wrapping silently on int overflow.
        int result = 17;
        result += this.type + 31 * result;
        result += result * 31 + this.port;
        result += result * 31 + this.hashValue(this.host);
        result += result * 31 + this.hashValue(this.username);
        result += result * 31 + this.hashValue(this.password);
        return result;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Prints **** when a password is set and null otherwise, so the password itself never
        // appears in the output.
        buffer.append("Type: ").append(this.type).append(", Url: ").append(this.host).append(", Port: ").append(this.port).append(", Username: ").append(this.username).append(", Pwd: ").append(this.password != null ? "****" : null);
        return buffer.toString();
    }
}
