/*
 * Sends an HTTP or HTTPS request over a raw socket. open parses the URL and creates a plain or TLS
 * socket, and the request setters pass method and headers to the HttpDataConstructor. connect
 * dials the host, writes the built request, then reads the status line and headers one byte at a
 * time, leaving the stream at the first body byte. open must run first, since every other method
 * uses the builder or socket it creates. Method, headers and timeouts must be set before connect,
 * which sends the request.
 */
package com.talletia.downloader.socket;

import com.talletia.zdm.util.logger.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

public class SocketClient {
    Socket client;
    InputStream is;
    /**
     * Header names keep the case the server sent; a repeated name keeps only its last value.
     */
    Map<String, String> headers = new HashMap<String, String>();
    HttpDataConstructor dataConstructor;
    /**
     * Milliseconds; 0 means the socket connect and reads wait without limit.
     */
    int readTimeOut = 0;
    int connectTimeOut = 0;
    String responseMsg;
    int responseCode;
    int contentLength;

    public void open(String url) throws Exception {
        dataConstructor = new HttpDataConstructor(url);
        if (dataConstructor.isHttps()) {
            client = getHttpsSocket();
        } else {
            client = new Socket();
        }
        Log.debug("socket creat success");
    }

    private Socket getHttpsSocket() throws Exception {
        SSLContext sc;
        sc = SSLContext.getInstance("SSL");

        // default trust managers verify the server's certificate chain
        sc.init(null, null, null);

        // createSocket() with no arguments returns an unconnected socket, so connect() dials it
        // just as it dials the plain Socket.
        return sc.getSocketFactory().createSocket();
    }

    public void connect() throws IOException {
        // The read timeout is set before dialing, so the header reads below are bounded too.
        client.setSoTimeout(readTimeOut);
        Log.debug(this, dataConstructor.getHost() + ":" + dataConstructor.getPort());
        client.connect(new InetSocketAddress(dataConstructor.getHost(),
                Integer.valueOf(dataConstructor.getPort())), connectTimeOut);
        // The hostname check runs before any request byte is written, so a mismatch aborts before
        // the request leaves.
        if (client instanceof SSLSocket) {
            verifyHostname((SSLSocket) client, dataConstructor.getHost());
        }
        OutputStreamWriter writer = new OutputStreamWriter(client
                .getOutputStream());

        writer.write(new String(dataConstructor.getHttpData()));
        // The writer is flushed but not closed, because closing it would close the socket's stream
        // and the socket.
        writer.flush();
        is = client.getInputStream();

        headers.clear();
        Log.debug("start read header");
        boolean headerReadEnd = false;
        while (!headerReadEnd) {
            // The limit applies to each line separately, 1024 × 1024 = 1,048,576 bytes; the check
            // follows the write, so the exception fires once a line reaches 1,048,577 bytes.
            long maxHeaderSize = 1024 * 1024;
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            // i counts the bytes of the current line written so far
            for (long i = 1;; i++) {
                // Lines end at '\n'; the preceding '\r' stays in the buffer until the trim calls
                // below remove it.
                int bit = is.read();
                if (bit == '\n') {
                    break;
                } else {
                    bao.write(bit);
                }
                if (i > maxHeaderSize)
                    throw new IOException("read header too big error");
            }

            String headerField = new String(bao.toByteArray());
            bao.close();
            // The colon test comes first and splits at the first colon, so "X-Time: 12:30" gives
            // key "X-Time" and value "12:30".
            if (headerField.contains(":")) {
                int colon = headerField.indexOf(':');
                String key = headerField.substring(0, colon).trim();
                String value = headerField.substring(colon + 1).trim();
                headers.put(key, value);
                if (key.equalsIgnoreCase("Content-Length")) {
                    // A non-numeric value throws NumberFormatException out of connect.
                    contentLength = Integer.valueOf(value);
                }
            } else if (headerField.contains("http")
                    || headerField.contains("HTTP")) {
                responseMsg = headerField;
                // The second space-separated token is the code: "HTTP/1.1 404 Not Found" gives
                // 404, and the whole line becomes responseMsg.
                responseCode = Integer.valueOf(responseMsg.split(" ")[1]);
            } else if (headerField.trim().length() == 0) {
                headerReadEnd = true;
            }
        }
    }

    private void verifyHostname(SSLSocket sslSocket, String host) throws IOException {
        // The handshake is forced so the session holds the peer certificates before the default
        // verifier checks them against host.
        sslSocket.startHandshake();
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
            throw new SSLPeerUnverifiedException("hostname verification failed: " + host);
        }
    }

    /**
     * Connects on the first call; later calls return the same stream without resending.
     */
    public InputStream openInputStream() throws IOException {
        if (is == null) {
            connect();
        }
        return is;
    }

    /**
     * Writes more bytes on the same socket after the request; an IOException is printed and not
     * rethrown.
     */
    public void sendMsg(byte[] body) {
        try {
            OutputStreamWriter writer = new OutputStreamWriter(client
                    .getOutputStream());
            writer.write(new String(body));
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMsg;
    }

    public InputStream getErrorStream() {
        // Returns the same stream as openInputStream; no separate error body exists.
        return is;
    }

    public int getLength() {
        return contentLength;
    }

    public int getHeaderFieldLength() {
        return headers.size();
    }

    /**
     * Steps i+1 times through the key set, so the order is HashMap iteration order, not arrival
     * order; an i at or above getHeaderFieldLength throws NoSuchElementException.
     */
    public String getHeaderFieldKey(int i) {
        Set<String> keyset = headers.keySet();
        Iterator<String> iterator = keyset.iterator();
        for (int j = 0; j < i; j++) {
            iterator.next();
        }
        return iterator.next();
    }

    public String getHeaderField(String key) {
        // Lookup is case-sensitive against the name exactly as received.
        return headers.get(key);
    }

    public void setConnectTimeout(long timeout) {
        // The long is narrowed to int and takes effect only in a later connect.
        connectTimeOut = (int) timeout;
    }

    public void setReadTimeout(long timeout) {
        readTimeOut = (int) timeout;
    }

    public void setRequestMethod(String GET) {
        // Needs open first, since dataConstructor is created there.
        dataConstructor.setMethod(GET);
    }

    public void setRequestProperty(String key, String value) {
        dataConstructor.addHeader(key, value);
    }

    public void close() {
        try {
            // Each reference is nulled after closing, so a second close does nothing.
            if (is != null) {
                is.close();
                is = null;
            }
            if (client != null) {
                client.close();
                client = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
