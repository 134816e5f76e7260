/*
 * Downloads an image from a URL on whatever thread runs it and hands the Bitmap to a callback.
 * Error code 1000 is reported when loading returns null. The constructor only stores the URL and
 * callback, so nothing is fetched until run executes.
 */
package com.talletia.sports.cloud.task;

import android.graphics.Bitmap;

import com.google.gson.JsonSyntaxException;
import com.talletia.sports.callback.BaseCallBack;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.http.HttpManager;

public class GetBitMapFromCloudTask implements Runnable {
    private static final String TAG = "GetBitMapFromCloudTask";
    private BaseCallBack callBack;
    private String url;

    private static final int CLOUD_INTERNAL_ERRO = 1000;

    @Override
    public void run() {
        HttpManager httpManager = new HttpManager();
        final Bitmap bitmap = httpManager.loadImage(url);
        // The download has already happened by this point, so with no callback the bitmap is
        // simply dropped.
        if (callBack == null) {
            return;
        }
        if (bitmap == null){
            callBack.onError(CLOUD_INTERNAL_ERRO, "");
            return;
        }
        // If handling in onSuccess throws JsonSyntaxException, the error is logged and reported as
        // 1000, and the bitmap is recycled to free its pixels, so the callback must not keep using
        // it.
        try {
            callBack.onSuccess(bitmap);
        }catch (JsonSyntaxException e){
            Logs.d(TAG, "GetBitMapFromCloudTask JsonSyntaxException : " + e.getMessage());
            callBack.onError(CLOUD_INTERNAL_ERRO, "");
            bitmap.recycle();
        }
    }

    public GetBitMapFromCloudTask(String url, BaseCallBack callBack) {
        this.url = url;
        this.callBack = callBack;
    }
}
