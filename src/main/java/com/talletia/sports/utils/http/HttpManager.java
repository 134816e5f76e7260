/*
 * Fetches an image over HTTP or HTTPS and decodes it into a Bitmap, returning null instead of
 * throwing when anything fails. loadImage runs the request synchronously on the calling thread
 * with its own OkHttp client, so it must not run on the Android main thread.
 */
package com.talletia.sports.utils.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.URLUtil;

import com.talletia.sports.utils.Logs;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpManager {
    private static final String TAG = "HttpManager";
    private static final int CONNECT_TIME_OUT = 20;
    private static final int READ_TIME_OUT = 20;
    private static final int FILE_READ_TIME_OUT = 60;

    public Bitmap loadImage(String url) {
        // URLUtil.isNetworkUrl accepts only http and https URLs, so file, content or malformed
        // strings return null before any request.
        if (!URLUtil.isNetworkUrl(url)) {
            return null;
        }

        Request request = new Request.Builder().url(url).build();
        // A new client per call, with 20-second connect and read limits, so a stalled server can
        // block this method that long per phase.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                .build();

        ResponseBody body = null;
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            // execute() blocks until the response arrives; the status code is not checked, so an
            // error page's body still reaches the decoder, which returns null for data it cannot
            // read as an image.
            Response response = client.newCall(request).execute();
            body = response.body();
            if (body != null) {
                inputStream = body.byteStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
            response.close();
        } catch (ConnectException e) {
            Logs.e(TAG, "loadImage ConnectException : " + e.getMessage());
        } catch (SocketTimeoutException | IllegalStateException e) {
            Logs.e(TAG, "loadImage SocketTimeoutException : " + e.getMessage());
        } catch (IOException e) {
            Logs.e(TAG, "loadImage IOException : " + e.getMessage());
        } catch (Exception e) {
            Logs.e(TAG, "loadImage Exception : " + e.getMessage());
        } finally {
            // Each close has its own try, so a failure closing the body still lets the stream be
            // closed.
            try {
                if (body != null) {
                    body.close();
                }
            } catch (RuntimeException e) {
                Logs.e(TAG, "RuntimeException : " + e.getMessage());
            }

            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Logs.e(TAG, "loadImage IOException : " + e.getMessage());
            }
        }
        return bitmap;
    }

}
