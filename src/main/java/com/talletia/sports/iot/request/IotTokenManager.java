/*
 * Supplies the IoT access token. It looks first in memory, then in the shared preference
 * "token_iot_preference", and only then posts the signed-in user's credentials to auth/account.
 * The network path turns Retrofit's asynchronous enqueue into a blocking call by waiting on a
 * CountDownLatch that every outcome counts down. A fetched token is kept in mIotToken and written
 * back to preferences on the UI thread, so later calls hit a cache. User identity comes from
 * UserCenterMgr or, failing that, from stored preference keys.
 */
package com.talletia.sports.iot.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.settings.user.source.db.entity.UserData;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.SharedPreferencesManager;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.utils.http.BodyHelper;
import com.talletia.sports.utils.http.HttpCall;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.source.network.CloudConstant;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nonnull;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class IotTokenManager {

    private static final String TAG = "IotTokenManager";
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile IotTokenManager sInstance = null;
    /**
     * In-memory copy of the token; null or empty means the preference or the network must be
     * consulted.
     */
    private String mIotToken;
    private static final Charset UTF8 = StandardCharsets.UTF_8;

    public static IotTokenManager getInstance() {
        if (sInstance == null) {
            synchronized (IotTokenManager.class) {
                if (sInstance == null)
                    sInstance = new IotTokenManager();
            }
        }
        return sInstance;
    }

    public IotTokenManager() {
        mIotToken = null;
    }

    /**
     * Passing true skips both caches and always requests a new token. Passing false returns the
     * cached or stored token when it is non-empty. The method is synchronized and may block on the
     * network, so it must not run on the thread that delivers Retrofit callbacks, or the latch
     * wait never ends. It returns null when no user data is found or the request fails.
     */
    @Nullable
    public synchronized String getIotToken(boolean isTokenInvalid) {
        if (!isTokenInvalid) {
            if (!TextUtils.isEmpty(mIotToken)) {
                Logs.d(TAG, "getIotToken -> mIotToken is not null return mIotToken");
                return mIotToken;
            }
            // The empty default lets TextUtils.isEmpty treat a missing preference the same as an
            // empty one.
            mIotToken = SharedPreferencesManager.getString("token_iot_preference", "");
            if (!TextUtils.isEmpty(mIotToken)) {
                Logs.d(TAG, "getIotToken -> return preference token");
                return mIotToken;
            }
        }
        // Clears only the memory copy; the stored preference is overwritten only when a new token
        // arrives.
        deleteIotToken();
        Logs.d(TAG, "token is invalid requestIotToken");
        return requestIotToken();
    }

    public synchronized void deleteIotToken() {
        mIotToken = null;
    }

    /**
     * Retrofit endpoint resolved against the base URL given to HttpCall; the body carries the
     * converted IotTokenRequestBody.
     */
    public interface IotTokenRequest {
        @POST("auth/account")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Call<ResponseBody> postRequest(@Body RequestBody requestBody);
    }

    private String getRequestHeaderStr(@Nonnull Call<ResponseBody> call) {
        return call.request().headers().toString();
    }
    
    /**
     * Writes the body into an Okio buffer and decodes it with the content type's charset, falling
     * back to UTF-8; returns null if writing throws IOException.
     */
    private String getRequestBodyStr(@Nonnull RequestBody requestBody) {
        Buffer buffer = new Buffer();
        String requestBodyStr = null;

        try {
            requestBody.writeTo(buffer);
            MediaType contentType = requestBody.contentType();
            Charset charset = contentType != null ? contentType.charset(UTF8) : UTF8;
            requestBodyStr = buffer.readString(charset);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return requestBodyStr;
    }

    /**
     * Picks accountId or userId on the same build-flavor check that getUserData uses to decide
     * which of the two is required.
     */
    private String getUserId(UserData userData) {
        if (Utils.flavorNubia()) {
            return userData.accountId;
        } else {
            return userData.userId;
        }
    }

    /**
     * Blocks until the POST completes, fails or cannot be enqueued. The result overwrites
     * mIotToken even when null, so a failed request or missing user data also clears the memory
     * copy.
     */
    @Nullable
    public String requestIotToken() {
        // Mutable holder, because the anonymous callback can only capture effectively final locals
        // and cannot assign to one.
        IotToken it = new IotToken();

        UserData userData = getUserData();
        if (userData != null) {
            IotTokenRequestBody requestBody = new IotTokenRequestBody();
            requestBody.setProductId("SW2102")
                    .setSystemId(CloudConstant.SYSTEM_ID)
                    .setUserId(getUserId(userData))
                    .setUserToken(userData.accessToken)
                    .setAppId("YOUR_APP_ID");

            IotTokenRequest iotTokenRequest = HttpCall.createHttpCall(IotTokenRequest.class,
                    CloudConstant.TEST_HTTP_BASE_URL);
            RequestBody reqBody = BodyHelper.toRequestBody(requestBody);
            // A count of one: whichever of onResponse, onFailure or the enqueue catch runs
            // releases the wait below.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            try {
                iotTokenRequest.postRequest(reqBody).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NotNull Call<ResponseBody> call,
                                           @NotNull Response<ResponseBody> response) {
                        try {
                            // Retrofit leaves body() null for non-2xx responses; these are only
                            // logged and leave the token null.
                            if (response.body() != null) {
                                Logs.d(TAG, "response.code =  " + response.code() + " response = " + response);
                                String jsonObject = response.body().string();
                                // Malformed JSON throws JsonParseException, which is caught below,
                                // so the token stays null.
                                IotTokeResponse iot = new Gson().fromJson(jsonObject, IotTokeResponse.class);
                                it.token = iot != null ? iot.getToken() : null;
                            } else {
                                Logs.e(TAG, "response : " + response);
                            }
                        } catch (IOException | JsonParseException e) {
                            e.printStackTrace();
                        }
                        // Counted down after the try, so parse failures still release the waiting
                        // thread.
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
                        Logs.e(TAG, "onFailure : Throwable = " + t);
                        countDownLatch.countDown();
                    }
                });
            } catch (Exception e) {
                Logs.e(TAG, "requestIotToken exception = " + e);
                countDownLatch.countDown();
            }

            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                Logs.e(TAG, "requestIotToken exception = " + e);
            }

            if (it.token != null) {
                // Copied to a final local for the Runnable. The preference write is posted to the
                // UI thread and may happen after this method returns.
                final String token = it.token;
                TaskScheduler.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        SharedPreferencesManager.putString("token_iot_preference", token);
                    }
                });
            }
        }

        mIotToken = it.token;
        return it.token;
    }

    @Nullable
    private UserData getUserData() {
        UserData userData = UserCenterMgr.get().getUserData();
        if (userData == null) {
            String accountToken = SharedPreferencesManager.getString("account_id", null);
            String userToken = SharedPreferencesManager.getString("USER_TOKEN", null);
            String useId = SharedPreferencesManager.getString("USER_ID", null);
            boolean isNubia = Utils.flavorNubia();
            if (userToken == null || (isNubia? accountToken == null : useId == null))
                return null;
            userData = new UserData();
            userData.accessToken = userToken;
            userData.accountId = accountToken;
            userData.userId = useId;
        } else {
            // Under that flavor the account id is always reread from preferences, overwriting
            // whatever UserCenterMgr held, possibly with null.
            if (Utils.flavorNubia()) {
                userData.accountId = SharedPreferencesManager.getString("account_id", null);
            }
        }
        return userData;
    }

    private static class IotToken {
        String token = null;
    }

}
