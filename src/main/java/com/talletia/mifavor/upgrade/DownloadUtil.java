/*
 * Downloads on a new thread per call, streaming the HTTP body into the file and reporting each new
 * whole percent, then success or failure. The volatile mThread marks the one download that may
 * still report. A later download() or cancel() replaces it, and the old thread stops at its next
 * read without calling the listener. Every listener call runs on the download thread.
 */
package com.talletia.mifavor.upgrade;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file at a time on its own thread into the given path, telling the listener the
 * percent received, then the file or the failure. cancel() stops the running download; a cancelled
 * download reports nothing more.
 */
public class DownloadUtil {
    private static final String TAG = "UpdateUtils_DU";
    private static final int TIMEOUT = 20000;
    private static volatile DownloadUtil sInstance;

    private volatile Thread mThread;

    /**
     * Double-checked locking; the volatile field makes the finished instance visible to other
     * threads.
     */
    public static DownloadUtil get() {
        if (sInstance == null) {
            synchronized (DownloadUtil.class) {
                if (sInstance == null) {
                    sInstance = new DownloadUtil();
                }
            }
        }
        return sInstance;
    }

    public void download(String url, String filePath, OnDownloadListener listener) {
        Thread thread = new Thread(() -> {
            File file = new File(filePath);
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                // Any status other than 200 goes through the same path as a read error and ends in
                // onDownloadFailed.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("status " + connection.getResponseCode());
                }
                // The length is -1 when the server gives none, and the progress then stays at 0.
                long total = connection.getContentLengthLong();
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long sum = 0;
                    int lastProgress = -1;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        // Checked on every buffer: once cancel or a newer download has replaced
                        // mThread, this thread returns silently, and finally still disconnects.
                        if (Thread.currentThread() != mThread) {
                            return;
                        }
                        out.write(buffer, 0, len);
                        sum += len;
                        // Long arithmetic keeps sum*100 from overflowing; e.g. sum 24576 of total
                        // 200000 gives 2457600/200000 = 12.
                        int progress = total > 0 ? (int) (sum * 100 / total) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            listener.onDownloading(progress);
                        }
                    }
                }
                if (Thread.currentThread() == mThread) {
                    listener.onDownloadSuccess(file);
                }
            } catch (IOException e) {
                Log.e(TAG, "download failed: " + e.getMessage());
                if (Thread.currentThread() == mThread) {
                    listener.onDownloadFailed();
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
        // Assigned before start, so the new thread's first identity check already matches itself.
        mThread = thread;
        thread.start();
    }

    public void cancel() {
        // Does not interrupt the thread; a read that is already blocked runs until it returns.
        mThread = null;
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
