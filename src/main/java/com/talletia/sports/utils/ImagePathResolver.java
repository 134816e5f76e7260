/*
 * Turns a picked image's URI into a file path. A file URI gives its own path, and any other URI is
 * copied through the content resolver into a new cache file. A null URI, or a failed read or
 * permission check, gives null.
 */
package com.talletia.sports.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file of a picked image: a file URI's own path; another app's content is copied into the
 * cache first. Null when it can't be read.
 */
public final class ImagePathResolver {
    private static final ImagePathResolver INSTANCE = new ImagePathResolver();

    private ImagePathResolver() {
    }

    public static ImagePathResolver getInstance() {
        return INSTANCE;
    }

    public String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Named by the current time, so each call writes a new file; none is deleted here.
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // A null stream ends the loop at once, leaving an empty copy whose path is still
            // returned.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (IOException | SecurityException e) {
            Logs.e("ImagePathResolver", "getPathFromUri " + uri + ": " + e);
            return null;
        }
    }
}
