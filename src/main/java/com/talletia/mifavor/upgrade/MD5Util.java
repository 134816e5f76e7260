/*
 * Streams the file through MD5 in 8192-byte chunks, so the whole file is never held in memory. It
 * writes each of the 16 digest bytes as two lower-case hex digits, 32 characters in all. A missing
 * or unreadable file gives null.
 */
package com.talletia.mifavor.upgrade;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file as lower-case hex, or null when the file can't be read.
 */
public class MD5Util {
    public static String getFileMD5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x pads and handles the sign: byte 10 becomes "0a", and -1 becomes "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
