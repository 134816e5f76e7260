/*
 * Drives OAuth authorization for a client app, either through a web page (WebOAuthActivity) or
 * through the account app's bound service, and passes the resulting code or error to the caller.
 * Each flow checks the shared OAuthInfo, sets its response type, creates a fresh
 * ServiceRequestHandler and stores an OAuthResponse that wraps a CallBackAdapter. The adapter
 * forwards results and then calls destroy, which releases the handler. Service work runs in
 * ServiceAsyncRequest.processRequest, and handlerCallBack posts results to the main thread.
 * Starting a second flow on one proxy replaces mOAuthResponse and mServiceHandler, and a pending
 * request still reads these fields.
 */
package cn.dradaria.oauthsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.dradaria.binder.IBinderService;
import cn.dradaria.nbaccount.SDKLogUtils;
import cn.dradaria.oauthsdk.aidl.IOAuthAccountService;
import cn.dradaria.oauthsdk.aidl.ServiceAsyncRequest;
import cn.dradaria.oauthsdk.aidl.ServiceRequestHandler;
import cn.dradaria.oauthsdk.api.NetApis;
import cn.dradaria.oauthsdk.api.NetResponse;
import cn.dradaria.oauthsdk.response.OAuthCallBack;
import cn.dradaria.oauthsdk.response.OAuthResponse;
import cn.dradaria.oauthsdk.response.OAuthTokenCallBack;
import cn.dradaria.oauthsdk.response.OAuthUseInfoCallBack;
import cn.dradaria.oauthsdk.response.WebSynLoginCallBack;
import cn.dradaria.oauthsdk.ui.WebOAuthActivity;
import cn.dradaria.oauthsdk.utils.BundleUtils;
import cn.dradaria.oauthsdk.utils.CetificationLackingException;
import cn.dradaria.oauthsdk.utils.PackageUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class OAuthManagerProxy implements IOAuthManager {

    /**
     * Bound to the main looper so handlerCallBack delivers results on the UI thread, whichever
     * thread produced them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OAuthInfo mOAuthInfo;
    /**
     * Set by checkParams and ssWebOneKeyOAuthCode, and cleared by destroy once a flow ends.
     */
    private OAuthTokenCallBack mCallBack;
    private IUserInfoManager mStub;
    private ServiceRequestHandler mServiceHandler;
    /**
     * Latest response wrapper. Service requests and jumpToLoginActivity read this field when they
     * run, not when they are created.
     */
    private OAuthResponse mOAuthResponse;

    public OAuthManagerProxy(OAuthInfo oauthInfo) {
        mOAuthInfo = oauthInfo;
        mStub = new UserManagerProxy();

    }

    @Override
    public void webOAuthImplicitToken(OAuthTokenCallBack callBack, Context context) {

        // Throws IllegalArgumentException before any field is changed if the info lacks a client
        // id or a redirect URI.
        checkParams(mOAuthInfo, callBack);
        // The response type is stored in the OAuthInfo, so it must be set before
        // goToWebOAuthActivity puts that object into the intent.
        mOAuthInfo.setResponseType("token");
        mServiceHandler = new ServiceRequestHandler(context);
        OAuthCallBack oAuthCallBack = new CallBackAdapter(mOAuthInfo, callBack);
        mOAuthResponse = new OAuthResponse(oAuthCallBack);
        goToWebOAuthActivity(context, mOAuthInfo, mOAuthResponse);
    }

    private void goToWebOAuthActivity(Context context, OAuthInfo oauthInfo, OAuthResponse response) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The info is serialized into the extras, so the started activity gets a copy, and later
        // changes to mOAuthInfo do not reach it.
        bundle.putSerializable("oauthinfo", oauthInfo);
        bundle.putParcelable("oauth_response", response);
        intent.putExtras(bundle);
        intent.setClass(context, WebOAuthActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void webOAuthorizationCode(OAuthTokenCallBack callBack, Context context) {

        checkParams(mOAuthInfo, callBack);
        mOAuthInfo.setResponseType("code");
        mServiceHandler = new ServiceRequestHandler(context);
        OAuthCallBack oAuthCallBack = new CallBackAdapter(mOAuthInfo, callBack);
        mOAuthResponse = new OAuthResponse(oAuthCallBack);
        goToWebOAuthActivity(context, mOAuthInfo, mOAuthResponse);

    }


    @Override
    public void ssOAuthCode(OAuthTokenCallBack callBack, Context context) {

        checkParams(mOAuthInfo, callBack);
        // Unlike the web flows, the adapter and response are built inside requestOAuth, which
        // chooses between the account app and the web page.
        mOAuthInfo.setResponseType("code");
        mServiceHandler = new ServiceRequestHandler(context);
        requestOAuth(callBack, context);
    }


    @Override
    public void jumptoCertificationActivity(Activity activity) throws CetificationLackingException {
        // Explicit intent to the account app's certification screen, and request code 10001
        // returns to the caller's onActivityResult. Any launch failure, such as the app not being
        // installed, becomes CetificationLackingException.
        Intent intent = new Intent();
        intent.setClassName("cn.dradaria.accounts", "cn.dradaria.accounts.details.certification.CertificationActivity");
        intent.setAction("cn.dradaria.account.CERTIFICATION_ACTION");
        try {
            activity.startActivityForResult(intent, 10001);
        } catch (Exception e) {
            throw new CetificationLackingException();
        }
    }


    private void checkParams(OAuthInfo oauthInfo, OAuthTokenCallBack callBack) {

        if (oauthInfo == null) {
            throw new IllegalArgumentException("oauthinfo is null");
        }

        if (TextUtils.isEmpty(oauthInfo.getClientId())) {
            throw new IllegalArgumentException("client_id is null");
        }

        if (TextUtils.isEmpty(oauthInfo.getRedirectUri())) {
            throw new IllegalArgumentException("redirect_uri is empty");
        }

        mCallBack = callBack;

    }


    /**
     * Wraps the caller's callback. Success and error are forwarded and then end the flow through
     * destroy, while onCode first exchanges the access token for a code through handleOutBundle.
     */
    class CallBackAdapter extends OAuthCallBackAdapter {

        public CallBackAdapter(OAuthInfo oauthInfo, OAuthCallBack callBack) {
            super(callBack);
        }

        public CallBackAdapter(OAuthCallBack callBack) {
            super(callBack);
        }


        @Override
        public void onError(final OAuthError error) throws RemoteException {
            mOAuthBack.onError(error);
            // destroy runs after the caller's callback, so the service handler is released only
            // once the result has been delivered.
            OAuthManagerProxy.this.destroy();
        }

        @Override
        public void onSuccess(final OAuthToken result) throws RemoteException {
            mOAuthBack.onSuccess(result);
            OAuthManagerProxy.this.destroy();
        }

        @Override
        public void onUserInfo(UserInfo info) throws RemoteException {
            mOAuthBack.onUserInfo(info);
        }

        @Override
        public void onCode(final Bundle outBundle) throws RemoteException {
            // handleOutBundle calls NetApis, so it runs on a new thread. It gets a null context,
            // so a 3006 reply is reported as an error instead of opening the login screen.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Wrapping this adapter means the final result passes through onSuccess or
                    // onError above, and so it reaches destroy.
                    handleOutBundle(outBundle, new OAuthResponse(CallBackAdapter.this), null);
                }
            }).start();

        }

        @Override
        public void onToken(Bundle outBundle) throws RemoteException {
            //nothing

        }
    }


    /**
     * 通过帐号应用获取code，不支持时改用网页授权
     *
     * @param oAuthCallBack
     * @param context
     */
    private void requestOAuth(OAuthCallBack oAuthCallBack, final Context context) {
        OAuthCallBack callBack = new CallBackAdapter(mOAuthInfo, oAuthCallBack);
        mOAuthResponse= new OAuthResponse(callBack);
        boolean isSupApp = PackageUtils.isNubiaSupportOAuthVersion(context);
        PackageUtils.isCheckAccountPermisson(context);
        SDKLogUtils.d(OAuthManagerProxy.class.getName(),"isNubiaSupportOAuthVersion:" + isSupApp);
        // When the account app does not support OAuth, the flow falls back to the web page with
        // the same response.
        if (!isSupApp) {
            goToWebOAuthActivity(context,mOAuthInfo,mOAuthResponse);
        } else {
            ServiceAsyncRequest serviceAsyncRequest = new ServiceAsyncRequest() {
                @Override
                protected void processRequest(final IBinderService serviceBinder) {

                    OAuthInfo oAuthInfo = mOAuthInfo;
                    OAuthResponse response = mOAuthResponse;
                    Bundle inBundle = BundleUtils.genInBundleOAuthInfo(oAuthInfo);
                    Bundle outBundle = new Bundle();
                    try {
                        // Binder 0 of the bound service is used as the OAuth account interface.
                        // getCode fills outBundle, and an empty oauth_access_token opens the
                        // account app instead of asking the server for a code.
                        IOAuthAccountService iOAuthAccountService = IOAuthAccountService.Stub.asInterface(serviceBinder.queryBinder(0));
                        iOAuthAccountService.getCode(inBundle, outBundle);//access_token
                        String accessToken = outBundle.getString("oauth_access_token", "");
                        if (TextUtils.isEmpty(accessToken)) {
                            inBundle = BundleUtils.genInBundleOAuthInfo(oAuthInfo);
                            startApkLogin(context,response,inBundle);
                        } else {
                            handleOutBundle(outBundle, response, context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure while talking to the service falls back to the web page
                        // instead of reporting an error.
                        goToWebOAuthActivity(context, oAuthInfo,response);
                    }
                }
            };
            mServiceHandler.sendRequest(serviceAsyncRequest);

        }
    }

    /**
     * One-key variant: it needs a supporting account app and a passing permission check, and it
     * reports error 2000 instead of falling back to the web. If isAccountLogin returns false, it
     * opens the account app's login screen at once without contacting the service.
     */
    private void requestWebssOAuth(OAuthCallBack oAuthCallBack, final Context context) {
        OAuthCallBack callBack = new CallBackAdapter(mOAuthInfo, oAuthCallBack);
        mOAuthResponse = new OAuthResponse(callBack);
        boolean isSupApp = PackageUtils.isNubiaSupportOAuthVersion(context);
        boolean isOpen = PackageUtils.isCheckAccountPermisson(context);


        if (isSupApp && isOpen) {

            if(!PackageUtils.isAccountLogin(context)){
                Bundle inBundles = BundleUtils.genInBundleOAuthInfo(mOAuthInfo);
                startApkLogin(context, mOAuthResponse, inBundles);
                return;
            }

            ServiceAsyncRequest serviceAsyncRequest = new ServiceAsyncRequest() {
                @Override
                protected void processRequest(final IBinderService serviceBinder) {

                    OAuthInfo oAuthInfo = mOAuthInfo;
                    OAuthResponse response = mOAuthResponse;
                    Bundle inBundle = BundleUtils.genInBundleOAuthInfo(oAuthInfo);
                    Bundle outBundle = new Bundle();
                    try {
                        IOAuthAccountService iOAuthAccountService = IOAuthAccountService.Stub.asInterface(serviceBinder.queryBinder(0));
                        iOAuthAccountService.getCode(inBundle, outBundle);//access_token

                        String accessToken = outBundle.getString("oauth_access_token", "");
                        if (TextUtils.isEmpty(accessToken)) {
                            inBundle = BundleUtils.genInBundleOAuthInfo(oAuthInfo);
                            startApkLogin(context, response, inBundle);
                        } else {
                            handleOutBundle(outBundle, response, context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        OAuthError error = new OAuthError(" 2001", "exception");
                        // Reports through the current mOAuthResponse field, not the local response
                        // captured above.
                        handlerCallBack(mOAuthResponse, null, error);
                    }
                }
            };
            mServiceHandler.sendRequest(serviceAsyncRequest);
        } else {
            OAuthError error = new OAuthError("2000", "app no support");
            handlerCallBack(mOAuthResponse, null, error);
        }
    }


    /**
     * 处理回去得数据，最终code 回调给客户端
     *
     * @param outBundle
     * @param oAuthCallBack
     */
    private void handleOutBundle(Bundle outBundle, OAuthCallBack oAuthCallBack, Context context) {
        // A missing bundle or empty token is reported as error 3010 login_cancel. Otherwise the
        // token, client id, scope and state are sent to NetApis.getCode, whose reply is used
        // directly.
        if (outBundle == null || TextUtils.isEmpty(outBundle.getString("oauth_access_token", ""))) {
            OAuthError error = new OAuthError("3010", "login_cancel");
            handlerCallBack(oAuthCallBack, null, error);
            return;
        }
        String accessToken = outBundle.getString("oauth_access_token", "");
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("access_token", accessToken);
        params.put("client_id", mOAuthInfo.getClientId());
        params.put("scope", mOAuthInfo.getScope());
        params.put("state", mOAuthInfo.getState());
        NetResponse netResponse = NetApis.getInstance().getCode(params);
        int code = netResponse.getCode();
        SDKLogUtils.d("response_code:" + code);
        // With a context, code 3006 opens the account app's login screen instead of calling back.
        // From onCode the context is null, so 3006 goes to the error branch.
        if (context != null && code == 3006) {
            jumpToLoginActivity(context);
            return;
        }

        // Code 0 with a body builds an OAuthToken from the returned code and state. A failed cast
        // or lookup is reported as "json exception".
        if (code == 0 && netResponse.getResponse() != null) {
            try {
                String oauthCode = (String) netResponse.get("code");
                Map<String, String> prams = new LinkedHashMap<String, String>();
                prams.put("code", oauthCode);
                prams.put("state", (String) netResponse.get("state"));
                OAuthToken authToken = new OAuthToken(prams);
                handlerCallBack(oAuthCallBack, authToken, null);

            } catch (Exception e) {
                e.printStackTrace();
                OAuthError error = new OAuthError("json exception", "json exception");
                handlerCallBack(oAuthCallBack, null, error);
            }
        } else {
            // Any other reply becomes an error with the numeric code as text, e.g. code 1005 with
            // message m gives OAuthError("1005", m).
            OAuthError error = new OAuthError(String.valueOf(code), netResponse.getMessage());
            handlerCallBack(oAuthCallBack, null, error);
        }

    }


    private void jumpToLoginActivity(Context context) {
        OAuthInfo oAuthInfo = mOAuthInfo;
        // Uses the mOAuthResponse field, not the callback that handleOutBundle received.
        OAuthResponse response = mOAuthResponse;
        Bundle inBundle = BundleUtils.genInBundleOAuthInfo(oAuthInfo);
        startApkLogin(context, response, inBundle);
    }

    /**
     * callback on the main thread
     */
    private void handlerCallBack(final OAuthCallBack oAuthCallBack, final OAuthToken oAuthToken, final OAuthError error) {
        // A token takes precedence over an error, and if both are null nothing is called.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (oAuthToken != null) {
                    oAuthCallBack.onSuccess(oAuthToken);
                } else if (error != null) {
                    oAuthCallBack.onError(error);
                }
            }
        };
        mHandler.post(runnable);
    }


    private void destroy() {
        // Releases the service binding held for the flow and drops the stored caller callback.
        if (mServiceHandler != null) {
            mServiceHandler.release();
        }
        if (mCallBack != null) {
            mCallBack = null;
        }
    }


    @Override
    public void getUserOpenInfo(String accessToken, String openId, OAuthUseInfoCallBack callBack) {
        if (mStub != null) {
            mStub.getUserOpenInfo(accessToken, openId, callBack);
        }
    }

    private void startApkLogin(Context context, OAuthResponse oAuthResponse, Bundle inBundle) {
        Intent i = new Intent();
        i.setAction("cn.dradaria.account.OAUTH_ACTION");
        // Package name and SDK version go both on the intent and into inBundle. putExtras then
        // copies inBundle's keys over the intent's own keys.
        i.putExtra("packagename",context.getPackageName());
        i.putExtra("SDK_VERSION","1.0.3");
        if(inBundle != null){
            inBundle.putString("packagename", context.getPackageName());
            inBundle.putString("SDK_VERSION", "1.0.3");
            i.putExtras(inBundle);
        }
        i.setClassName("cn.dradaria.accounts", "cn.dradaria.accounts.AccountIntroActivity");
        // Added after putExtras, so a key of the same name in inBundle cannot replace the
        // response.
        i.putExtra("oauth_response", oAuthResponse);
        context.startActivity(i);
    }


    /**
     * oauth接口--请求用户直接使用ss帐号进行同步登录
     *
     * @param callBack
     */
    @Override
    public void ssWebOneKeyOAuthCode(OAuthTokenCallBack callBack,final Context context) {
        // Unlike checkParams, invalid settings are reported through callBack.onError with code "0"
        // instead of being thrown, and no field is changed.
        if (mOAuthInfo == null) {
            callBack.onError(new OAuthError("0", "oauthinfo is null"));
            return;
        }
        if (TextUtils.isEmpty(mOAuthInfo.getClientId())) {
            callBack.onError(new OAuthError("0", "client_id is null"));
            return;
        }
        if (TextUtils.isEmpty(mOAuthInfo.getRedirectUri())) {
            callBack.onError(new OAuthError("0", "redirect_uri is empty"));
            return;
        }
        mCallBack = callBack;
        mOAuthInfo.setResponseType("code");
        mServiceHandler = new ServiceRequestHandler(context);
        requestWebssOAuth(callBack,context);
    }


    @Override
    public void appWebSynlogin(final String webUrl, final WebSynLoginCallBack callBack, final Activity activity) {
        // This flow needs no OAuthInfo, and the handler holds the application context rather than
        // the activity.
        mServiceHandler = new ServiceRequestHandler(activity.getApplicationContext()); 
        boolean isSupport = PackageUtils.isNubiaSupportWebSynLogin(activity);
        // Unsupported account apps get onError synchronously on the calling thread.
        if(!isSupport){
            callBack.onError("app no support");
            return;
        }
        ServiceAsyncRequest serviceAsyncRequest = new ServiceAsyncRequest() {
            @Override
            protected void processRequest(IBinderService iBinderService) {
                try {
                    SDKLogUtils.d("webUrl",webUrl);
                    IOAuthAccountService iOAuthAccountService = IOAuthAccountService.Stub.asInterface(iBinderService.queryBinder(0));
                    Bundle bundle = new Bundle();
                    bundle.putString("web_url",webUrl);
                    Bundle outBundle = new Bundle();
                    iOAuthAccountService.appWebSynlogin(bundle,outBundle);
                    String synUrl = outBundle.getString("syn_url", "");
                    String errerMsg = "";
                    // An error message is read only when no sync URL came back. WebSynLoginRunable
                    // then picks success or failure by whether the URL is empty.
                    if(TextUtils.isEmpty(synUrl)){
                        errerMsg = outBundle.getString("error", "");
                    }
                    SDKLogUtils.d("synUrl",synUrl);
                    SDKLogUtils.d("errerMg",errerMsg);
                    // The callback is posted to the activity's UI thread because processRequest
                    // may run elsewhere.
                    activity.runOnUiThread(new WebSynLoginRunable(callBack,synUrl, errerMsg));
                } catch (Exception e) {
                    // Exceptions are printed and reported to callBack as an error.
                    e.printStackTrace();
                    activity.runOnUiThread(new WebSynLoginRunable(callBack, "", "exception"));
                }
            }
        };

        mServiceHandler.sendRequest(serviceAsyncRequest);
    }
    
     /**
      * An empty mSynUrl always means failure, even with an empty message: a service reply with
      * neither syn_url nor error calls onError("").
      */
     class WebSynLoginRunable implements Runnable {

        private String mSynUrl;
        private String mErrerMsg;
        private WebSynLoginCallBack mCallBack;
        public WebSynLoginRunable(WebSynLoginCallBack callBack, String synUrl, String errerMsg) {
            mSynUrl = synUrl;
            mErrerMsg = errerMsg;
            mCallBack = callBack;
            
        }

        @Override
        public void run() {
            if(TextUtils.isEmpty(mSynUrl)){
                mCallBack.onError(mErrerMsg);
            }else{
                mCallBack.onSuccess(mSynUrl);
            }
        }
    }
    
  
}
