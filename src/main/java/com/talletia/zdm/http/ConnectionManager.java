package com.talletia.zdm.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Process-wide source of HTTP connections and transport agents, holding the connection listener
 * that every agent reports to.
 */
public class ConnectionManager {
    private static ConnectionManager instance;

    private ConnectionListener listener;

    private ConnectionManager(ConnectionListener listener) {
        this.listener = listener;
    }

    public static synchronized ConnectionManager create() {
        return create(null);
    }

    public static synchronized ConnectionManager create(ConnectionListener listener) {
        instance = new ConnectionManager(listener);
        return instance;
    }

    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager(null);
        }
        return instance;
    }

    public ConnectionListener getConnectionListener() {
        return this.listener;
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public void addConnectionListener(ConnectionListener listener) {
        setListener(listener);
    }

    public HttpTransportAgent createAgent(String url, ProxyConfig proxyConfig) {
        return new HttpTransportAgent(url, proxyConfig);
    }

    public HttpTransportAgent createTransportAgent(String url, ProxyConfig proxyConfig) {
        return createAgent(url, proxyConfig);
    }

    public HttpTransportAgent createHttpAgent(String url, ProxyConfig proxyConfig) {
        return createAgent(url, proxyConfig);
    }

    /**
     * Opens (but does not yet connect) an HTTP connection to url, through the proxy when one is
     * configured.
     */
    public StatusCode openConnection(String url, ProxyConfig proxyConfig) throws IOException {
        URL target = new URL(url);
        Proxy proxy = ProxyFactory.createProxy(proxyConfig);
        HttpURLConnection connection = (HttpURLConnection) (proxy == null ? target.openConnection()
                : target.openConnection(proxy));
        return new StatusCode(connection);
    }
}
