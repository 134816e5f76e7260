/*
 * OkHttp interceptor that describes each call as text lines and hands every line to all registered
 * Logger instances in the order they were added. The level is read once per call: NONE passes the
 * request straight through, BASIC prints one start line and one result line, HEADERS adds headers,
 * and BODY or BODY_WITH_HEADERS also print the response body. Request headers and the request body
 * appear only when headers are logged, so plain BODY prints no request body. Response bodies are
 * read from a cloned buffer, which leaves the body for the caller to consume.
 */
package com.talletia.mifavor.weather.sdk.helpers;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lombok.NonNull;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class ExtendedHttpLoggingInterceptor implements Interceptor {

    /**
     * Fallback charset when the body has no content type or the content type names no charset.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public interface Logger {
        void log(String message);

        /**
         * Discards every message; the public constructor registers it first, so output only
         * appears after addLogger is called with a real logger.
         */
        Logger DEFAULT = message -> {
        };
    }

    private final List<Logger> loggers = new ArrayList<>();

    private ExtendedHttpLoggingInterceptor(Logger logger) {
        addLogger(logger);
    }

    public ExtendedHttpLoggingInterceptor() {
        this(Logger.DEFAULT);
    }

    public ExtendedHttpLoggingInterceptor addLogger(Logger logger) {
        loggers.add(logger);
        return this;
    }

    public enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY,
        BODY_WITH_HEADERS
    }

    /**
     * volatile so a setLevel call on another thread is seen by later intercept calls; intercept
     * copies it into a local so one call uses a single level throughout.
     */
    private volatile Level level = Level.NONE;

    public Level getLevel() {
        return level;
    }

    public ExtendedHttpLoggingInterceptor setLevel(Level level) {
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        this.level = level;
        return this;
    }

    private void log(String message) {
        for (Logger logger : loggers) {
            logger.log(message);
        }
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Level level = this.level;

        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }

        boolean logBody = (level == Level.BODY || level == Level.BODY_WITH_HEADERS);
        boolean logHeaders = (level == Level.BODY_WITH_HEADERS || level == Level.HEADERS);

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        Connection connection = chain.connection();
        // Without a connection on the chain, HTTP/1.1 is printed as the protocol.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        String requestStartMessage = "--> " + request.method() + ' ' + request.url() + ' ' + protocol;
        // The body size goes on the start line only when headers are not logged; contentLength()
        // can be -1 when the size is unknown.
        if (!logHeaders && hasRequestBody) {
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
        }
        log(requestStartMessage);

        if (logHeaders) {
            if (hasRequestBody) {
                // Log the request body headers explicitly (when available).
                if (requestBody.contentType() != null) {
                    log("Content-Type: " + requestBody.contentType());
                }
                if (requestBody.contentLength() != -1) {
                    log("Content-Length: " + requestBody.contentLength());
                }
            }

            Headers headers = request.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                String name = headers.name(i);
                // Skip headers from the request body as they are explicitly logged above.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    log(name + ": " + toSafeString(headers.value(i)));
                }
            }

            if (!logBody || !hasRequestBody) {
                log("--> END " + request.method());
            } else if (bodyEncoded(request.headers())) {
                log("--> END " + request.method() + " (encoded body omitted)");
            } else {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);

                Charset charset = UTF8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    Charset contentTypeCharset = contentType.charset(UTF8);
                    if (contentTypeCharset != null) {
                        charset = contentTypeCharset;
                    }
                }
                // The trailing slash is removed before the suffix check; for the three credential
                // endpoints the password value is masked, e.g. {"password":"abc"} is logged as
                // {"password":"*****"}.
                String url = request.url().toString();
                url = url.replaceFirst("/$", "");
                if (url.endsWith("token") || url.endsWith("users/with-email") || url.endsWith("users/credentials")) {
                    String data = buffer.readString(charset);
                    log(data.replaceAll("password\":\"([^\"]*)", "password\":\"*****"));
                } else {
                    log(buffer.readString(charset));
                }

                log("--> END " + request.method()
                        + " (" + requestBody.contentLength() + "-byte body)");
            }
        }

        // Timing covers only the rest of the chain, not the logging above.
        long startNs = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        // A missing body counts as 0 bytes; -1 from contentLength means unknown and is printed as
        // unknown-length.
        long contentLength = responseBody == null ? 0 : responseBody.contentLength();
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        log("<-- " + response.code() + ' ' + response.message() + ' '
                + response.request().url() + " (" + tookMs + "ms" + (!logHeaders ? ", " + bodySize + " body" : "") + ')');

        if (logHeaders) {
            Headers headers = response.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                String headerName = headers.name(i);
                // Only Date, Content-Type and names starting with lower-case x- are printed; the
                // comparison is case-sensitive, so other spellings are skipped.
                if (headerName.equals("Date") || headerName.equals("Content-Type") || headerName.startsWith("x-")) {
                    log(headers.name(i) + ": " + headers.value(i));
                }
            }
        }

        if (!logBody || responseBody.contentLength() == 0) {
            log("<-- END HTTP");
        } else if (bodyEncoded(response.headers())) {
            log("<-- END HTTP (encoded body omitted)");
        } else {
            BufferedSource source = responseBody.source();
            // Requesting Long.MAX_VALUE pulls the whole body into the source's buffer; reading a
            // clone of that buffer logs the text without consuming what the caller will read.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();

            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                Charset contentTypeCharset;
                try {
                    contentTypeCharset = contentType.charset(UTF8);
                } catch (UnsupportedCharsetException e) {
                    log("Couldn't decode the response body; charset is likely malformed.");
                    log("<-- END HTTP");

                    return response;
                }
                if (contentTypeCharset != null) {
                    charset = contentTypeCharset;
                }
            }

            // Uses the declared length from above, so an unknown length of -1 still prints the
            // body.
            if (contentLength != 0) {
                log(buffer.clone().readString(charset));
            }

            log("<-- END HTTP (" + buffer.size() + "-byte body)");
        }

        return response;
    }

    /**
     * Returns true if the headers declare a content encoding other than identity.
     */
    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * Turns a null header value into an empty string so the log line never contains the text null.
     */
    public static String toSafeString(String s) {
        if (s == null) {
            return "";
        }
        return s;
    }
}
