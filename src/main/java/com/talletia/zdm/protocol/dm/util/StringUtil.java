/*
 * String helpers: compress gzips a string's default-charset bytes and Base64-encodes the result,
 * uncompress reverses both steps, and isNum checks for an optionally negative whole number. main
 * runs a round trip on a sample string and prints lengths.
 */
package com.talletia.zdm.protocol.dm.util;

import android.util.Base64;

import com.talletia.zdm.util.logger.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class StringUtil {
    public static void main() throws IOException {
        String source = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa";
        System.out.println("original length" + source.length());

        String compress = compress(source);
        System.out.println("final length" + compress.length());

        String uncompress = uncompress(compress);
        System.out.println("decompression" + uncompress);

        compress(source);
    }

    public static String compress(String str) throws IOException {
        // Null or empty input comes back unchanged.
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes(Charset.defaultCharset()));
        // Closing writes the gzip trailer, so it must come before toByteArray or the output is cut
        // short.
        gzip.close();
        byte[] bytes = out.toByteArray();
        out.close();
        Log.debug("compress len=" + bytes.length);
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static String uncompress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Android's Base64.decode throws IllegalArgumentException on bad input, and
        // GZIPInputStream throws ZipException when the bytes are not gzip.
        ByteArrayInputStream in = new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT));
        GZIPInputStream gunzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int n;
        // read returns -1 at the end; each pass copies up to 256 bytes.
        while ((n = gunzip.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        // 使用平台默认编码转换为字符串
        return out.toString(Charset.defaultCharset().name());
    }

    public static boolean isNum(String str) {
        // 负数的处理
        if (str.startsWith("-")) {
            // Every '-' is removed, not just the first, so "-1-2" passes; " -5" does not start
            // with '-', keeps it after trimming and fails.
            str = str.replace("-", "");
        }
        // 去两端空白字符
        str = str.trim();
        // 是否是数字
        Pattern pattern = Pattern.compile("^\\d*[0-9]\\d*$");
        // Java's \d matches only ASCII digits here, and at least one digit is required, so "" and
        // "-" fail; null input throws NullPointerException.
        return pattern.matcher(str).matches();
    }
}
