/*
 * Asks the config server for a push ticket over HTTP. requestTicket builds a URL-encoded form,
 * POSTs it to baseUrl() plus /api/ticket and reports back through the ConfigCallback. onStart
 * comes first, then either onSuccess with the UTF-8 response body or onError with the HTTP status,
 * or with -1 when an exception is thrown. The calling thread blocks for the whole exchange,
 * bounded by the connect and read timeouts.
 */
package request;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The push config server, which hands out tickets (the socket servers to use and the ticket to
 * show them). Its address is the setting push.url.
 */
public class ConfigApi {

    /**
     * The system property is read on every call, so a new push.url value applies to the next
     * request.
     */
    static String baseUrl() {
        return System.getProperty("push.url", "https://push-config.server.example");
    }

    /**
     * Posts the device's identity and the signed request time to /api/ticket, on the caller's
     * thread; the answer's body is the ticket JSON.
     */
    public static void requestTicket(long time, String sign, String packageName, String deviceId, String deviceType,
                                     String model, String source, String osVersion, String appVersion,
                                     String versionName, ConfigCallback callback) {
        // Called outside the try, so an exception thrown by onStart escapes the method and no
        // request is sent.
        callback.onStart();
        HttpURLConnection conn = null;
        try {
            // Every value except time goes through enc, so a null field is sent as an empty value.
            String form = "time=" + time + "&sign=" + enc(sign) + "&package=" + enc(packageName)
                    + "&device_id=" + enc(deviceId) + "&device_type=" + enc(deviceType) + "&model=" + enc(model)
                    + "&source=" + enc(source) + "&os_version=" + enc(osVersion) + "&app_version=" + enc(appVersion)
                    + "&version_name=" + enc(versionName);
            conn = (HttpURLConnection) new URL(baseUrl() + "/api/ticket").openConnection();
            // 15 s for connecting and 15 s for each read; exceeding either ends in onError(-1)
            // through the catch.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            int status = conn.getResponseCode();
            // Any status other than 200, even another 2xx, goes to onError as is and the body is
            // left unread; the finally still disconnects.
            if (status != HttpURLConnection.HTTP_OK) {
                callback.onError(status);
                return;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the body in 4 KB chunks until the stream reports its end.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            callback.onSuccess(body.toString("UTF-8"));
        } catch (Exception e) {
            // Bad URL, I/O error, timeout or encoding failure all report -1, a value no HTTP
            // status can take.
            callback.onError(-1);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Null becomes an empty string, and anything else gets standard form encoding; for example "a
     * b&c" becomes "a+b%26c".
     */
    private static String enc(String s) throws java.io.UnsupportedEncodingException {
        return s == null ? "" : URLEncoder.encode(s, "UTF-8");
    }
}
