/*
 * Handles sign-in against an account server and the first profile lookup after it.
 * getZteAccountInfoFromServer raises the loading-dialog event, then calls
 * getUserAccountInfoFromIotServer on a background task. That method posts the network request and
 * turns the reply into a LoginAccountData. Success is published through
 * mZteAccountDataSuccessEvent as a one-entry SparseArray, and a refused login clears the dialog
 * event. getUserAccountInfoFromServer is a separate path that signs its query with an RSA key read
 * from a raw resource. Both parsers store the returned phone as USER_ID and the token as
 * USER_TOKEN in shared preferences, while checkUserExist and the image helpers stand apart from
 * the login flow.
 */
package com.talletia.sports.home.viewmodel;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.webkit.URLUtil;

import androidx.lifecycle.ViewModel;

import com.talletia.sports.Data.account.LoginAccountData;
import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.callback.BaseCallBack;
import com.talletia.sports.cloud.task.GetBitMapFromCloudTask;
import com.talletia.sports.guide.server.Https;
import com.talletia.sports.guide.server.Nonce;
import com.talletia.sports.guide.server.UserAccountDefine;
import com.talletia.sports.home.settings.user.source.db.entity.UserData;
import com.talletia.sports.iot.request.FetchType;
import com.talletia.sports.iot.request.NetRequestManager;
import com.talletia.sports.iot.request.data.FetchDataParser;
import com.talletia.sports.iot.request.data.FetchZteAccountDataBody;
import com.talletia.sports.iot.request.fetched.data.UserResponse;
import com.talletia.sports.user.ICheckUserExistCallBack;
import com.talletia.sports.utils.LoginUtils;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.SharedPreferencesManager;
import com.talletia.sports.utils.SingleLiveEventCommon;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.source.WatchDataRepository;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class LoginViewModelZTE extends ViewModel {

    /**
     * Key under which the success SparseArray holds the LoginAccountData; observers look the
     * payload up with this value.
     */
    public static final int HTTPS_GET_ACCOUNT_DATA_SUCCESS = 1038;
    public static final String USER_LOCAL_PATH = "/user";
    public static final String IMG_NAME = "headImage.png";
    private static final String TAG = "LoginViewModel";
    private static final String PATH_SPE = "/";
    /**
     * Error code given to getBitMapFromCloud's callback when there is no network.
     */
    private static final int INTERNAL_NETWORK_EXCEPTION = -1;
    // App id registered at the account service.
    private static final String ACCOUNT_APPID = "YOUR_ACCOUNT_APP_ID";

    /**
     * Observed by the UI. Values are posted from background tasks, except the first true on the
     * dialog event, which is set on the caller's thread.
     */
    private SingleLiveEventCommon<SparseArray<Object>> mZteAccountDataSuccessEvent =
        new SingleLiveEventCommon<>();

    private SingleLiveEventCommon<Boolean> mLoginDialogEvent =
        new SingleLiveEventCommon<>();

    private SingleLiveEventCommon<Drawable> mDrawableSingleEvent =
        new SingleLiveEventCommon<>();

    public SingleLiveEventCommon<SparseArray<Object>> getZteAccountDataSuccessEvent() {
        return mZteAccountDataSuccessEvent;
    }

    public SingleLiveEventCommon<Boolean> getLoginDialog() {
        return mLoginDialogEvent;
    }

    public SingleLiveEventCommon<Drawable> getDrawableSingleEvent() {
        return mDrawableSingleEvent;
    }

    /**
     * Writes the bitmap as a PNG under the app's files directory in user/, named from the stored
     * USER_ID with each digit 0 through 6 turned into an underscore. For example, "1234789" gives
     * "____789headImage.png". The bitmap is recycled afterwards, so the caller must not use it
     * again, and the path is returned whether or not the write succeeded.
     */
    public String saveHeadImageToFile(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Logs.d(TAG, "enter saveHeadImageToFile()");
        String userId = SharedPreferencesManager.getString("USER_ID");
        String path = SportsApplication.sAppContext.getFilesDir().getPath();
        userId = userId.replaceAll("[0-6]", "_");
        String sPath = path + USER_LOCAL_PATH + PATH_SPE + userId + IMG_NAME;
        boolean success = Utils.checkPath(path, USER_LOCAL_PATH, PATH_SPE + userId + IMG_NAME);
        if (success) {
            File file = Utils.createFile(sPath);
            if (file != null && Utils.saveAsPng(file, bitmap)) {
                try {
                    // The 300 ms pause happens only after a successful PNG write, and it blocks
                    // the calling thread.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (bitmap != null) {
            bitmap.recycle();
        }
        return sPath;
    }

    public void getBitMapFromCloud(String url, BaseCallBack back) {
        Logs.d(TAG, "enter getBitMapFromCloud()");
        // The no-network check applies only when a callback is given; without one, the request
        // goes on.
        if (back != null && !LoginUtils.hasNetwork()) {
            back.onError(INTERNAL_NETWORK_EXCEPTION,
                SportsApplication.sAppContext.getString(R.string.upgrade_no_network));
            return;
        }
        boolean isNetWorkUrl = URLUtil.isNetworkUrl(url);
        // A URL that is not http or https returns silently, with no callback.
        if (!isNetWorkUrl) {
            return;
        }
        TaskScheduler.execute(new GetBitMapFromCloudTask(url, back));
    }

    /**
     * Builds a UserData from the login result, then decides on a background task whether a profile
     * exists. The answer reaches back on that task's thread. If WatchDataRepository.getInstance()
     * is null, nothing runs and back is never called.
     */
    public void checkUserExist(LoginAccountData accountData, ICheckUserExistCallBack back) {
        Logs.e(TAG, "CHECK USER EXITS ===");
        final UserData userData = new UserData();
        userData.setUserId(accountData.getUserId());
        userData.setAccessToken(accountData.getAccessToken());
        userData.setPhone(accountData.getPhone());
        userData.setHeadIconUrl(accountData.getHeadUrl());
        WatchDataRepository watchDataRepository = WatchDataRepository.getInstance();
        if (watchDataRepository != null) {
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    UserData userDataDB = watchDataRepository.getUserDataFromId(userData.getUserId());
                    UserResponse userResponse = null;
                    // Server profile data is fetched only for the internal flavor; otherwise
                    // userResponse stays null.
                    if (Utils.flavorAreaInternal()) {
                        String userInfo = NetRequestManager.getInstance().fetchDataResult(FetchType.USER_INFO);
                        if (userInfo != null) {
                            userResponse = FetchDataParser.parseUserInfo(userInfo);
                        }
                    }
                    // With no local row, server profile data gives onUserExist with the server's
                    // birthday, gender, height and weight, and no server data gives
                    // onUserNotExist. A local row always gives onUserExist, with server fields
                    // copied only when a response was parsed. The local row serves only this null
                    // check; none of its fields are copied into userData.
                    if (userDataDB == null) {
                        Logs.d(TAG, "userDataDB == null");
                        if (userResponse != null && userResponse.getData() != null) {
                            userData.setBirthday(userResponse.getBirthday());
                            userData.setGender(userResponse.getGender());
                            userData.setHeight(userResponse.getHeight());
                            userData.setWeight(userResponse.getWeight());
                            back.onUserExist(userData);
                        } else {
                            back.onUserNotExist(userData);
                        }
                    } else {
                        Logs.d(TAG, "userDataDB != null");
                        if (userResponse != null) {
                            userData.setBirthday(userResponse.getBirthday());
                            userData.setGender(userResponse.getGender());
                            userData.setHeight(userResponse.getHeight());
                            userData.setWeight(userResponse.getWeight());
                        }
                        back.onUserExist(userData);
                    }
                }
            });
        }
    }

    /**
     * Overwrites the body fields of the given UserData in place with the same values
     * AccountManagementViewModel.setDefaultUserInfo uses, then saves it; unlike that method, no
     * wear hand is set.
     */
    public void saveDefaultInfoToDB(UserData userData) {
        userData.setGender(1);
        userData.setBirthday("1990-01-01");
        userData.setHeight("170");
        userData.setWeight("70");
        WatchDataRepository.getInstance().saveUserData(userData);
    }

    /**
     * Get account info from server.
     */
    public void getZteAccountInfoFromServer(final String token) {
        Logs.d(TAG, "getZteAccountInfoFromServer()");
        // The dialog event is raised before the token check, so an empty token leaves it at true
        // with no later event.
        mLoginDialogEvent.setValue(true);
        if (!TextUtils.isEmpty(token)) {
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        getUserAccountInfoFromIotServer(token, new BaseCallBack<Object>() {
                            @Override
                            public void onSuccess(Object obj) {
                                // A success payload that is not a LoginAccountData is dropped
                                // without any event, leaving the dialog flag unchanged.
                                if (obj instanceof LoginAccountData) {
                                    LoginAccountData data = (LoginAccountData) obj;
                                    Logs.d(TAG, "GET ACCOUNT INFO FROM SERVER SUCCESS!");
                                    mZteAccountDataSuccessEvent.postValue(
                                        handlerEventMap(HTTPS_GET_ACCOUNT_DATA_SUCCESS, data));
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                // A refused login closes the loading dialog (postValue: off the
                                // main thread, as in onSuccess).
                                Logs.d(TAG, "errorCode = " + errorCode + "errorMessage = " + errorMessage);
                                mLoginDialogEvent.postValue(false);
                            }
                        });
                    } catch (Exception e) {
                        // An exception thrown while starting the request is only printed; no event
                        // clears the dialog.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sends the token and app id through NetRequestManager.fetchZteAccountData and maps the reply
     * onto callback. Status 200 is parsed into a LoginAccountData, 400 and 11004 get fixed
     * messages, and any other status gets an empty message. Errors reported by the request layer
     * pass through unchanged.
     */
    public void getUserAccountInfoFromIotServer(final String accessToken,
                                                final BaseCallBack<Object> callback) {
        Logs.d(TAG, "enter getUserAccountInfoFromIotServer()");
        FetchZteAccountDataBody requestData = new FetchZteAccountDataBody(accessToken,
            ACCOUNT_APPID);
        BaseCallBack<Response<ResponseBody>> okHttpCallBack = new BaseCallBack<Response<ResponseBody>>() {
            @Override
            public void onSuccess(Response<ResponseBody> responseBody) {
                try {
                    // Retrofit hands a 4xx answer's body as errorBody(). With no body at all, no
                    // callback is made.
                    ResponseBody body = responseBody.isSuccessful() ? responseBody.body() : responseBody.errorBody();
                    if (body != null) {
                        int code = responseBody.code();
                        // string() consumes the body, so it is read once here and the text is
                        // reused for parsing.
                        String boundResponse = body.string();
                        if (code == 200) {
                            LoginAccountData accountData = responseStrToLoginAccountData(boundResponse, accessToken);
                            callback.onSuccess(accountData);
                        } else if (code == 400) {
                            callback.onError(code, "account server error!");
                        } else if (code == 11004) {
                            callback.onError(code, "Invalid_accesstoken");
                        } else {
                            callback.onError(code, "");
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading or parsing, including one thrown by callback
                    // itself, is only logged, so callback then gets neither onSuccess nor onError.
                    Logs.e(TAG, "fetchDialList onResponse Exception = " + e);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }
        };
        NetRequestManager.getInstance().fetchZteAccountData(requestData, okHttpCallBack);
    }


    /**
     * Runs the request inline through Https.doRequest and reads its status right after, so
     * callback is invoked on the caller's thread.
     */
    public void getUserAccountInfoFromServer(final String token,
                                             final BaseCallBack<Object> callback) throws Exception {
        Logs.d(TAG, "enter getUserAccountInfoFromServer()");
        // A 32-character nonce and a timestamp of eight digits, a dot and six digits, in the
        // default locale, make each signed string differ between calls.
        String nonce = Nonce.createNoncestr(32);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd.HHmmss", Locale.getDefault());
        Date currentDate = new Date();
        String timestamp = sdf.format(currentDate);
        // The signature covers the unencoded values in this exact key order. The query below
        // URL-encodes timestamp, token and the Base64 signature, whose +, / and = must be escaped,
        // and appends sign last.
        String data = String.format("appid=%s&nonce=%s&timestamp=%s&token=%s",
            ACCOUNT_APPID, nonce, timestamp, token);
        String sign = sign(data, loadPrivateKey());
        String params = String.format("appid=%s&nonce=%s&timestamp=%s&token=%s&sign=%s",
            ACCOUNT_APPID, nonce, URLEncoder.encode(timestamp, "utf-8"),
            URLEncoder.encode(token, "utf-8"), URLEncoder.encode(sign, "utf-8"));
        Https request = new Https(UserAccountDefine.HTTPS_ACCOUNT_URL + "?" + params);
        request.doRequest();
        int status = request.getStatus();
        Log.d("AppSports", "HttpsGet status = " + status);
        if (status == UserAccountDefine.HTTPS_GET_STATUS_SUCCESS) {
            JSONObject json = new JSONObject(request.getResp());
            LoginAccountData userData = new LoginAccountData();
            String phone = (json.getString("phone"));
            userData.setAccessToken(token);
            userData.setUserId(phone);
            userData.setPhone(json.getString("phone"));
            userData.setHeadUrl(json.getString("imageUrl"));
            boolean b = false;
            String stringUserId = SharedPreferencesManager.getString("USER_ID");
            // When the returned phone differs from the stored USER_ID, the boolean preference
            // named here is reset to false before the id is replaced. Both branches below write
            // the same values, so USER_ID and USER_TOKEN always end up as this phone and token.
            if ((phone != null) && !stringUserId.equals(phone)) {
                SharedPreferencesManager.putBoolean("nubia_guide_bonded", b);
            }
            if (SharedPreferencesManager.getString("USER_ID").equals("")) {
                SharedPreferencesManager.putString("USER_ID", phone);
                SharedPreferencesManager.putString("USER_TOKEN", token);
            } else {
                SharedPreferencesManager.putString("USER_ID", phone);
                SharedPreferencesManager.putString("USER_TOKEN", token);
            }
            callback.onSuccess(userData);
        } else {
            // On any other status, the raw response text becomes the error message.
            callback.onError(request.getStatus(), request.getResp());
        }
    }

    /**
     * Decodes a Base64 PKCS#8 RSA private key, signs the UTF-8 bytes of content with SHA1withRSA
     * and returns the signature as Base64. Any failure, such as bad key text or an unknown
     * algorithm, is printed and yields null.
     */
    public static String sign(String content, String privateKey) {
        Log.d("AppSports", "sign()---");
        try {
            PKCS8EncodedKeySpec priPkcs8 = new PKCS8EncodedKeySpec(Base64.decodeBase64(privateKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPkcs8);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(priKey);
            signature.update(content.getBytes("UTF-8"));
            byte[] signed = signature.sign();
            return Base64.encodeBase64String(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joins the resource's lines with no separators. A line is appended only once a later line has
     * been read. For a header, three key lines and a footer, the result is the three key lines run
     * together. If a blank line follows the footer, the footer is kept and the blank line dropped.
     */
    private String loadPrivateKey() throws IOException {
        Log.d("AppSports", "loadPrivateKey()---");
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(SportsApplication.sAppContext.getResources()
                .openRawResource(R.raw.rsa_private_key_pkcs8)));
            StringBuilder result = new StringBuilder();
            String line = null;
            // Skip the PEM header; the last line (footer) is never appended.
            br.readLine();
            line = br.readLine();
            while (true) {
                String nextLine = br.readLine();
                if (nextLine == null) {
                    break;
                }
                result.append(line);
                line = nextLine;
            }
            return result.toString();
        } finally {
            if (br != null) {
                br.close();
            }
        }
    }

    /**
     * Wraps a single payload under eventId, e.g. key 1038 holding the LoginAccountData.
     */
    private static SparseArray<Object> handlerEventMap(int eventId, Object object) {
        SparseArray<Object> eventMap = new SparseArray<Object>();
        eventMap.put(eventId, object);
        return eventMap;
    }

    /**
     * Reads the fields from a nested "data" object, with the avatar under "imgUrl" rather than the
     * top-level "imageUrl" used by getUserAccountInfoFromServer. On JSONException the partly
     * filled object is still returned and the preference updates are skipped. If "phone" is
     * missing, no field is set at all.
     */
    private LoginAccountData responseStrToLoginAccountData(String boundResponse, String token) {
        Logs.d(TAG, "enter responseStrToLoginAccountData()");
        LoginAccountData userData = new LoginAccountData();
        try {
            JSONObject json = new JSONObject(boundResponse);
            String phone = (json.getJSONObject("data").getString("phone"));
            userData.setAccessToken(token);
            userData.setUserId(phone);
            userData.setUserName(json.getJSONObject("data").getString("userName"));
            userData.setPhone(json.getJSONObject("data").getString("phone"));
            userData.setHeadUrl(json.getJSONObject("data").getString("imgUrl"));
            boolean b = false;
            String stringUserId = SharedPreferencesManager.getString("USER_ID");
            if ((phone != null) && !stringUserId.equals(phone)) {
                SharedPreferencesManager.putBoolean("nubia_guide_bonded", b);
            }
            if (SharedPreferencesManager.getString("USER_ID").equals("")) {
                SharedPreferencesManager.putString("USER_ID", phone);
                SharedPreferencesManager.putString("USER_TOKEN", token);
            } else {
                SharedPreferencesManager.putString("USER_ID", phone);
                SharedPreferencesManager.putString("USER_TOKEN", token);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userData;
    }
}
