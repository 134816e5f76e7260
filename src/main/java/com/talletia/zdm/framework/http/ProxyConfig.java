/*
 * Holds the proxy type, fixed at construction, and an address and port set afterwards;
 * HttpConnectionAdapter passes it to ProxyFactory to build the java.net.Proxy for a connection.
 */
package com.talletia.zdm.framework.http;

/**
 * Proxy settings: type 1 none, 2 HTTP, 3 SOCKS.
 */
public class ProxyConfig {
    private final int type;
    private String address;
    /**
     * 0 until setPort is called.
     */
    private int port;

    public ProxyConfig(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
