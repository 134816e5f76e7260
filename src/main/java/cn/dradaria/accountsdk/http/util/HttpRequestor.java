/*
 * Builds and sends HTTP GET and POST requests against a base host chosen by the server environment
 * setting, and turns each response into a result object or raw bytes. Each request method first
 * builds the full URL with genUrlWithHost and opens a connection with openConnection(String, Map),
 * which applies the timeouts from the shared params object plus default and caller headers. It
 * then writes any body and passes the connection to fetchResult or fetchImageResult, which read
 * the response and disconnect. POST paths also add device and version headers through addHeadMap,
 * whose ROM version and device id are looked up once per process and cached in static fields.
 */
package cn.dradaria.accountsdk.http.util;

import android.os.Build;

import cn.dradaria.accountsdk.common.SDKLogUtils;
import cn.dradaria.accountsdk.http.HeaderConstants;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Http工具类
 */
public class HttpRequestor {
    /**
     * CRLF separator that multipart syntax requires between part headers, blank lines and part
     * bodies.
     */
    private static final String POST_NEW_LINE = "\r\n";
    /**
     * Prefix of every boundary line; it is also appended after the boundary to form the closing
     * delimiter.
     */
    private static final String POST_BODY_APPEND = "--";
    /**
     * Fixed prefix only; each upload appends a random id so every request gets its own boundary.
     */
    private static final String BOUNDARY = "----BOUNDARY";
    /**
     * Status codes at or above this are read from the error stream; fetchResult returns a null
     * body for codes 301 to 599.
     */
    private static final int ERROR_CODE = 600;

    /**
     * Used to URL-encode parameter values, as the default Accept-Charset header and as the
     * fallback for multipart header encoding.
     */
    private String mCharset = "utf-8";

    /**
     * Never null after construction; it supplies the connect and read timeouts for every
     * connection.
     */
    private HttpRequestorParams mRequestParms = null;

    /**
     * Static, so it is shared by all instances and computed only while still null.
     */
    private static String mRomVersion = null;
    /**
     * An empty string is stored when the lookup fails, so the lookup is not retried later in the
     * process.
     */
    private static String mDeviceId = null;

    /**
     * Delegates with null so default request params are created.
     */
    public HttpRequestor() {
        this(null);
    }

    /**
     * A null argument is replaced with fresh params so later timeout reads never see null.
     */
    public HttpRequestor(HttpRequestorParams httpParams) {
        if (httpParams == null) {
            mRequestParms = new HttpRequestorParams();
        } else {
            mRequestParms = httpParams;
        }
    }

    /**
     * 创建GET的Http请求
     *
     * @param path   路径
     * @param params 请求参数
     * @return request result
     * @throws IOException 连接超时或者HTTP请求失败
     */
    public HttpRequestorResult doGet(String path, Map<String, Object> params)
            throws IOException {
        // GET requests do not go through addHeadMap, so only the caller headers and the connection
        // defaults are sent.
        return doGet(path, params, null);
    }

    /**
     * 创建GET的Http请求
     *
     * @param path      路径
     * @param params    请求参数
     * @param headerMap 自定义的header
     * @return request result
     * @throws IOException 连接超时或者HTTP请求失败
     */
    public HttpRequestorResult doGet(String path, Map<String, Object> params,
                                     Map<String, String> headerMap) throws IOException {
        String url = genUrlWithHost(path);

        // A null or empty map yields an empty string, so no '?' is appended and the bare path is
        // requested.
        String getStr = genParmsString(true, params);
        if (getStr.length() > 0) {
            url += "?" + getStr;
        }
        SDKLogUtils.d("http[url]:" + url);

        // Headers are set here; the request method must be set before fetchResult triggers the
        // exchange.
        HttpURLConnection con = openConnection(url, headerMap);
        con.setRequestMethod("GET");

        // fetchResult reads the body and disconnects the connection.
        return fetchResult(con);
    }

    /**
     * get获取验证码图片
     *
     * @param path   url
     * @param params 参数
     * @param header header
     * @return result
     * @throws IOException e
     */
    public byte[] doGetImage(String path, Map<String, Object> params,
                             Map<String, String> header) throws IOException {
        // URL and query are built exactly as in doGet.
        String url = genUrlWithHost(path);
        String getStr = genParmsString(true, params);
        if (getStr.length() > 0) {
            url += "?" + getStr;
        }

        SDKLogUtils.d("http[getimage-url]:" + url);

        HttpURLConnection con = openConnection(url, header);
        con.setRequestMethod("GET");
        // Returns the raw body bytes, or null for a status above 300 or a read failure.
        return fetchImageResult(con);
    }

    /**
     * 生成Get请求的Url
     *
     * @param path   路径
     * @param params 请求参数
     * @return HttpURL
     * @throws UnsupportedEncodingException e
     */
    public String genGetParmUrl(String path, Map<String, Object> params)
            throws UnsupportedEncodingException {
        // Produces the same URL doGet would request, without opening a connection, so the caller
        // can load it elsewhere.
        String url = genUrlWithHost(path);

        try {
            String getStr = genParmsString(true, params);
            if (getStr.length() > 0) {
                url += "?" + getStr;
            }
        } catch (UnsupportedEncodingException e) {
            throw e;
        }

        // The logged URL contains the encoded query values.
        SDKLogUtils.d("http[get-url]:" + url);

        return url;
    }

    /**
     * 创建POST的Http请求
     *
     * @param path   路径
     * @param params 请求参数
     * @return HttpResult
     * @throws IOException
     */
    public HttpRequestorResult doPost(String path, Map<String, Object> params)
            throws IOException {
        // Passes null headers; the full overload creates a map and adds the common headers.
        return doPost(path, params, null);
    }

    /**
     * 创建POST的Http请求
     *
     * @param path      路径
     * @param params    请求参数
     * @param headerMap 自定义的header
     * @return request result
     * @throws IOException Http请求失败
     */
    public HttpRequestorResult doPost(String path, Map<String, Object> params,
                                      Map<String, String> headerMap)
            throws IOException {
        // POST sends parameters in the body, so the URL carries no query string.
        String url = genUrlWithHost(path);
        SDKLogUtils.d("http[url]:" + url);

        // The body uses the same key=value&key=value format as a GET query, with values
        // URL-encoded.
        String postStr = genParmsString(true, params);

        // add common headers
        if (null == headerMap) {
            // A caller-supplied map is modified in place; a new map is created only when none is
            // given.
            headerMap = new HashMap<>();
        }
        // Set before openConnection because headers can only be applied as request properties
        // before the connection is used.
        headerMap.put("Content-Length", String.valueOf(postStr.length()));
        // Common device headers overwrite any caller entries with the same names.
        headerMap = addHeadMap(headerMap);

        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            SDKLogUtils.d("headerMap", "key = " + entry.getKey() + " and value = " + entry.getValue());
        }
        // Caller entries are applied after the defaults, so for example a caller Accept-Charset
        // replaces the default value.
        HttpURLConnection con = openConnection(url, headerMap);
        // Output must be enabled before getOutputStream is called, otherwise the stream cannot be
        // obtained.
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        OutputStream os = null;
        try {
            os = con.getOutputStream();
            // With no charset argument the writer encodes with the platform default charset.
            OutputStreamWriter out = new OutputStreamWriter(os);
            out.write(postStr);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // A write failure is reported as a null result rather than an exception, so callers
            // must check for null.
            return null;
        } finally {
            if (os != null) {
                os.close();
            }
        }

        // The stream is already closed here, and reading the response sends the request.
        return fetchResult(con);
    }

    /**
     * 创建Post的Http请求，可上传文件
     *
     * @param path      路径
     * @param params    请求参数
     * @param filesMap  待上传的文件，Map中Key为POST字段名，Value是需要上传的文件
     * @param headerMap 自定义的header
     * @return request result
     * @throws IOException
     */
    public HttpRequestorResult doPost(String path, Map<String, Object> params,
                                      Map<String, File> filesMap, Map<String, String> headerMap)
            throws IOException {

        // A files map with at least one entry is required; requests without files use the other
        // doPost overloads.
        if (filesMap == null || filesMap.size() == 0) {
            throw new IllegalArgumentException(" The filesMap need at least one file!");
        }
        String url = genUrlWithHost(path);
        SDKLogUtils.d("http[url]:" + url);
        // Only a newly created map gets the Accept-Charset entry; a caller map without it falls
        // back to mCharset below.
        if (headerMap == null) {
            headerMap = new HashMap<>();
            headerMap.put("Accept-Charset", mCharset);
        }
        // Every multipart part header is encoded with this charset. A default is used when the
        // caller gives no Accept-Charset entry.
        String charset = headerMap.get("Accept-Charset");
        if (charset == null) {
            charset = mCharset;
        }
        // For example "----BOUNDARY" followed by 32 hex digits; the random part makes a collision
        // with file content unlikely.
        String boundary = BOUNDARY + genUniqueId();
        String content_type = "multipart/form-data; boundary=";

        content_type += boundary;
        headerMap.put("Content-Type", content_type);

        // Content-Type is set before addHeadMap, and both reach the connection through
        // openConnection.
        headerMap = addHeadMap(headerMap);
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            SDKLogUtils.d("headerMap", "key = " + entry.getKey() + " and value = " + entry.getValue());
        }
        HttpURLConnection connection = openConnection(url, headerMap);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        // Chunked mode streams the body in 1 MiB chunks, so no Content-Length is needed and large
        // files are not buffered whole.
        connection.setChunkedStreamingMode(1024 * 1024);

        OutputStream os = null;

        try {
            os = connection.getOutputStream();
            if (params != null && params.size() > 0) {
                // The body starts with CRLF, and each field becomes "--boundary", CRLF, the
                // Content-Disposition line, CRLF, CRLF, the value, CRLF.
                StringBuffer parmbs = new StringBuffer(POST_NEW_LINE);
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    parmbs.append(POST_BODY_APPEND).append(boundary)
                            .append(POST_NEW_LINE)
                            .append("Content-Disposition: form-data; name=\"")
                            .append(entry.getKey()).append('"').append(POST_NEW_LINE)
                            .append(POST_NEW_LINE).append(entry.getValue())
                            .append(POST_NEW_LINE);
                }
                // All text fields go out in one write, encoded with the chosen charset.
                os.write(parmbs.toString().getBytes(charset));
            }
            if (filesMap != null && filesMap.size() > 0) {
                // The first file part gets no leading CRLF because the preceding field, or the
                // body start, already ends with one; later parts need a CRLF to terminate the
                // previous file's bytes.
                boolean firstFile = true;
                for (Map.Entry<String, File> entry : filesMap.entrySet()) {
                    File file = entry.getValue();
                    // A missing path or a directory aborts the upload with code 5.
                    if (!file.exists() || !file.isFile()) {
                        throw new SecureClientException(
                                5,
                                file.getAbsolutePath() + "并不是一个合法的文件");
                    }
                    // Each file part header names the form field and the file and declares a
                    // generic binary content type.
                    StringBuffer fileSbf = new StringBuffer(firstFile ? "" : POST_NEW_LINE);
                    firstFile = false;
                    fileSbf.append(POST_BODY_APPEND).append(boundary)
                            .append(POST_NEW_LINE)
                            .append("Content-Disposition: form-data; name=\"")
                            .append(entry.getKey()).append("\"; filename=\"")
                            .append(file.getAbsolutePath()).append('"')
                            .append(POST_NEW_LINE)
                            .append("Content-Type:application/octet-stream")
                            .append(POST_NEW_LINE).append(POST_NEW_LINE);
                    os.write(fileSbf.toString().getBytes(charset));

                    FileInputStream is = null;
                    DataInputStream in = null;
                    try {
                        is = new FileInputStream(file);
                        in = new DataInputStream(is);
                        // Copies the file in 100 KiB blocks straight into the connection stream.
                        byte[] buffer = new byte[100 * 1024];
                        int count = 0;
                        while ((count = in.read(buffer)) != -1) {
                            os.write(buffer, 0, count);
                        }
                    } catch (IOException e) {
                        throw e;
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                        if (in != null) {
                            in.close();
                        }
                    }
                }
            }

            // The CRLF ends the last file's bytes, followed by the closing "--boundary--" line.
            StringBuffer endSbf = new StringBuffer();
            endSbf.append(POST_NEW_LINE).append(POST_BODY_APPEND)
                    .append(boundary).append(POST_BODY_APPEND)
                    .append(POST_NEW_LINE);
            os.write(endSbf.toString().getBytes(charset));
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Any write failure, including a file read error, yields a null result.
            return null;
        } finally {
            if (os != null) {
                os.close();
            }
        }
        // Reading the response completes the chunked request.
        return fetchResult(connection);
    }


    /**
     * 获取验证码 输入流
     *
     * @param connection http
     * @return result
     * @throws IOException e
     */
    private byte[] fetchImageResult(HttpURLConnection connection)
            throws IOException {

        // Collects the whole body in memory before returning it.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            // Getting the status code sends the request if it has not been sent.
            int code = connection.getResponseCode();
            // Any status above 300, for example a 404, returns null with no bytes read, while 2xx
            // responses continue.
            if (code > 300) {
                return null;
            }

            if (code >= ERROR_CODE) {
                in = connection.getErrorStream();
            } else {
                in = connection.getInputStream();
            }

            // Reads in 1 KiB blocks until the stream reports end of data.
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                baos.write(buffer, 0, bytesRead);
            }

            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block also runs on the early null return, so the connection is
            // disconnected on every path.
            baos.close();
            if (in != null) {
                in.close();
            }
            connection.disconnect();
        }
        // Reached only when reading threw and the exception was printed.
        return null;
    }

    /**
     * 获得请求的返回
     *
     * @param c 请求
     * @return HttpResult
     * @throws IOException e
     */
    private HttpRequestorResult fetchResult(HttpURLConnection c)
            throws IOException {
        InputStream in = null;
        BufferedReader reader = null;
        // Getting the status code performs the exchange; a connection failure propagates as
        // IOException.
        int code = c.getResponseCode();
        // For example 404 gives a result with code 404 and a null body, while 200 and 600 both
        // have their bodies read.
        if (code < ERROR_CODE && code > 300) {
            return new HttpRequestorResult(code, null);
        }
        // Holds the concatenated response text.
        StringBuilder orginData = new StringBuilder();
        String inputLine;
        try {
            if (code >= ERROR_CODE) {
                in = c.getErrorStream();
            } else {
                in = c.getInputStream();
            }
            // The reader decodes with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(in));

            // readLine drops line terminators, so a multi-line body is joined into one string
            // without newlines.
            while ((inputLine = reader.readLine()) != null) {
                orginData.append(inputLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure returns null rather than a result with a status code.
            return null;
        } finally {
            if (in != null) {
                in.close();
            }
            if (reader != null) {
                reader.close();
            }
            c.disconnect();
        }

        // The result pairs the status code with the full body text.
        HttpRequestorResult result = new HttpRequestorResult(code,
                orginData.toString());
        return result;
    }

    /**
     * 打开一个Http连接
     *
     * @param url 请求地址
     * @return HttpURLConnection
     * @throws IOException 连接超时或者打开连接失败
     */
    private URLConnection openConnection(URL url) throws IOException {
        // The cast to HttpURLConnection is done by the caller.
        return url.openConnection();
    }

    /**
     * 生成请求参数字符串
     *
     * @param encode 是否对参数值进行URL编码
     * @param params 请求参数
     * @return 参数字符串
     * @throws UnsupportedEncodingException 字符集不支持
     */
    private String genParmsString(boolean encode, Map<String, Object> params)
            throws UnsupportedEncodingException {
        // Stays empty for a null map, which callers treat as "no parameters".
        StringBuilder strBuilder = new StringBuilder();
        if (params != null) {
            Iterator<Map.Entry<String, Object>> it = params.entrySet()
                    .iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                String key = entry.getKey();
                Object valObj = entry.getValue();
                // A collection value expands into repeated pairs, so key "id" with [3, 4] gives
                // "id=3&id=4".
                if (valObj instanceof Collection<?>) {
                    Object[] vals = ((Collection<?>) valObj).toArray();
                    for (int index = 0; index < vals.length; ++index) {
                        // All callers in this file pass true.
                        if (encode) {
                            // Only values are URL-encoded; keys are appended as given.
                            String encodedVal = URLEncoder.encode(
                                    vals[index].toString(), mCharset);
                            strBuilder.append(key).append("=")
                                    .append(encodedVal);
                        } else {
                            strBuilder.append(key).append("=")
                                    .append(vals[index].toString());
                        }
                        // Separates items within one collection; the separator between map entries
                        // is added after the branch.
                        if (index < vals.length - 1) {
                            strBuilder.append("&");
                        }
                    }
                } else {
                    if (encode) {
                        // Non-collection values are converted with toString before encoding.
                        String encodedVal = URLEncoder.encode(valObj.toString(),
                                mCharset);
                        strBuilder.append(key).append("=").append(encodedVal);
                    } else {
                        strBuilder.append(key).append("=").append(valObj);
                    }
                }
                // Appends '&' only when another entry follows, so the string never ends with a
                // separator from this check.
                if (it.hasNext()) {
                    strBuilder.append("&");
                }
            }
        }
        return strBuilder.toString();
    }

    /**
     * 打开一个Http连接
     *
     * @param url       请求地址
     * @param headerMap 自定义的header
     * @return HttpURLConnection
     * @throws IOException 连接超时或者打开连接失败
     */
    private HttpURLConnection openConnection(String url,
                                             Map<String, String> headerMap) throws IOException {
        // The cast holds for http and https URLs, which genUrlWithHost always produces.
        HttpURLConnection httpCon = (HttpURLConnection) openConnection(new URL(
                url));
        // Timeouts come from the params object given at construction.
        httpCon.setConnectTimeout(mRequestParms.getConnectTimeout());
        httpCon.setReadTimeout(mRequestParms.getReadTimeout());
        // add extension header
        httpCon.setRequestProperty("Accept-Charset", mCharset);
        httpCon.setRequestProperty("Connection", "keep-alive");
        if (headerMap != null) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                httpCon.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        return httpCon;

    }

    /**
     * 生成以域名(或IP)起始的URL路径
     *
     * @param path HTTP请求路径
     * @return 返回完整的HTTP请求URL
     */
    private String genUrlWithHost(String path) {
        StringBuilder sb = null;
        // Environment values 0 and 1 select their own hosts; 2 and any other value fall back to
        // the same host.
        switch (HttpApis.getServerEnv()) {
            case 0:
                sb = new StringBuilder("https://sdk-account-dev.server.example");
                break;
            case 1:
                sb = new StringBuilder("https://sdk-account-test.server.example");
                break;
            case 2:
                sb = new StringBuilder("https://sdk-account.server.example");
                break;

            default:
                sb = new StringBuilder("https://sdk-account.server.example");
                break;
        }

        // The path must be non-empty because its first character is read; exactly one slash then
        // joins host and path.
        if ('/' != path.charAt(0)) {
            sb.append('/');
        }
        return sb.append(path).toString();
    }

    /**
     * 生成唯一id
     *
     * @return 唯一id
     */
    private String genUniqueId() {
        // A random UUID with its dashes removed, giving 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * 获得字符集
     *
     * @return string
     */
    public String getCharset() {
        // Returns the charset used for parameter encoding and the default Accept-Charset header.
        return mCharset;
    }

    /**
     * 设置字符集
     *
     * @param charset 字符集
     */
    public void setCharset(String charset) {
        // Affects only requests made after the call, for parameter encoding and the default
        // Accept-Charset header.
        this.mCharset = charset;
    }

    /**
     * 添加公共头部字段
     */
    private Map<String, String> addHeadMap(Map<String, String> headerMap) {
        // Modifies the given map in place and returns the same map for reassignment.
        SDKLogUtils.d("add header params");

        // Device and build values come from android.os.Build fields.
        headerMap.put("X-Nubia-SysVer", Build.DISPLAY);
        headerMap.put("X-Nubia-RomVer", getRomVersion());
        headerMap.put("X-Nubia-DeviceId", getDeviceId());
        headerMap.put("X-Nubia-UniqueId", HeaderConstants.getUniqueId());
        headerMap.put("X-Nubia-Model", Build.DEVICE);
        // Taken from a shared map and can be null when no apk version was stored.
        headerMap.put("X-Nubia-ApkVer", HttpApis.DEVICE_INFO_MAP.get("apk_version"));
        // Fixed SDK version string sent with every POST.
        headerMap.put("X-Nubia-SdkVer", "1.1.0");

        return headerMap;
    }

    /**
     * Cached after the first call; for example "unknown" plus "_" plus the Android release when
     * the system property cannot be read.
     */
    private static String getRomVersion() {
        if (mRomVersion != null) {
            return mRomVersion;
        }

        // Never null, since getUiVersion falls back to "unknown".
        String romVersion = getUiVersion();
        try {
            romVersion = romVersion + "_" + Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRomVersion = romVersion;

        return mRomVersion;
    }

    /**
     * Reads a system property through reflection on android.os.SystemProperties, because that
     * class is not part of the public SDK.
     */
    private static String getUiVersion() {
        String ui_ver = "unknown";
        try {
            Class spClass = Class.forName("android.os.SystemProperties");
            if (spClass != null) {
                Method getMethod = spClass.getDeclaredMethod("get", new Class[]{
                        String.class, String.class});
                // The method is static, so the receiver argument is ignored; "unknown" is the
                // default when the property is unset.
                ui_ver = (String) getMethod.invoke(spClass, new Object[]{
                        "ro.build.rom.internal.id", "unknown"});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SDKLogUtils.e("getUiVersion:" + ui_ver);
        return ui_ver;
    }

    /**
     * Looks up an optional class by reflection, so the code still runs when that class is not on
     * the classpath.
     */
    private static String getDeviceId() {
        if (mDeviceId != null) {
            return mDeviceId;
        }

        String deviceId = "";
        try {
            Class clz = Class.forName("com.dradaria.reyun.sdk.ReYunSDK");
            if (clz != null) {
                Method getInstance = clz.getDeclaredMethod("getInstance", new Class[]{});
                if (getInstance != null) {
                    // getInstance is static, so it is invoked with a null receiver.
                    Object object = getInstance.invoke(null, new Object[]{});
                    Method getid = clz.getDeclaredMethod("getDeviceId", new Class[]{});
                    if (getid != null) {
                        Object out = getid.invoke(object, new Object[]{});
                        // A null or non-String result leaves the empty string.
                        if (out instanceof String) {
                            deviceId = (String) out;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A missing class or method ends up here and leaves the empty string, which is then
            // cached.
            SDKLogUtils.d("getDeviceId Exception");
        }

        mDeviceId = deviceId;
        return mDeviceId;
    }
}
