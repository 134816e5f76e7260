/*
 * Sends the app's HTTP calls through Retrofit: it reads health data and GPS blobs from the data
 * service, uploads records and GPS, fetches account and dial data from the app server, and edits
 * or deletes the user. Most public entry points hand work to TaskScheduler, which runs a private
 * Internal method. That method gets the token from IotTokenManager, builds a Retrofit service with
 * HttpCall, sets the token and a common-headers string, and enqueues the call. Answers arrive in
 * Retrofit callbacks. There, status 200 goes to a BaseCallBack or to FetchDataParser, and status
 * 491 makes the upload and delete calls force a token refresh and send again. A sync starts with
 * postStartTime, whose answer stores the first health-data day and then starts a fetch for each
 * data type and the repository's loads of unsynced records.
 */
package com.talletia.sports.iot.request;

import com.talletia.sports.callback.BaseCallBack;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.iot.request.data.EmptyBody;
import com.talletia.sports.iot.request.data.FetchDataParser;
import com.talletia.sports.iot.request.data.FetchDialBody;
import com.talletia.sports.iot.request.data.FetchPath;
import com.talletia.sports.iot.request.data.FetchUserDataBody;
import com.talletia.sports.iot.request.data.FetchZteAccountDataBody;
import com.talletia.sports.iot.request.fetched.data.CreateTimeResponse;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.utils.WrappedString;
import com.talletia.sports.utils.http.BodyHelper;
import com.talletia.sports.utils.http.HttpCall;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.source.WatchDataRepository;
import com.talletia.sports.watch.source.network.CloudConstant;
import com.talletia.sports.watch.source.network.data.BaseBodyData;
import com.talletia.sports.watch.sync.WatchDataSyncController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

public class NetRequestManager implements WatchDataSyncController.WatchDataSyncProxy {

    /**
     * Double-checked locking in getInstance needs this field to be volatile, so that a thread that
     * reads it outside the lock never sees an instance that is only partly built.
     */
    private static volatile NetRequestManager sInstance;
    /**
     * Set only by setSyncListener and read by startSync, so it stays null until a listener has
     * been set.
     */
    private WatchDataSyncController.WatchDataSyncListener mSyncListener;

    private static final String TAG = "NetRequestManager";
    /**
     * The only status treated as success: every response handler below compares against exactly
     * 200, so any other 2xx code takes the error path.
     */
    public static final int RESPONSE_CODE_OK = 200;
    public static final int RESPONSE_CODE_GET_TOKEN_FAILED = 490;
    /**
     * Upload and delete handlers react to this status by forcing a token refresh and sending the
     * same request again.
     */
    public static final int RESPONSE_CODE_VERIFY_TOKEN_FAILED = 491;
    private static final Charset UTF8 = StandardCharsets.UTF_8;
    public static final String LAST_SYNC_TIME = "last_sync_time";

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both passed the first check from each building an instance.
     */
    public static NetRequestManager getInstance() {
        if (sInstance == null) {
            synchronized (NetRequestManager.class) {
                if (sInstance == null) {
                    sInstance = new NetRequestManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Works on a copy of the request's headers, so the call that is sent still carries its
     * Authorization header.
     */
    private String getRequestHeaderStr(@Nonnull retrofit2.Call<ResponseBody> call) {
        // The authorization token is left out so it never reaches the log.
        return call.request().headers().newBuilder().removeAll("Authorization").build().toString();
    }

    /**
     * Copies the body into an okio Buffer and decodes it with the charset from the body's content
     * type. It falls back to UTF-8 when there is no content type, and it returns null if writing
     * the body fails.
     */
    private String getRequestBodyStr(@Nonnull RequestBody requestBody) {
        String bodyStr = null;
        Buffer buffer = new Buffer();

        try {
            requestBody.writeTo(buffer);
            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();

            if (contentType != null) {
                // charset(UTF8) returns UTF8 when the media type has no charset parameter. For
                // example, "application/json" decodes as UTF-8, while
                // "text/plain;charset=ISO-8859-1" decodes as ISO-8859-1.
                charset = contentType.charset(UTF8);
            }

            bodyStr = buffer.readString(charset);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bodyStr;
    }

    /**
     * Moves the request build and enqueue onto TaskScheduler. The callback is later called from
     * Retrofit's response callback, not from the caller's thread.
     */
    public void fetchZteAccount(final FetchZteAccountDataBody zteAccountDataBody, final BaseCallBack<Response<ResponseBody>> callback) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                fetchZteAccountData(zteAccountDataBody, callback);
            }
        });
    }

    /**
     * Posts the body to the app server without a token header. The callback gets the whole
     * Response for every HTTP status, errors included, so the caller must check the code itself.
     * Only a transport failure reaches onError, with REQUEST_FAILURE and the throwable's text. An
     * exception while building the call is only logged, and the callback never hears of it.
     */
    public void fetchZteAccountData(FetchZteAccountDataBody bodyData, BaseCallBack<Response<ResponseBody>> callback) {
        Logs.d(TAG, "fetchZteAccountData");
        ZteAccountDataFetch dataFetch = HttpCall.createHttpCall(ZteAccountDataFetch.class, CloudConstant.APP_BASE_URL);
        RequestBody requestBody = BodyHelper.toRequestBody(bodyData);

        try {
            retrofit2.Call<ResponseBody> call = dataFetch.postFetchZteAccountData(requestBody);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The callback runs before the lines below call string(), which reads the body
                    // to its end and closes it.
                    callback.onSuccess(response);
                    try {
                        if (response.body() != null) {
                            int code = response.code();
                            String responseStr = response.body().string();
                        }
                    } catch (Exception e) {
                        Logs.e(TAG, "fetchZteAccountData onResponse Exception = " + e);
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ResponseBody> call, Throwable throwable) {
                    Logs.e(TAG, "fetchZteAccountData onFailure ");
                    callback.onError(CloudConstant.REQUEST_FAILURE, String.valueOf(throwable));
                }
            });
        } catch (Exception e) {
            Logs.e(TAG, "fetchZteAccountData exception = " + e);
        }
    }

    /**
     * Fire-and-forget: a successful answer goes to FetchDataParser.parseGps, and both parse
     * exceptions and errors are only logged. The work up to enqueue runs on the caller's thread.
     */
    public void fetchGps(long timeStamp, String blobKey) {
        Logs.d(TAG, "fetchGps -> timeStamp = " + timeStamp + "  blobKey = " + blobKey);
        fetchGpsInternal(timeStamp, blobKey, new BaseCallBack<String>() {
            @Override
            public void onSuccess(String responseStr) {
                try {
                    FetchDataParser.parseGps(responseStr);
                } catch (Exception e) {
                    Logs.e(TAG, "fetchGps -> onSuccess -> Exception e = " + e);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logs.e(TAG, "fetchGps -> onError errorCode = " + errorCode + "  errorMessage = " + errorMsg);
            }
        });
    }

    /**
     * With no token this returns without calling the callback. Otherwise the callback gets one of
     * these: the HTTP status for a non-200 answer, -1 if reading the answer throws, -2 on
     * transport failure, or -4 if building the call throws.
     */
    private void fetchGpsInternal(long timeStamp, @Nonnull String blobKey, @Nonnull BaseCallBack<String> callBack) {
        String iotToken = IotTokenManager.getInstance().getIotToken(false);
        Logs.d(TAG, "fetchGpsInternal -> iotToken is " + (iotToken == null ? "null" : "not null"));
        if (iotToken != null) {
            try {
                GpsFetch dataFetch = HttpCall.createHttpCall(GpsFetch.class, CloudConstant.TEST_HTTP_BASE_URL);
                // For timeStamp 42 and blobKey "abc" this gives
                // "timestamp=42&blobType=1&blobKey=abc". The blob is picked by this header alone,
                // since getBlob has no body.
                String commonHeader = GpsFetch.getGpsCommonHeader(timeStamp, blobKey);
                Logs.d(TAG, "fetchGpsInternal -> commonHeader = " + commonHeader);

                // 110018 is sent as the version header, and every data-service request in this
                // class passes the same value.
                retrofit2.Call<ResponseBody> call = dataFetch.postFetch(iotToken, 110018, commonHeader);
                Logs.d(TAG, "fetchGpsInternal header : " + getRequestHeaderStr(call));

                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NotNull retrofit2.Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                        Logs.d(TAG, "fetchGpsInternal onResponse response = " + response);
                        try {
                            Logs.d(TAG, "fetchGpsInternal onResponse response.body() is " + (response.body() == null ? "null" : "not null"));
                            // Retrofit keeps the payload of a non-2xx answer in errorBody() and
                            // leaves body() null, so choosing by status lets the server's error
                            // text be read. If the chosen body is null, no callback runs.
                            ResponseBody answer = response.code() == RESPONSE_CODE_OK ? response.body() : response.errorBody();
                            if (answer != null) {
                                int code = response.code();
                                // string() reads the whole body and closes it, so each body can be
                                // read only once.
                                String responseStr = answer.string();
                                Logs.d(TAG, "fetchGpsInternal -> responseStr = " + responseStr + " code = " + code);

                                if (code != RESPONSE_CODE_OK) {
                                    callBack.onError(code, "other error");
                                } else {
                                    callBack.onSuccess(responseStr);
                                }

                                Logs.d(TAG, "fetchGpsInternal response = " + responseStr);
                            }
                        } catch (Exception e) {
                            callBack.onError(-1, "handle response exception");
                            Logs.e(TAG, "fetchGpsInternal Exception e = " + e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(@NotNull retrofit2.Call<ResponseBody> call, @NotNull Throwable t) {
                        Logs.e(TAG, "fetchGpsInternal onFailure ");
                        callBack.onError(-2, "fetchGpsInternal connect failure");
                    }
                });
            } catch (Exception e) {
                Logs.e(TAG, "fetchGpsInternal exception = " + e);
                callBack.onError(-4, "fetchGpsInternal -> post request exception");
            }
        }
    }

    /**
     * FetchPath puts the type into the JSON body, and timeStamp becomes dateFrom in the common
     * header. With a callback, every outcome goes to it: the HTTP status, -1 if reading throws, -2
     * on transport failure, -3 with no token, or -4 if building throws. With a null callback, a
     * 200 answer goes to parseFetchedData and every error is silently dropped.
     */
    private void fetchDataInternal(long timeStamp, final FetchType type, @Nullable final BaseCallBack<String> callBack) {
        String iotToken = IotTokenManager.getInstance().getIotToken(false);
        if (iotToken != null) {
            DataFetch dataFetch = HttpCall.createHttpCall(DataFetch.class, CloudConstant.TEST_HTTP_BASE_URL);
            RequestBody requestBody = BodyHelper.toRequestBody(new FetchPath(type));

            try {
                String commonHeader = DataFetch.getCommonHeadersValue(timeStamp);
                // Only USER_INFO swaps the history-range header for a timestamp-only one. Every
                // other type keeps the range from timeStamp to now. With a single case, a missing
                // break changes nothing.
                switch (type) {
                    case USER_INFO:
                        commonHeader = DataFetch.getUserInfoCommonHeader();
                }

                retrofit2.Call<ResponseBody> call = dataFetch.postFetch(iotToken, 110018, commonHeader, requestBody);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NotNull retrofit2.Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                        Logs.d(TAG, "fetchDataInternal onResponse type = " + type.getName());
                        try {
                            ResponseBody answer = response.code() == RESPONSE_CODE_OK ? response.body() : response.errorBody();
                            if (answer != null) {
                                int code = response.code();
                                String responseStr = answer.string();
                                if (code != RESPONSE_CODE_OK) {
                                    if (callBack != null) {
                                        callBack.onError(code, "other error");
                                    }
                                } else {
                                    if (callBack != null) {
                                        callBack.onSuccess(responseStr);
                                    } else {
                                        // Parsing and storing happen here only when no callback
                                        // was given, as in syncData. Callers that pass a callback
                                        // get the raw text instead.
                                        parseFetchedData(responseStr, type);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            if (callBack != null) {
                                callBack.onError(-1, "handle response exception");
                            }
                            Logs.e(TAG, "Exception e = " + e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(@NotNull retrofit2.Call<ResponseBody> call, @NotNull Throwable t) {
                        Logs.e(TAG, "fetchData onFailure type = " + type.getName());
                        if (callBack != null) {
                            callBack.onError(-2, "connect failure");
                        }
                    }
                });
            } catch (Exception e) {
                Logs.e(TAG, "fetchData exception = " + e);

                if (callBack != null) {
                    callBack.onError(-4, "fetchDataInternal -> post request exception");
                }
            }
        } else {
            if (callBack != null) {
                callBack.onError(-3, "iotToken is null");
            }
        }
    }

    /**
     * Blocks the calling thread until fetchDataInternal calls back. It returns the response text
     * on status 200 and null on every error path, including the -3 no-token case, which calls back
     * at once. The range starts at Utils.getStartDayMinTimeMillis().
     */
    @Nullable
    public String fetchDataResult(FetchType type) {
        WrappedString str = new WrappedString();
        // A count of one is enough, because each path through fetchDataInternal calls onSuccess or
        // onError at most once.
        final CountDownLatch countDown = new CountDownLatch(1);
        fetchDataInternal(Utils.getStartDayMinTimeMillis(), type, new BaseCallBack<String>() {
            @Override
            public void onSuccess(String obj) {
                str.setValue(obj);
                countDown.countDown();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Logs.d(TAG, "fetchDataResult -> BaseCallBack -> onError errorCode = " + errorCode + "  errorMessage = " + errorMessage);
                countDown.countDown();
            }
        });

        try {
            // The wait has no timeout: it ends only when a callback counts down or the thread is
            // interrupted. After an interrupt, the method returns whatever value was set by then.
            countDown.await();
        } catch (InterruptedException e) {
            Logs.e(TAG, "requestIotToken exception = " + e);
        }

        // Stays null when onError ran, because only onSuccess sets a value.
        return str.getValue();
    }

    /**
     * Sends the JSON to the FetchDataParser method for its type. Types with no case here, such as
     * USER_INFO, are ignored.
     */
    private void parseFetchedData(String jsonData, FetchType type) {
        switch (type) {
            case STEP:
                FetchDataParser.parseStep(jsonData);
                break;
            case HEART_RATE:
                FetchDataParser.parseHeartRate(jsonData);
                break;
            case BLOOD_OXYGEN:
                FetchDataParser.parseBloodOxygen(jsonData);
                break;
            case SLEEP:
                FetchDataParser.parseSleep(jsonData);
                break;
            case SPORT:
                FetchDataParser.parseSportRecord(jsonData);
                break;
        }
    }

    /**
     * Retrofit service for getProp: the token goes in Authorization, the version and
     * common-headers go as headers, and the FetchPath JSON goes as the body.
     */
    public interface DataFetch {

        @Headers({
                "Content-Type: application/json;charset=UTF-8"
        })
        @POST("getProp")
        retrofit2.Call<ResponseBody> postFetch(
                @Header("Authorization") String token,
                @Header("version") int version,
                @Header("common-headers") String commonHeader,
                @Body RequestBody body
        );

        /**
         * dateTo and timestamp are the same current instant, so the range runs from dateFrom up to
         * the moment of the call. For example, with dateFrom 1000 and a current time of 5000 the
         * value is "timestamp=5000&historyType=1&dateFrom=1000&dateTo=5000".
         */
        static String getCommonHeadersValue(long dateFrom) {
            Instant instant = Instant.now();
            long timeStamp = instant.toEpochMilli();
            return "timestamp=" + timeStamp + "&historyType=1&dateFrom=" + dateFrom + "&dateTo=" + timeStamp;
        }

        /**
         * Used for USER_INFO, which needs no history range, only the current epoch milliseconds.
         */
        static String getUserInfoCommonHeader() {
            Instant instant = Instant.now();
            long timeStamp = instant.toEpochMilli();
            return "timestamp=" + timeStamp;
        }
    }

    /**
     * Retrofit service for uploadBlob, used by postGpsUploadInternal with a header built by the
     * body data.
     */
    public interface GpsUpload {
        @Headers({
                "Content-Type: application/json;charset=UTF-8"
        })
        @POST("uploadBlob")
        retrofit2.Call<ResponseBody> postGpsUpload(
                @Header("Authorization") String token,
                @Header("version") int version,
                @Header("common-headers") String commonHeader,
                @Body RequestBody body);
    }

    /**
     * Retrofit service for setProp, used by postUploadDataInternal.
     */
    public interface DataUpload {
        @Headers({
                "Content-Type: application/json;charset=UTF-8"
        })
        @POST("setProp")
        retrofit2.Call<ResponseBody> postUpload(
                @Header("Authorization") String token,
                @Header("version") int version,
                @Header("common-headers") String commonHeader,
                @Body RequestBody body);
    }

    /**
     * Retrofit service for setHistoryBatch, used by postBatchUploadInternal.
     */
    public interface BatchUpload {
        @Headers({
                "Content-Type: application/json;charset=UTF-8"
        })
        @POST("setHistoryBatch")
        retrofit2.Call<ResponseBody> postBatchUpload(
                @Header("Authorization") String token,
                @Header("version") int version,
                @Header("common-headers") String commonHeader,
                @Body RequestBody body);
    }

    /**
     * Retrofit service on the app server. Unlike the data-service interfaces, it sends no
     * Authorization or version header.
     */
    public interface ZteAccountDataFetch {

        @Headers({
                "Content-Type: application/json;charset=UTF-8"
        })
        @POST("account/zte")
        retrofit2.Call<ResponseBody> postFetchZteAccountData(
                @Body RequestBody body
        );
    }

    /**
     * Multipart Retrofit service: each entry of the map becomes one form part, and the image is an
     * optional extra part.
     */
    public interface ModifyUserData {
        @Multipart
        @POST("account/modify")
        retrofit2.Call<ResponseBody> postModifyUserData(
                @PartMap Map<String, RequestBody> fields,
                @Part MultipartBody.Part headImage);
    }

    /**
     * Changes the account's data at the app server: the fields of the body, and the head image from
     * its file. The callback gets the server's answer on the main thread, as the screens that ask need.
     */
    public void modifyUserData(FetchUserDataBody body, BaseCallBack<String> callback) {
        // Every text field becomes its own text/plain part. accessToken and appId are always sent,
        // while nickName is left out when it is null.
        ModifyUserData modify = HttpCall.createHttpCall(ModifyUserData.class, CloudConstant.APP_BASE_URL);
        MediaType text = MediaType.parse("text/plain");
        Map<String, RequestBody> fields = new HashMap<>();
        fields.put("accessToken", RequestBody.create(text, String.valueOf(body.getAccessToken())));
        fields.put("appId", RequestBody.create(text, String.valueOf(body.getAppId())));
        if (body.getNickName() != null) {
            fields.put("nickName", RequestBody.create(text, body.getNickName()));
        }
        MultipartBody.Part headImage = null;
        // The image part is built only when a file path is given. Retrofit skips a null @Part, so
        // without a path the request carries text fields only. OkHttp reads the file when the
        // request body is written, so the file must still exist at that moment.
        if (body.getFilePath() != null) {
            File file = new File(body.getFilePath());
            headImage = MultipartBody.Part.createFormData("headImage", file.getName(),
                    RequestBody.create(MediaType.parse("image/png"), file));
        }
        modify.postModifyUserData(fields, headImage).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NotNull retrofit2.Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                try {
                    ResponseBody answer = response.code() == RESPONSE_CODE_OK ? response.body() : response.errorBody();
                    // The body is read here, on Retrofit's callback thread, before the hop to the
                    // main thread, because string() is blocking I/O. A null body becomes "".
                    String text = answer == null ? "" : answer.string();
                    TaskScheduler.mainHandler().post(() -> {
                        if (response.code() == RESPONSE_CODE_OK) {
                            callback.onSuccess(text);
                        } else {
                            callback.onError(response.code(), text);
                        }
                    });
                } catch (IOException e) {
                    // A failure while reading the body is reported on the main thread as
                    // HANDLE_RESPONSE_EXCEPTION with the exception's text.
                    TaskScheduler.mainHandler().post(() -> callback.onError(CloudConstant.HANDLE_RESPONSE_EXCEPTION, String.valueOf(e)));
                }
            }

            @Override
            public void onFailure(@NotNull retrofit2.Call<ResponseBody> call, @NotNull Throwable t) {
                TaskScheduler.mainHandler().post(() -> callback.onError(CloudConstant.REQUEST_FAILURE, String.valueOf(t)));
            }
        });
    }

    /**
     * Retrofit service for getBlob. It has no body, so the blob to return is named only in the
     * common-headers value.
     */
    public interface GpsFetch {

        @Headers({
                "Content-Type: application/json;charset=UTF-8"
        })
        @POST("getBlob")
        retrofit2.Call<ResponseBody> postFetch(
                @Header("Authorization") String token,
                @Header("version") int version,
                @Header("common-headers") String commonHeader);

        /**
         * Builds the header that selects one blob. blobType is fixed at 1, and the key is placed
         * as given, without encoding.
         */
        static String getGpsCommonHeader(long timeStamp, String uuid) {
            return "timestamp=" + timeStamp + "&blobType=1&blobKey=" + uuid;
        }
    }

    /**
     * Fire-and-forget: it schedules the upload and returns. Nothing reports the outcome to the
     * caller.
     */
    public void postUploadData(final BaseBodyData bodyData, final Map<String, Object> params) {

        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                postUploadDataInternal(bodyData, params);
            }
        });
    }

    /**
     * With no token, nothing is sent. The common header comes from
     * bodyData.getCommonHeader(params). Only status 491 is acted on; other statuses and transport
     * failures are dropped.
     */
    private void postUploadDataInternal(final BaseBodyData bodyData, final Map<String, Object> params) {
        String iotToken = IotTokenManager.getInstance().getIotToken(false);
        if (iotToken != null) {
            DataUpload dataUpload = HttpCall.createHttpCall(DataUpload.class, CloudConstant.TEST_HTTP_BASE_URL);
            RequestBody requestBody = BodyHelper.toRequestBody(bodyData);

            try {
                retrofit2.Call<ResponseBody> call = dataUpload.postUpload(iotToken, 110018, bodyData.getCommonHeader(params), requestBody);

                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NotNull retrofit2.Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                        try {
                            ResponseBody answer = response.code() == RESPONSE_CODE_OK ? response.body() : response.errorBody();
                            if (answer != null) {
                                int code = response.code();
                                String responseStr = answer.string();
                                if (code != RESPONSE_CODE_OK) {
                                    // Forces a token refresh with getIotToken(true) in a
                                    // TaskScheduler task, then sends the same body and params
                                    // again. If the refresh yields null, the upload ends there.
                                    if (code == RESPONSE_CODE_VERIFY_TOKEN_FAILED) {
                                        TaskScheduler.execute(() -> {
                                            String iotTokenTmp = IotTokenManager.getInstance().getIotToken(true);
                                            if (iotTokenTmp != null) {
                                                postUploadDataInternal(bodyData, params);
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Logs.e(TAG, "Exception e = " + e);
                        }
                    }

                    @Override
                    public void onFailure(@NotNull retrofit2.Call<ResponseBody> call, @NotNull Throwable t) {
                    }
                });
            } catch (Exception e) {
                Logs.e(TAG, "postUploadData exception = " + e);
            }
        }

    }

    /**
     * Same as the three-argument form, with no completion action.
     */
    public void postBatchUpload(final BaseBodyData bodyData, final Map<String, Object> params) {
        postBatchUpload(bodyData, params, null);
    }

    /**
     * onUploaded runs, on the response's thread, only when the data service has taken the batch.
     */
    public void postBatchUpload(final BaseBodyData bodyData, final Map<String, Object> params,
            @Nullable final Runnable onUploaded) {

        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                postBatchUploadInternal(bodyData, params, onUploaded);
            }
        });
    }

    /**
     * The retry after a 491 passes onUploaded along, so the action still runs if the resent batch
     * is accepted.
     */
    private void postBatchUploadInternal(final BaseBodyData bodyData, final Map<String, Object> params,
            @Nullable final Runnable onUploaded) {
        String iotToken = IotTokenManager.getInstance().getIotToken(false);
        if (iotToken != null) {
            BatchUpload batchUpload = HttpCall.createHttpCall(BatchUpload.class, CloudConstant.TEST_HTTP_BASE_URL);
            RequestBody requestBody = BodyHelper.toRequestBody(bodyData);

            try {
                retrofit2.Call<ResponseBody> call = batchUpload.postBatchUpload(iotToken, 110018, bodyData.getCommonHeader(params), requestBody);

                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NotNull retrofit2.Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                        try {
                            ResponseBody answer = response.code() == RESPONSE_CODE_OK ? response.body() : response.errorBody();
                            if (answer != null) {
                                int code = response.code();
                                String responseStr = answer.string();
                                if (code != RESPONSE_CODE_OK) {
                                    if (code == RESPONSE_CODE_VERIFY_TOKEN_FAILED) {
                                        TaskScheduler.execute(() -> {
                                            String iotTokenTmp = IotTokenManager.getInstance().getIotToken(true);
                                            if (iotTokenTmp != null) {
                                                postBatchUploadInternal(bodyData, params, onUploaded);
                                            }
                                        });
                                    }
                                } else if (onUploaded != null) {
                                    // Runs only on status 200, directly on Retrofit's callback
                                    // thread.
                                    onUploaded.run();
                                }
                            }
                        } catch (Exception e) {
                            Logs.e(TAG, "Exception e = " + e);
                        }
                    }

                    @Override
                    public void onFailure(@NotNull retrofit2.Call<ResponseBody> call, @NotNull Throwable t) {
                    }
                });
            } catch (Exception e) {
                Logs.e(TAG, "postBatchUpload exception = " + e);
            }
        }

    }

    /**
     * Fire-and-forget, like postUploadData, but it goes to uploadBlob.
     */
    public void postGpsUpload(final BaseBodyData bodyData, final Map<String, Object> params) {

        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                postGpsUploadInternal(bodyData, params);
            }
        });
    }

    /**
     * Follows the same token, header and 491 retry steps as postUploadDataInternal. Other statuses
     * and transport failures are ignored.
     */
    private void postGpsUploadInternal(final BaseBodyData bodyData, final Map<String, Object> params) {
        String iotToken = IotTokenManager.getInstance().getIotToken(false);
        if (iotToken != null) {
            GpsUpload gpsUpload = HttpCall.createHttpCall(GpsUpload.class, CloudConstant.TEST_HTTP_BASE_URL);
            RequestBody requestBody = BodyHelper.toRequestBody(bodyData);

            try {
                retrofit2.Call<ResponseBody> call = gpsUpload.postGpsUpload(iotToken, 110018, bodyData.getCommonHeader(params), requestBody);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NotNull retrofit2.Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                        try {
                            ResponseBody answer = response.code() == RESPONSE_CODE_OK ? response.body() : response.errorBody();
                            if (answer != null) {
                                int code = response.code();
                                String responseStr = answer.string();
                                if (code != RESPONSE_CODE_OK) {
                                    if (code == RESPONSE_CODE_VERIFY_TOKEN_FAILED) {
                                        TaskScheduler.execute(() -> {
                                            String iotTokenTmp = IotTokenManager.getInstance().getIotToken(true);
                                            if (iotTokenTmp != null) {
                                                postGpsUploadInternal(bodyData, params);
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Logs.e(TAG, "Exception e = " + e);
                        }
                    }

                    @Override
                    public void onFailure(@NotNull retrofit2.Call<ResponseBody> call, @NotNull Throwable t) {
                    }
                });
            } catch (Exception e) {
                Logs.e(TAG, "postUploadData exception = " + e);
            }
        }

    }

    /**
     * Retrofit service for ext/profile, which postStartTimeInternal sends with an empty JSON body.
     */
    public interface StartTimeFetch {
        @Headers({
                "Content-Type: application/json;charset=UTF-8"
        })
        @POST("ext/profile")
        retrofit2.Call<ResponseBody> postStartTime(
                @Header("Authorization") String token,
                @Header("version") int version,
                @Header("common-headers") String commonHeader,
                @Body RequestBody body);

        /**
         * Only the current epoch milliseconds, for example "timestamp=5000".
         */
        static String getCommonHeadersValue() {
            Instant instant = Instant.now();
            long timeStamp = instant.toEpochMilli();
            return "timestamp=" + timeStamp;
        }
    }

    /**
     * Starts a sync in a TaskScheduler task. The answer, once parsed, sets the user's first
     * health-data day and then starts syncData.
     */
    public void postStartTime() {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                postStartTimeInternal(new BaseCallBack<String>() {
                    //onError: code = -1, handling the response failed.
                    //onError: code = -2, create time response onFailure.
                    //onError: code = -4, post request exception.
                    @Override
                    public void onSuccess(String responseStr) {
                        // The code checked here is the one inside the parsed JSON, not the HTTP
                        // status. If it is not 200, nothing is stored and no sync starts.
                        CreateTimeResponse response = FetchDataParser.parseStartTime(responseStr);
                        if (response.getCode() == NetRequestManager.RESPONSE_CODE_OK) {
                            Logs.d(TAG, "postStartTime -> BaseCallBack -> onSuccess -> createTime = " + TimeUtils.formatDate2(response.getCreateTime()));
                            // Reads createTime as epoch seconds and takes its UTC date. For
                            // example, 172800 seconds gives epoch day 2, which is stored for the
                            // current user's id.
                            LocalDate localDate = LocalDateTime.ofEpochSecond(response.getCreateTime(), 0, ZoneOffset.UTC).toLocalDate();
                            WatchDataRepository.getInstance().setFirstHealthDataDay(UserCenterMgr.get().getUserId(), localDate.toEpochDay());
                            // The same createTime value is passed on as the start of every fetch
                            // range.
                            syncData(response.getCreateTime());
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        Logs.e(TAG, "postStartTime -> BaseCallBack -> onError errorCode = " + errorCode + "  errorMessage = " + errorMessage);
                    }
                });
            }
        });
    }

    /**
     * The five fetches pass a null callback, so each 200 answer is parsed by parseFetchedData.
     * Each fetch only enqueues its call, so the unsynced-record loads below run right away,
     * without waiting for any fetch to answer.
     */
    private void syncData(long timeStamp) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                fetchDataInternal(timeStamp, FetchType.STEP, null);
                fetchDataInternal(timeStamp, FetchType.SPORT, null);
                fetchDataInternal(timeStamp, FetchType.HEART_RATE, null);
                fetchDataInternal(timeStamp, FetchType.BLOOD_OXYGEN, null);
                fetchDataInternal(timeStamp, FetchType.SLEEP, null);
                WatchDataRepository.getInstance().loadUnSyncedStep();
                WatchDataRepository.getInstance().loadUnSyncedHeartRate();
                WatchDataRepository.getInstance().loadUnSyncedBloodOxygen();
                WatchDataRepository.getInstance().loadUnSyncedSleep();
                WatchDataRepository.getInstance().loadUnSyncedSportRecord();
                WatchDataRepository.getInstance().loadUnSyncedGps();
            }
        });
    }

    /**
     * With no token, this returns without calling baseCallBack. The request body is the JSON of an
     * EmptyBody.
     */
    private void postStartTimeInternal(@Nonnull BaseCallBack<String> baseCallBack) {
        String iotToken = IotTokenManager.getInstance().getIotToken(false);

        if (iotToken != null) {
            StartTimeFetch startTimeFetch = HttpCall.createHttpCall(StartTimeFetch.class, CloudConstant.TEST_HTTP_BASE_URL);
            RequestBody requestBody = BodyHelper.toRequestBody(new EmptyBody());
            try {
                String commonHeader = StartTimeFetch.getCommonHeadersValue();
                retrofit2.Call<ResponseBody> call = startTimeFetch.postStartTime(iotToken, 110018, commonHeader, requestBody);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NotNull retrofit2.Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                        try {
                            // Retrofit leaves body() null for non-2xx statuses, so such answers
                            // end here without a callback. The onError branch below is reached
                            // only by a 2xx status other than 200.
                            if (response.body() == null) {
                                return;
                            }

                            String responseStr = response.body().string();
                            int code = response.code();

                            if (code == NetRequestManager.RESPONSE_CODE_OK) {
                                baseCallBack.onSuccess(responseStr);
                            } else {
                                baseCallBack.onError(code, responseStr);
                            }
                        } catch (Exception e) {
                            baseCallBack.onError(-1, "postStartTimeInternal -> handle response exception");
                            Logs.e(TAG, "postStartTime Exception = " + e);
                        }
                    }

                    @Override
                    public void onFailure(@NotNull retrofit2.Call<ResponseBody> call, @NotNull Throwable t) {
                        Logs.e(TAG, "postStartTime onFailure");
                        baseCallBack.onError(-2, "postStartTimeInternal -> onFailure");
                    }
                });
            } catch (Exception e) {
                Logs.e(TAG, "postStartTime exception = " + e);
                baseCallBack.onError(-4, "postStartTimeInternal -> post request exception");
            }
        }
    }

    /**
     * Fire-and-forget: it schedules the delete request and returns.
     */
    public void postDeleteUser() {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                postDeleteUserInternal();
            }
        });
    }

    /**
     * Sends only the token and version headers. A 491 answer forces a token refresh and sends the
     * request again. Other statuses are ignored, and transport failures are only logged.
     */
    private void postDeleteUserInternal() {
        String iotToken = IotTokenManager.getInstance().getIotToken(false);
        if (iotToken != null) {
            DeleteUser deleteUser = HttpCall.createHttpCall(DeleteUser.class, CloudConstant.TEST_HTTP_BASE_URL);
            try {
                retrofit2.Call<ResponseBody> call = deleteUser.postDeleteUser(iotToken, 110018);

                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NotNull retrofit2.Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                        try {
                            ResponseBody answer = response.code() == RESPONSE_CODE_OK ? response.body() : response.errorBody();
                            if (answer != null) {
                                int code = response.code();
                                String responseStr = answer.string();
                                if (code != RESPONSE_CODE_OK) {
                                    if (code == RESPONSE_CODE_VERIFY_TOKEN_FAILED) {
                                        TaskScheduler.execute(() -> {
                                            String iotTokenTmp = IotTokenManager.getInstance().getIotToken(true);
                                            if (iotTokenTmp != null) {
                                                postDeleteUserInternal();
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Logs.e(TAG, "postDeleteUser Exception = " + e);
                        }
                    }

                    @Override
                    public void onFailure(@NotNull retrofit2.Call<ResponseBody> call, @NotNull Throwable t) {
                        Logs.e(TAG, "postDeleteUser onFailure");
                    }
                });
            } catch (Exception e) {
                Logs.e(TAG, "postDeleteUser exception = " + e);
            }
        }
    }

    /**
     * Retrofit service for ext/delUser. It has no body, so the user is known only from the token.
     */
    public interface DeleteUser {
        @Headers({
                "Content-Type: application/json;charset=UTF-8"
        })
        @POST("ext/delUser")
        retrofit2.Call<ResponseBody> postDeleteUser(
                @Header("Authorization") String token,
                @Header("version") int version);
    }

    /**
     * Moves the dial-list request onto TaskScheduler. The callback is called from Retrofit's
     * response callback.
     */
    public void fetchDialList(final FetchDialBody dialBody, final BaseCallBack<Response<ResponseBody>> callBack) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                fetchDialListInternal(dialBody, callBack);
            }
        });
    }

    /**
     * When APP_BASE_URL is null, this returns before any request and without calling the callback.
     */
    private void fetchDialListInternal(FetchDialBody bodyData, BaseCallBack<Response<ResponseBody>> callback) {
        Logs.d(TAG, "fetchDialList");
        if (CloudConstant.APP_BASE_URL == null) {
            return;
        }
        FetchDialList dialList = HttpCall.createHttpCall(FetchDialList.class, CloudConstant.APP_BASE_URL);
        RequestBody requestBody = BodyHelper.toRequestBody(bodyData);
        try {
            retrofit2.Call<ResponseBody> call = dialList.postFetchDialList(requestBody);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NotNull retrofit2.Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                    // Every HTTP answer, error statuses included, goes to onSuccess as the raw
                    // Response. Only a transport failure reaches onError.
                    callback.onSuccess(response);
                    try {
                        if (response.body() != null) {
                            int code = response.code();
                            String responseStr = response.body().string();
                        }
                    } catch (Exception e) {
                        Logs.e(TAG, "fetchDialList onResponse Exception = " + e);
                    }
                }

                @Override
                public void onFailure(@NotNull retrofit2.Call<ResponseBody> call, @NotNull Throwable t) {
                    Logs.e(TAG, "fetchDialList onFailure ");
                    callback.onError(CloudConstant.REQUEST_FAILURE, String.valueOf(t));
                }
            });
        } catch (Exception e) {
            Logs.e(TAG, "fetchDialList exception = " + e);
        }
    }


    /**
     * Retrofit service for watch/surface on the app server. It sends no token header.
     */
    public interface FetchDialList {

        @Headers({
                "Content-Type: application/json;charset=UTF-8"
        })
        @POST("watch/surface")
        Call<ResponseBody> postFetchDialList(
                @Body RequestBody body);
    }

    /**
     * postStartTime only schedules work, so the listener hears of success as soon as the
     * start-time request is queued, before any data has arrived. setSyncListener must run first,
     * because the listener is called here without a null check.
     */
    @Override
    public void startSync() {
        postStartTime();
        mSyncListener.onSyncSuccess();
    }

    @Override
    public void cancelSync() {

    }

    @Override
    public void setSyncListener(WatchDataSyncController.WatchDataSyncListener listener) {
        // Keeps one listener at a time: a later call replaces the earlier listener.
        this.mSyncListener = listener;
    }
}
