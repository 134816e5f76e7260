/*
 * Performs one GET on the URL given at construction and keeps the outcome: call doRequest, then
 * read getStatus and getResp. The status stays -1 until a response code arrives, and it is set
 * back to -1 on any IOException.
 */
package com.talletia.sports.guide.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One blocking GET: doRequest fills the HTTP status and the response text (status -1 and a null
 * response when the request fails).
 */
public class Https {
    private final String mUrl;
    private int mStatus = -1;
    private String mResp;

    public Https(String url) {
        mUrl = url;
    }

    public void doRequest() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            mStatus = connection.getResponseCode();
            // For codes of 400 and above the body comes from the error stream, because
            // getInputStream throws for them.
            InputStream in = mStatus < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                // The body is decoded as UTF-8 whatever charset the server declares; it stays null
                // when there was no stream to read.
                mResp = out.toString(StandardCharsets.UTF_8.name());
            }
        } catch (IOException e) {
            mStatus = -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public int getStatus() {
        return mStatus;
    }

    public String getResp() {
        return mResp;
    }
}
