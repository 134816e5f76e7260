/*
 * Copies a stream into a file or into another stream in 8192-byte chunks.
 */
package com.talletia.zdm.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream copies that close both streams and return the number of bytes copied.
 */
public class FileCopyUtils {

    public static int copy(InputStream in, File out) throws IOException {
        // The file stream is opened here and closed by the two-stream copy.
        return copy(in, new FileOutputStream(out));
    }

    public static int copy(InputStream in, OutputStream out) throws IOException {
        try {
            int count = 0;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            out.flush();
            return count;
        } finally {
            // The nested finally closes the output even if closing the input throws, and both
            // streams are closed even when copying fails.
            try {
                in.close();
            } finally {
                out.close();
            }
        }
    }
}
