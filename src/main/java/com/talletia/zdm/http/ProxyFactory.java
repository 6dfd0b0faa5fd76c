/*
 * Turns a ProxyConfig into a java.net.Proxy, returning null when no config is given or its type is
 * NONE so the caller connects without a proxy.
 */
package com.talletia.zdm.http;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class ProxyFactory {
    public static Proxy createProxy(ProxyConfig proxyConfig) {
        Proxy proxy = null;
        if(proxyConfig != null && proxyConfig.getType() != ProxyConfig.TYPE_NONE) {
            Proxy.Type proxyType = Proxy.Type.DIRECT;
            switch(proxyConfig.getType()) {
                case 2:
                    proxyType = Proxy.Type.HTTP;
                    break;
                case 3:
                    proxyType = Proxy.Type.SOCKS;
            }

            // The address is created unresolved, so the host name is looked up when the connection
            // is made rather than here.
            proxy = new Proxy(proxyType, InetSocketAddress.createUnresolved(proxyConfig.getHost(), proxyConfig.getPort()));
        }

        return proxy;
    }
}
