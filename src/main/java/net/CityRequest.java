package net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A GET of a city list, answered asynchronously on the main thread, where the screen's list lives.
 */
public class CityRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String url;

    public CityRequest(String url) {
        this.url = url;
    }

    public void enqueue(final CityRequestCallback callback) {
        CLIENT.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                MAIN.post(() -> callback.onFailure(0, e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try (Response r = response) {
                    String body = r.body() == null ? "" : r.body().string();
                    int code = r.code();
                    if (r.isSuccessful()) {
                        MAIN.post(() -> callback.onSuccess(body));
                    } else {
                        MAIN.post(() -> callback.onFailure(code, body));
                    }
                } catch (IOException e) {
                    MAIN.post(() -> callback.onFailure(0, e.getMessage()));
                }
            }
        });
    }

    /** A request of its own address (the newer device tab's), answered on the main thread. */
    public CityRequest(Context context) {
        this.url = null;
    }

    /** A GET of url, with params (name=value&...) as its query when there are any. */
    public void request(String url, String params, CityRequestCallback callback) {
        new CityRequest(params == null || params.isEmpty() ? url : url + "?" + params).enqueue(callback);
    }
}
