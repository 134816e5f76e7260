/*
 * Downloads one file over HTTP with Retrofit and writes it under the app's files directory,
 * reporting progress, success or failure to a listener. A lazily made singleton holds the OkHttp
 * client and the files path. download() splits the URL into a base and a last segment, builds a
 * Retrofit instance for that base and queues an asynchronous GET. The response handler hands the
 * stream copy to TaskScheduler, which writes the body to a fixed file name inside the caller's
 * folder. Listener calls can therefore come from the Retrofit callback thread on failure and from
 * the scheduler's thread otherwise.
 */
package com.talletia.sports.utils.http;

import com.talletia.sports.SportsApplication;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nonnull;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class DownloadUtil {

    /**
     * Bytes read per pass of the copy loop, so onDownloading fires once per read of up to this
     * many bytes.
     */
    private static final int BUFFER_SIZE = 2048;
    /**
     * Fixed name of the saved file: every download into the same saveDir opens this same path, and
     * the output stream replaces what was there.
     */
    public static final String CFG_RES = "/cfg_res.watch";
    private static final String TAG = "DownloadUtil";
    /**
     * volatile so a thread that skips the lock in get() sees a fully built instance, not a
     * half-set one.
     */
    private static volatile DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;
    private final String mFilesPath;

    /**
     * Reads SportsApplication.sAppContext, so the application context must be set before the first
     * get() call.
     */
    private DownloadUtil() {

        okHttpClient = Utils.getOkHttpClient();

        mFilesPath = SportsApplication.sAppContext.getFilesDir().getPath();
    }

    /**
     * Double-checked locking: the outer check avoids the lock once the instance exists, and the
     * inner one stops two threads that both saw null from each building one.
     */
    public static DownloadUtil get() {
        if (downloadUtil == null) {
            synchronized (DownloadUtil.class) {
                if (downloadUtil == null) {
                    downloadUtil = new DownloadUtil();
                }
            }
        }
        return downloadUtil;
    }

    /**
     * @param url      下载连接
     * @param saveDir  储存下载文件的目录
     * @param listener 下载监听
     */
    public void download(String url, final String saveDir, final OnDownloadListener listener) {
        String baseUrl = getBaseUrl(url);
        String fileName = getFileName(url);
        Logs.d(TAG, "download -> baseUrl = " + baseUrl + " fileName = " + fileName);

        // A new Retrofit instance per call because the base changes with each URL; no converter is
        // added, so the body stays a raw ResponseBody.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .build();

        DownLoadService downLoadService = retrofit.create(DownLoadService.class);
        Call<ResponseBody> listCall = downLoadService.downloadFileWithDynamicUrlSync(fileName);
        // enqueue returns at once; the outcome arrives later through onResponse or onFailure.
        listCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NotNull Call<ResponseBody> call, @NotNull final Response<ResponseBody> response) {
                // The stream copy blocks on network and disk, so it runs as a TaskScheduler task
                // instead of inside the Retrofit callback.
                TaskScheduler.execute(new Runnable() {
                    @Override
                    public void run() {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        Logs.d(TAG, "download - > onResponse ");
                        // With no body (an HTTP error) no file is made, and the listener hears of the failure.
                        if (response.body() == null) {
                            listener.onDownloadFailed();
                            return;
                        }
                        // A file is written only when Utils.checkPath accepts the folder under
                        // cloudDial; otherwise the task ends without any listener call.
                        if (Utils.checkPath(mFilesPath, "/cloudDial", saveDir)) {
                            // saveDir is joined as given, so it needs its own leading '/' to
                            // become a subfolder of cloudDial.
                            File file = Utils.createFile(mFilesPath + "/cloudDial" + saveDir + CFG_RES);
                            Logs.d(TAG, "download - > onResponse -> file path = " + file.getPath());
                            InputStream inputStream = null;
                            FileOutputStream fos = null;
                            try {
                                inputStream = response.body().byteStream();
                                // contentLength comes from the response and serves as the divisor
                                // for the progress percentage.
                                long total = response.body().contentLength();
                                fos = new FileOutputStream(file);
                                long sum = 0;
                                int len;
                                while ((len = inputStream.read(buffer)) != -1) {
                                    fos.write(buffer, 0, len);
                                    sum += len;
                                    // Percent done so far, truncated by the int cast: with total
                                    // 5000, after 2048 bytes it is 40 (from 40.96), after 4096 it
                                    // is 81, and after all 5000 it is 100.
                                    int progress = (int) (sum * 1.0f / total * 100);
                                    Logs.d(TAG, "download -> onResponse progress = " + progress);
                                    // Called once per read, so the same percentage can be reported
                                    // more than once.
                                    listener.onDownloading(progress);
                                }
                                // The flush happens before the success call; both streams are
                                // closed only afterwards, in finally.
                                fos.flush();
                                Logs.d(TAG, "download - > onResponse -> total = " + total);
                                listener.onDownloadSuccess();
                            } catch (Exception e) {
                                // Any exception from the network read or the disk write reports
                                // failure, and the bytes already written remain in the file.
                                Logs.e(TAG, "download - > onResponse -> exception call onDownloadFailed");
                                listener.onDownloadFailed();
                            } finally {
                                // Each stream is closed in its own try, so a failed close of one
                                // still lets the other close.
                                try {
                                    if (inputStream != null) {
                                        inputStream.close();
                                    }
                                } catch (IOException e) {
                                    Logs.e(TAG, "download -> onResponse inputStream close exception = " + e);
                                }
                                try {
                                    if (fos != null) {
                                        fos.close();
                                    }
                                } catch (IOException e) {
                                    Logs.e(TAG, "download -> onResponse fos close exception = " + e);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable e) {
                // Reached when the request could not be made or finished, such as no connection or
                // a timeout; no file is touched.
                Logs.d(TAG, "onFailure");
                listener.onDownloadFailed();
            }
        });
    }

    public interface DownLoadService {
        @GET
        Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);
    }

    /**
     * Progress goes through onDownloading during the copy, before the success or failure call.
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess();

        /**
         * 下载进度
         *
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }

    /**
     * With no '/' in the URL, lastIndexOf gives -1, so the name is the whole string and the base
     * is empty.
     */
    private String getFileName(@Nonnull String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    private String getBaseUrl(@Nonnull String url) {
        return url.substring(0, url.lastIndexOf("/") + 1);
    }

}
