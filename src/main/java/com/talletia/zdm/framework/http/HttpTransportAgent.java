/*
 * Sends a body over a new HttpURLConnection on each attempt, through the proxy built from the
 * ProxyConfig, with fixed connect and read timeouts, the current content type and any custom
 * headers. The String variants encode and decode UTF-8 and delegate to the byte variant, and the
 * two-argument form applies its content type to that one call only. responseCode and
 * responseHeaders are instance fields overwritten on every attempt. getResponseCode,
 * getResponseHeaderField and getResponseDate therefore describe the latest attempt made by any
 * call on this instance.
 */
package com.talletia.zdm.framework.http;

import com.talletia.zdm.util.logger.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Sends one request body to the request URL and returns the response body. A connection that
 * cannot be made is retried (getRetryOnWriteOrRead times, getDelay ms apart); an HTTP status
 * other than 200 or 206 is not retried. Both end in a CodedException, and getResponseCode tells
 * the code (110 when not connected).
 */
public class HttpTransportAgent implements TransportAgent {
    /**
     * Milliseconds, set on each new connection.
     */
    private static final int CONNECT_TIMEOUT = 30000;
    private static final int READ_TIMEOUT = 60000;

    private String requestURL;
    private ProxyConfig proxyConfig;
    private String requestMethod = "POST";
    private String requestContentType;
    /**
     * Keys and values are sent as their toString() forms.
     */
    private Hashtable<?, ?> customHeaders;
    private int responseCode;
    private Map<String, List<String>> responseHeaders;
    /**
     * The number of attempts in total, not extra retries; the default of 1 means a single attempt.
     */
    private int retryOnWriteOrRead = 1;
    /**
     * Milliseconds to wait before each attempt after the first; 0 unless setDelay is called.
     */
    private int delay;

    public HttpTransportAgent(String url) {
        this(url, null);
    }

    public HttpTransportAgent(String url, ProxyConfig proxyConfig) {
        this.requestURL = url;
        this.proxyConfig = proxyConfig;
    }

    @Override
    public String execute(String xml) throws CodedException {
        try {
            return new String(execute(xml.getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new CodedException(HttpConnectionAdapter.HTTP_NOT_CONNECTED, e.getMessage());
        }
    }

    /**
     * custom is the content type of this one request.
     */
    @Override
    public String execute(String custom, String xml) throws CodedException {
        // The previous type is restored in finally, so the custom type applies only to this
        // request, even when it throws.
        String type = requestContentType;
        requestContentType = custom;
        try {
            return execute(xml);
        } finally {
            requestContentType = type;
        }
    }

    @Override
    public byte[] execute(byte[] body) throws CodedException {
        // Example: retryOnWriteOrRead 3 gives three attempts with a delay-ms sleep before the
        // second and third; 0 or a negative value still gives one attempt.
        int attempts = Math.max(1, retryOnWriteOrRead);
        IOException last = null;
        for (int i = 0; i < attempts; i++) {
            if (i > 0) {
                sleep();
            }
            HttpURLConnection conn = null;
            try {
                HttpConnectionAdapter adapter = new HttpConnectionAdapter();
                adapter.open(requestURL, proxyConfig);
                conn = adapter.getConnection();
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setRequestMethod(requestMethod);
                if (requestContentType != null) {
                    conn.setRequestProperty("Content-Type", requestContentType);
                }
                if (customHeaders != null) {
                    for (Map.Entry<?, ?> header : customHeaders.entrySet()) {
                        conn.setRequestProperty(header.getKey().toString(), header.getValue().toString());
                    }
                }
                // GET sends no body; any other method writes the whole body before the response
                // code is read.
                if (!"GET".equalsIgnoreCase(requestMethod)) {
                    conn.setDoOutput(true);
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                }
                responseCode = conn.getResponseCode();
                responseHeaders = conn.getHeaderFields();
                Log.debug(this, requestMethod + " " + requestURL + " -> " + responseCode);
                // 206 Partial Content is accepted along with 200; any other status ends the call.
                if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                    throw new CodedException(responseCode, "HTTP " + responseCode + " from " + requestURL);
                }
                return readAll(conn.getInputStream());
            } catch (CodedException e) {
                throw e;
            } catch (IOException e) {
                Log.error(this, "request to " + requestURL + " failed", e);
                // Only I/O failures reach here; responseCode becomes 110 so getResponseCode
                // reports it while the loop moves to the next attempt.
                responseCode = HttpConnectionAdapter.HTTP_NOT_CONNECTED;
                last = e;
            } finally {
                if (conn != null) {
                    // Runs after readAll has finished on success, so the body is read before the
                    // connection closes.
                    conn.disconnect();
                }
            }
        }
        // Reached only when every attempt failed with an I/O error, so the code is 110 and the
        // message is the last exception.
        throw new CodedException(responseCode, last == null ? "not connected" : last.toString());
    }

    private void sleep() {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the loop still goes on to the next attempt.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Reads to end of stream in 8 KB chunks and closes the stream.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Override
    public String getRequestURL() {
        return requestURL;
    }

    @Override
    public void setRequestURL(String requestURL) {
        this.requestURL = requestURL;
    }

    @Override
    public String getRequestMethod() {
        return requestMethod;
    }

    @Override
    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    @Override
    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    @Override
    public String getResponseHeaderField(String fieldName) throws IOException {
        // Before any response has been received there are no headers, so every lookup gives null.
        if (responseHeaders == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            // Names match case-insensitively; HttpURLConnection keeps the status line under a null
            // key, which this test skips, and only the first value of a repeated header is
            // returned.
            if (fieldName.equalsIgnoreCase(header.getKey()) && !header.getValue().isEmpty()) {
                return header.getValue().get(0);
            }
        }
        return null;
    }

    @Override
    public String getResponseDate() {
        try {
            // The Date header of the latest response, or null when it is absent.
            return getResponseHeaderField("Date");
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void setCustomHeaders(Hashtable<?, ?> customs) {
        this.customHeaders = customs;
    }

    @Override
    public int getRetryOnWriteOrRead() {
        return retryOnWriteOrRead;
    }

    @Override
    public void setRetryOnWriteOrRead(int retry) {
        this.retryOnWriteOrRead = retry;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    @Override
    public String getRequestContentType() {
        return requestContentType;
    }

    @Override
    public void setRequestContentType(String type) {
        this.requestContentType = type;
    }
}
