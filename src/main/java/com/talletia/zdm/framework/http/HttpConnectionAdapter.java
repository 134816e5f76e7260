package com.talletia.zdm.framework.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

/**
 * Opens an HTTP connection, through the configured proxy if any. The constants are the response
 * codes the engine reports for the HTTP outcomes.
 */
public class HttpConnectionAdapter {
    public static final int HTTP_OK = 200;
    /** The URL could not be parsed. */
    public static final int HTTP_NOT_MALFORMEDURL = 119;
    /** No connection could be made. */
    public static final int HTTP_NOT_CONNECTED = 110;

    private HttpURLConnection connection;

    public HttpConnectionAdapter() {
    }

    public void open(String url, ProxyConfig proxyConfig) throws ConnectionNotFoundException {
        try {
            Proxy proxy = ProxyFactory.createProxyInstance(proxyConfig);
            URL u = new URL(url);
            connection = (HttpURLConnection) (proxy == null ? u.openConnection() : u.openConnection(proxy));
        } catch (MalformedURLException e) {
            throw new ConnectionNotFoundException("malformed URL " + url);
        } catch (IOException e) {
            throw new ConnectionNotFoundException(e.getMessage());
        }
    }

    public HttpURLConnection getConnection() {
        return connection;
    }
}
