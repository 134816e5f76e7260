/*
 * Uploads and fetches heart-rate and step data over HTTP, giving each request an access token kept
 * in one shared field. The token is obtained lazily. The first save without a token enqueues an
 * auth request, and the response callback stores the token and, for heart-rate saves, performs the
 * pending upload. Later saves and fetches reuse the stored token through the two network
 * operators.
 */
package com.talletia.sports.watch.source;

import android.text.TextUtils;
import android.util.Log;

import com.talletia.sports.utils.http.BodyHelper;
import com.talletia.sports.utils.http.HttpCall;
import com.talletia.sports.watch.source.db.entity.daily.HeartRateData;
import com.talletia.sports.watch.source.db.entity.daily.StepData;
import com.talletia.sports.watch.source.network.data.ResponseData;
import com.talletia.sports.watch.source.network.data.TokenRequestBody;
import com.talletia.sports.watch.source.network.operater.HeartRateNetOperator;
import com.talletia.sports.watch.source.network.operater.StepNetOperator;
import com.talletia.sports.watch.source.network.service.AccountAuthService;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class NetworkWatchDataSource {

    private final StepNetOperator mStepNetOperator = new StepNetOperator();

    private HeartRateNetOperator mHeartRateNetOperator = new HeartRateNetOperator();

    /**
     * Null until a token response with a body arrives, and never cleared here, so the first token
     * obtained is reused for every later request.
     */
    private String mToken;

    /**
     * Returns the cached token if one exists. Otherwise it starts an asynchronous token request
     * and returns null. The token is stored only when the response arrives, so only a later call
     * sees it; the data, if given, is uploaded with it then.
     */
    public String getToken(HeartRateData data) {
        if (mToken != null) {
            return mToken;
        }
        AccountAuthService service = HttpCall.createHttpCall(AccountAuthService.class);
        RequestBody body = BodyHelper.toRequestBody(new TokenRequestBody());
        // The try only covers errors thrown while enqueuing; network and HTTP failures arrive in
        // onFailure instead. Each call made while mToken is still null enqueues another request.
        try {
            service.getToken(body).enqueue(new retrofit2.Callback<ResponseData<AccountAuthService.TokenValue>>() {
                @Override
                public void onResponse(Call<ResponseData<AccountAuthService.TokenValue>> call, Response<ResponseData<AccountAuthService.TokenValue>> response) {
                    Log.e("AppSports", "onResponse : " + response);
                    ResponseData<AccountAuthService.TokenValue> responseData = response.body();
                    // Retrofit gives a null body for unsuccessful HTTP statuses, so the token
                    // stays unset and the data passed in is not uploaded.
                    if (responseData == null) {
                        return;
                    }
                    mToken = responseData.mData.token;
                    if (data != null) {
                        mHeartRateNetOperator.saveHeartRateData(mToken, data);
                    }
                }

                @Override
                public void onFailure(Call<ResponseData<AccountAuthService.TokenValue>> call, Throwable t) {
                    Log.e("AppSports", "onFailure : ", t);
                }
            });
        } catch (Exception e) {
            Log.e("AppSports", "Error : ", e);
        }
        return null;
    }

    public void saveHeartRateData(HeartRateData data) {
        // Without a token, this call starts the token request, which uploads this data when the
        // token comes.
        if (TextUtils.isEmpty(mToken)) {
            getToken(data);
        } else {
            mHeartRateNetOperator.saveHeartRateData(mToken, data);
        }
    }

    public void fetchHeartRateData() {
        // Passes the token as it stands, which is null before any token response has arrived.
        mHeartRateNetOperator.fetchHeartRateData(mToken);
    }

    public void saveStepData(StepData stepData) {
        // Unlike heart-rate saves, the token request gets no data here, so this step record is not
        // uploaded; only a call made after the token arrives sends steps.
        if (TextUtils.isEmpty(mToken)) {
            getToken(null);
        } else {
            mStepNetOperator.save(mToken, stepData);
        }
    }
}
