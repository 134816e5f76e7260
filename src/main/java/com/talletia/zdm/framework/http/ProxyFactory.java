/*
 * Turns a ProxyConfig into a java.net.Proxy, returning null when there is no config or its type is
 * unspecified.
 */
package com.talletia.zdm.framework.http;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class ProxyFactory {

    // Proxy config types: 1 = not specified, 2 = HTTP, 3 = SOCKS
    public static java.net.Proxy createProxyInstance(ProxyConfig proxyConfig){
        if(proxyConfig==null||proxyConfig.getType()==1){
            return null;
        }
        // Any type other than 2 or 3 keeps DIRECT.
        Proxy.Type type = java.net.Proxy.Type.DIRECT;
        switch (proxyConfig.getType()){
            case 2:
                type = Proxy.Type.HTTP;
                break;
            case 3:
                type = Proxy.Type.SOCKS;
                break;
            default:
                type = Proxy.Type.DIRECT;
        }
        // createUnresolved keeps the host name as given, so no DNS lookup happens here. For
        // example, type 2 yields an HTTP proxy for that host and port.
        return new java.net.Proxy(type, InetSocketAddress.createUnresolved(proxyConfig.getAddress(), proxyConfig.getPort()));
    }
}
