/*
 * Gives an app one entry point to an account service. Most public methods check their arguments,
 * wrap a single HttpApis call in an HttpAsyncRequest and pass it to a shared HttpRequestHandler;
 * the rest forward to an AccountSimpleClient or start an account activity. get must run first,
 * because building the one instance also runs HttpApis.init with the app ID, secret key, request
 * parameters and a device map, and sets the unique-ID header, the log flag and the native module.
 * Each asynchronous method then follows one path: bad arguments throw IllegalArgumentException on
 * the calling thread, a refused send gives the listener a -1 response at once, and an accepted
 * send leaves the result to the handler.
 */
package cn.dradaria.accountsdk.fullclient;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.dradaria.accountsdk.aidl.IAppWebSynLoginListener;
import cn.dradaria.accountsdk.aidl.ICheckPasswordListener;
import cn.dradaria.accountsdk.aidl.IGetAccountInfoListener;
import cn.dradaria.accountsdk.aidl.IGetBaiduAccountInfoListener;
import cn.dradaria.accountsdk.aidl.IGetSettingAccountInfoListener;
import cn.dradaria.accountsdk.aidl.IGetThirdBindInfoListener;
import cn.dradaria.accountsdk.common.CetificationLackingException;
import cn.dradaria.accountsdk.common.PhoneInfo;
import cn.dradaria.accountsdk.common.SDKLogUtils;
import cn.dradaria.accountsdk.common.SDKUtils;
import cn.dradaria.accountsdk.http.HeaderConstants;
import cn.dradaria.accountsdk.http.HttpAsyncRequest;
import cn.dradaria.accountsdk.http.HttpRequestHandler;
import cn.dradaria.accountsdk.http.NetResponseListener;
import cn.dradaria.accountsdk.http.model.ArrayResponse;
import cn.dradaria.accountsdk.http.model.CommonResponse;
import cn.dradaria.accountsdk.http.model.ImageCodeResponse;
import cn.dradaria.accountsdk.http.model.ValueResponse;
import cn.dradaria.accountsdk.http.util.HttpApis;
import cn.dradaria.accountsdk.http.util.HttpRequestorParams;
import cn.dradaria.accountsdk.http.util.NetErrorCode;
import cn.dradaria.accountsdk.service.ServiceErrorCode;
import cn.dradaria.accountsdk.simpleclient.AccountSimpleClient;
import cn.dradaria.nbaccount.NbAccountNative;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holds one HttpRequestHandler for network work and one AccountSimpleClient for calls answered on
 * the device. The private constructor builds both, and neither field is ever reassigned, so every
 * caller of the shared instance uses the same pair until release drops the instance.
 */
public class AccountFullClient {

    /**
     * Request code that loginBySystemAccountOrOhterWays passes to startActivityForResult. The
     * calling activity compares requestCode against this value in onActivityResult to pick out the
     * login result from its own requests, so the value must not clash with codes that activity
     * already uses.
     */
    public static final int REQUEST_SELECT_LOGIN = 10001;

    /**
     * Shared instance. It is volatile so that the unlocked first read in get sees an object fully
     * written under the class lock by another thread. release sets it back to null.
     */
    private static volatile AccountFullClient mInstance;

    /**
     * Runs every HttpAsyncRequest built below. Its sendRequest returns a boolean, and each caller
     * turns false into an immediate -1 result for the listener instead of queuing work.
     */
    private final HttpRequestHandler mHandler;
    /**
     * Target of the delegating methods: capability checks, system account info and the activity
     * jumps. It comes from AccountSimpleClient.get with the application context the constructor
     * receives.
     */
    private final AccountSimpleClient mSimpleClient;

    /**
     * Package name and activity class, used together as the explicit component of the select-login
     * intent in loginBySystemAccountOrOhterWays.
     */
    private static final String NUBIA_ACCOUNT_PKGNAME = "cn.dradaria.accounts";
    private static final String NUBIA_ACCOUNT_SELECT_LOGIN_ACTIVITY = "cn.dradaria.accounts.login.SelectLoginActivity";
    /**
     * One shared refusal result for every CommonResponse listener, with code -1 and the message
     * NetErrorCode returns for -1. The same object goes to all of these listeners, so no listener
     * should change it. Listeners of other response types get a newly built -1 object of their own
     * type instead.
     */
    private static final CommonResponse RESPONSE_NO_NET_ERROR = new CommonResponse(-1, NetErrorCode.getErrMsg(-1));

    /**
     * Called only from get, which passes the application context, so the long-lived singleton does
     * not keep a caller's Activity alive through the handler or the simple client.
     */
    private AccountFullClient(Context context) {
        mHandler = new HttpRequestHandler(context);
        mSimpleClient = AccountSimpleClient.get(context);
    }

    /**
     * 获取发送请求的handler实例
     * 
     * @param appID
     *            用户账号ID
     * @param secrekey
     *            用户账号的密钥
     * @param param
     *            请求的各种参数
     * @param serverType
     *            代表连接的服务器类型
     * @param channelType
     *            代表渠道信息
     * @return AccountFullClient实例
     */
    public static AccountFullClient get(Context context, String appID, String secrekey, HttpRequestorParams param,
            int serverType, boolean isdebug, String channelType) {
        // The arguments are checked on every call, even when an instance already exists. A null
        // context, or an appID or secrekey that is null or zero-length, throws
        // NullPointerException each time, before the singleton is looked at.
        if (context == null || TextUtils.isEmpty(appID) || TextUtils.isEmpty(secrekey)) {
            throw new NullPointerException("Params can not be null!");
        }
        // Double-checked locking. The outer test skips the lock once the instance exists. The
        // inner test stops a thread that waited on the lock from building a second instance and
        // running HttpApis.init again.
        if (mInstance == null) {
            synchronized (AccountFullClient.class) {
                if (mInstance == null) {
                    // Only the first successful call's arguments take effect. Later calls with a
                    // different appID, key, serverType, isdebug or channel get the existing
                    // instance back unchanged, until release clears it and the next get starts
                    // over.
                    mInstance = new AccountFullClient(context.getApplicationContext());
                    // Configures HttpApis with the credentials, request parameters, device map,
                    // server type and channel. Every HTTP method of this class relies on this
                    // static setup, and it runs only when a new instance is built.
                    HttpApis.init(appID, secrekey, param, initDeviceInfo(context), serverType, channelType);
                    // 获取唯一ID
                    HeaderConstants.setUniqueId(PhoneInfo.getUniqueId(context));
                    // The debug flag is applied here, when an instance is first built.
                    // SDKLogUtils.DEBUG is read later in loginBySystemAccountOrOhterWays to decide
                    // whether to log.
                    SDKLogUtils.setLogFlag(isdebug);
                    // Any Exception from the native init is caught and printed, so the failure
                    // does not reach the caller of get and the instance is still returned below.
                    try {
                        NbAccountNative.getDefault().init(context.getApplicationContext(), appID, secrekey);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // When two threads race on the first call, both receive the single instance built inside
        // the lock.
        return mInstance;
    }

    /**
     * 释放AccountFullClient的实例
     */
    public static void release() {
        // Only drops the reference. The next get builds a new handler and simple client and reruns
        // HttpApis.init and the other setup. Code still holding the old instance keeps a working
        // Java object, because nothing here closes it.
        if (mInstance != null) {
            mInstance = null;
        }
    }

    // 获得设备信息
    private static Map<String, String> initDeviceInfo(Context context) {
        // Builds a new map on each call for HttpApis.init, with the keys unique_id, mobile_mac,
        // apk_version and lang; each value comes from PhoneInfo, SDKUtils or the default Locale.
        Map<String, String> deviceInfo = new HashMap<String, String>();
        deviceInfo.put("unique_id", PhoneInfo.getDeviceId(context));
        deviceInfo.put("mobile_mac", PhoneInfo.getMac(context));
        // Version name of the host app, looked up by the context's own package name, so it reports
        // the app that embeds this client.
        deviceInfo.put("apk_version", SDKUtils.getVersionName(context, context.getPackageName()));
        Locale locale = Locale.getDefault();
        // Joins language and country with an underscore; for example, language zh and country CN
        // give zh_CN.
        deviceInfo.put("lang", locale.getLanguage() + "_" + locale.getCountry());
        return deviceInfo;
    }

    /**
     * 用户登录或者注册接口
     * 
     * @param username
     *            登录或注册的用户名，必须是电话号码或者邮箱
     * @param password
     *            登录的密码
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void loginOrCheckAccount(final String username, final String password,
            final NetResponseListener<CommonResponse> listener) {
        // Username and password must both be non-empty. TextUtils.isEmpty treats null and
        // zero-length strings alike, so either one throws before any request is queued and before
        // the listener is touched.
        if (listener == null || TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            // throwException always throws, so the caller gets IllegalArgumentException and the
            // listener is never called. The same holds for every guard in this class that calls
            // it.
            throwException();
            return;
        }
        // The anonymous HttpAsyncRequest captures the final arguments. Its processRequest holds
        // the HttpApis call that the handler runs, and the listener goes to the request's
        // constructor rather than to the handler.
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.loginOrCheckAccount(username, password);
            }
        })) {
            // A false return means the handler did not take the request. The listener is then
            // called synchronously on the calling thread, before this method returns, with the
            // shared -1 response, so listener code must cope with being called that early.
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 检测用户名是否存在接口
     * 
     * @param username
     *            检测用户名是否存在，必须是电话号码或者邮箱
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void isAccountExis(final String username, final NetResponseListener<CommonResponse> listener) {
        // Only a non-empty username is required. The name is sent as given, with no phone or email
        // format check here, despite the wording in the doc comment.
        if (listener == null || TextUtils.isEmpty(username)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.isAccountExis(username);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 根据电话号码发送短信验证码接口
     * 
     * @param phoneNumber
     *            待发送短信验证码的电话号码
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void fetchRegisterSmsCode(final String phoneNumber, final NetResponseListener<CommonResponse> listener) {
        // Only the listener is checked. phoneNumber reaches HttpApis exactly as given, whether
        // null or empty, so any format rule is left to HttpApis.fetchRegisterSmsCode.
        if (listener == null) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.fetchRegisterSmsCode(phoneNumber);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 根据电话号码发送找回密码短信验证码接口
     * 
     * @param phoneNumber
     *            待发送短信验证码的电话号码
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void fetchRetrievePasswordSmsCode(final String phoneNumber,
            final NetResponseListener<CommonResponse> listener) {
        // As in fetchRegisterSmsCode, only the listener is validated here; the phone number is
        // forwarded unchecked.
        if (listener == null) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.fetchRetrievePasswordSmsCode(phoneNumber);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 根据电话号码发送绑定三方帐号激活码短信接口
     * 
     * @param phoneNumber
     *            待发送激活码短信的电话号码
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void fetchBindThirdAccountSmsCode(final String phoneNumber,
            final NetResponseListener<CommonResponse> listener) {
        // Same listener-only check as the other SMS-code fetchers; an empty phoneNumber is still
        // queued.
        if (listener == null) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.fetchBindThirdAccountSmsCode(phoneNumber);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 根据手机号码检验注册短信验证码接口
     * 
     * @param activeCode
     *            接收到的短信验证码
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void checkRegisterSmsCode(final String phoneNumber, final String activeCode,
            final NetResponseListener<CommonResponse> listener) {
        // Neither phoneNumber nor activeCode is checked. Both go to HttpApis.checkRegisterSmsCode
        // in the same order in which they arrive.
        if (listener == null) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.checkRegisterSmsCode(phoneNumber, activeCode);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 根据手机号码检验找回密码短信验证码接口
     * 
     * @param activeCode
     *            接收到的短信验证码
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void checkRetrievePasswordSmsCode(final String phoneNumber, final String activeCode,
            final NetResponseListener<CommonResponse> listener) {
        // Listener-only check, like checkRegisterSmsCode; the number and the code pass through
        // unchanged.
        if (listener == null) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.checkRetrievePasswordSmsCode(phoneNumber, activeCode);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 根据手机号码检验绑定三方帐号激活码短信接口
     * 
     * @param activeCode
     *            接收到的短信验证码
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void checkBindThirdAccountSmsCode(final String phoneNumber, final String activeCode,
            final NetResponseListener<CommonResponse> listener) {
        // Same pattern as the other two code checks: only a null listener is rejected locally.
        if (listener == null) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.checkBindThirdAccountSmsCode(phoneNumber, activeCode);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 手机号码注册接口
     * 
     * @param phoneNumber
     *            注册的电话号码
     * @param password
     *            注册密码
     * @param activeCode
     *            接收到的短信验证码
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void createPhoneAccount(final String phoneNumber, final String password, final String activeCode,
            final NetResponseListener<CommonResponse> listener) {
        // Only the listener is validated. Phone number, password and code all reach HttpApis
        // unchecked, unlike sendRegisterMail, which rejects an empty email, password or captcha
        // before sending.
        if (listener == null) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.createPhoneAccount(phoneNumber, password, activeCode);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 手机号重置密码接口
     * 
     * @param phoneNumber
     *            注册的电话号码
     * @param password
     *            注册密码
     * @param activeCode
     *            接收到的短信验证码
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void resetPassword(final String phoneNumber, final String password, final String activeCode,
            final NetResponseListener<CommonResponse> listener) {
        // Same checks as createPhoneAccount: the three strings are forwarded to
        // HttpApis.resetPassword without local validation.
        if (listener == null) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.resetPassword(phoneNumber, password, activeCode);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 获取图片验证码的接口
     * 
     * @param width
     * @param height
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void fetchImageCode(final int width, final int height, final NetResponseListener<ImageCodeResponse> listener) {
        // Width and height must both be positive; for example, width 120 with height 0 throws
        // before any request is built.
        if (listener == null || width <= 0 || height <= 0) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<ImageCodeResponse>(listener) {
            @Override
            public ImageCodeResponse processRequest() {
                return HttpApis.fetchImageCode(width, height);
            }
        })) {
            // The listener here expects ImageCodeResponse, so the shared CommonResponse cannot be
            // used. A new ImageCodeResponse is built from code -1 alone, with no message argument.
            listener.onResult(new ImageCodeResponse(-1));
        }
    }

    /**
     * 检测图片验证码的正确性
     * 
     * @param cimgcode
     *            数字验证码
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void checkImageCode(final String cimgcode, final NetResponseListener<CommonResponse> listener) {
        // An empty code is rejected locally, so HttpApis.checkImageCode only ever gets a non-empty
        // value.
        if (listener == null || TextUtils.isEmpty(cimgcode)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.checkImageCode(cimgcode);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 根据补全手机号码发送验证短信验证码接口
     * 
     * @param phoneNumber
     *            待发送短信验证码的电话号码
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void fetchSupplemetnMobileSmsCode(final String phoneNumber,
            final NetResponseListener<CommonResponse> listener) {
        // Unlike the earlier SMS-code fetchers, this one also requires a non-empty phone number.
        if (listener == null || TextUtils.isEmpty(phoneNumber)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.fetchSupplemetnMobileSmsCode(phoneNumber);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 根据电话号码或者邮箱验证授权接口
     * 
     * @param account
     *            待授权的电话号码或邮箱
     * @param authorType
     *            授权类型，0代表邮箱，1代表手机号
     * @param authCode
     *            验证的数字授权验证码
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void checkAuthCode(final String account, final int authorType, final String authCode,
            final NetResponseListener<CommonResponse> listener) {
        // account and authCode must be non-empty. authorType is not range-checked, so any int
        // reaches HttpApis.
        if (listener == null || TextUtils.isEmpty(account) || TextUtils.isEmpty(authCode)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                // HttpApis takes the code before the type, so the order of the public signature is
                // changed here: account, authCode, authorType. Keep this order if either signature
                // changes.
                return HttpApis.checkAuthCode(account, authCode, authorType);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 邮箱注册接口
     * 
     * @param email
     *            邮箱名
     * @param password
     *            注册密码
     * @param captcha
     *            验证信息
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void sendRegisterMail(final String email, final String password, final String captcha,
            final NetResponseListener<CommonResponse> listener) {
        // All three of email, password and captcha must be non-empty; any empty one throws before
        // a request is queued.
        if (listener == null || TextUtils.isEmpty(email) || TextUtils.isEmpty(password) || TextUtils.isEmpty(captcha)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.sendRegisterMail(email, password, captcha);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 邮箱注册接口
     * 
     * @param email
     *            邮箱名
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void sendRegisterMailAgain(final String email, final NetResponseListener<CommonResponse> listener) {
        // Resending needs only the email; no password or captcha is taken.
        if (listener == null || TextUtils.isEmpty(email)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.sendRegisterMailAgain(email);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 邮箱找回密码接口
     * 
     * @param email
     *            邮箱名
     * @param captcha
     *            验证信息
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void sendRetrievePasswordMail(final String email, final String captcha,
            final NetResponseListener<CommonResponse> listener) {
        // Email and captcha are required. No password is taken, and HttpApis gets a fixed middle
        // argument in its place.
        if (listener == null || TextUtils.isEmpty(email) || TextUtils.isEmpty(captcha)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.sendRetrievePasswordMail(email, "", captcha);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 邮箱找回密码接口
     * 
     * @param email
     *            邮箱名
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void sendRetrievePasswordMailAgain(final String email, final NetResponseListener<CommonResponse> listener) {
        // Resend form of sendRetrievePasswordMail, needing only the email.
        if (listener == null || TextUtils.isEmpty(email)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.sendRetrievePasswordMailAgain(email);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 检测注册邮箱是否激活接口
     * 
     * @param email
     *            注册邮箱
     * @param password
     *            注册密码
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void checkIsRegisterMailActive(final String email, final String password,
            final NetResponseListener<CommonResponse> listener) {
        // Activation is checked with the registration credentials, so both email and password must
        // be non-empty.
        if (listener == null || TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.checkIsRegisterMailActive(email, password);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 修改密码接口
     * 
     * @param tokenId
     *            用户登录成功的凭证
     * @param oldpassword
     *            用户以前的旧密码
     * @param newpassword
     *            用户新密码
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */

    public void changeAccountPassword(final String tokenId, final String oldpassword, final String newpassword,
            final NetResponseListener<CommonResponse> listener) {
        // Token and both passwords must be non-empty. Whether the old and new values differ is not
        // checked here.
        if (listener == null || TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(oldpassword)
                || TextUtils.isEmpty(newpassword)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.changeAccountPassword(tokenId, oldpassword, newpassword);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 修改头像接口
     * 
     * @param tokenId
     *            用户登录成功的凭证
     * @param mFile
     *            头像文件
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void changeUserAvatar(final String tokenId, final File mFile,
            final NetResponseListener<CommonResponse> listener) {
        // Only a null file is rejected. A path that does not exist is still queued, whereas
        // changeAvatarByAccessToken also calls exists() before sending.
        if (listener == null || TextUtils.isEmpty(tokenId) || mFile == null) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.changeUserAvatar(tokenId, mFile);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 获取设备唯一标识接口
     * 
     * @param tokenId
     *            用户登录成功的凭证
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void fetchUniqueCode(final String tokenId, final NetResponseListener<CommonResponse> listener) {
        // Token-based call: a non-empty tokenId is the only requirement besides the listener.
        if (listener == null || TextUtils.isEmpty(tokenId)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.fetchUniqueCode(tokenId);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 手机号实名验证接口
     * 
     * @param tokenId
     *            用户登录成功的凭证
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void userVerifyByMobile(final String tokenId, final NetResponseListener<CommonResponse> listener) {
        // Only the token is taken from the caller; the verification type is fixed inside
        // processRequest.
        if (listener == null || TextUtils.isEmpty(tokenId)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                // A fixed type argument of 1 is passed to HttpApis; callers cannot choose it.
                // userVerifyByMobileAgain passes the same 1.
                return HttpApis.userVerifyByMobile(tokenId, 1);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 重发码激活接口
     * 
     * @param tokenId
     *            用户登录成功的凭证
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void userVerifyByMobileAgain(final String tokenId, final NetResponseListener<CommonResponse> listener) {
        if (listener == null || TextUtils.isEmpty(tokenId)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                // Same fixed 1 as userVerifyByMobile, so both mobile calls send the same type
                // value.
                return HttpApis.userVerifyByMobileAgain(tokenId, 1);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 邮箱实名验证接口
     * 
     * @param tokenId
     *            用户登录成功的凭证
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void userVerifyByEmail(final String tokenId, final NetResponseListener<CommonResponse> listener) {
        if (listener == null || TextUtils.isEmpty(tokenId)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                // A fixed type argument of 0 is passed here, as in userVerifyByEmailAgain; the
                // mobile variants pass 1 instead.
                return HttpApis.userVerifyByEmail(tokenId, 0);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 重发邮件激活接口
     * 
     * @param tokenId
     *            用户登录成功的凭证
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void userVerifyByEmailAgain(final String tokenId, final NetResponseListener<CommonResponse> listener) {
        if (listener == null || TextUtils.isEmpty(tokenId)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                // Same fixed 0 as userVerifyByEmail.
                return HttpApis.userVerifyByEmailAgain(tokenId, 0);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 手机短信实名验证检测接口
     * 
     * @param tokenId
     *            用户登录成功的凭证
     * @param activeCode
     *            激活码
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void checkUserVerifySmsCode(final String tokenId, final String activeCode,
            final NetResponseListener<CommonResponse> listener) {
        // Both the token and the code must be non-empty before the check is queued.
        if (listener == null || TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(activeCode)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.checkUserVerifySmsCode(tokenId, activeCode);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 发送手机短信修改绑定手机号接口
     * 
     * @param tokenId
     *            用户登录成功的凭证
     * @param phoneNumber
     *            电话号码
     * @param activeCode
     *            激活码
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void sendSmsCodeToModifyPhone(final String tokenId, final String phoneNumber, final String activeCode,
            final NetResponseListener<CommonResponse> listener) {
        // tokenId, phoneNumber and activeCode must all be non-empty.
        if (listener == null || TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(phoneNumber)
                || TextUtils.isEmpty(activeCode)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.sendSmsCodeToModifyPhone(tokenId, phoneNumber, activeCode);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 绑定新手机号接口
     * 
     * @param tokenId
     *            用户登录成功的凭证
     * @param phoneNumber
     *            电话号码
     * @param activeCode
     *            激活码
     * @param activetoken
     *            授权码
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void modifyMobile(final String tokenId, final String phoneNumber, final String activeCode,
            final String activetoken, final NetResponseListener<CommonResponse> listener) {
        // tokenId, phoneNumber and activeCode are checked. activetoken is passed through as given,
        // null included.
        if (listener == null || TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(phoneNumber)
                || TextUtils.isEmpty(activeCode)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.modifyMobile(tokenId, phoneNumber, activeCode, activetoken);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 检测实名验证邮箱是否激活接口
     * 
     * @param tokenId
     *            用户登录成功的凭证
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void checkVerifyEmailIsActive(final String tokenId, final NetResponseListener<CommonResponse> listener) {
        if (listener == null || TextUtils.isEmpty(tokenId)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.checkVerifyEmailIsActive(tokenId);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 发送邮件修改绑定邮箱接口
     * 
     * @param tokenId
     *            用户登录成功的凭证
     * @param email
     *            邮箱
     * @param activetoken
     *            授权码
     * @param captcha
     *            验证信息
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void sendEmailToModifyEmailAddress(final String email, final String tokenId, final String activetoken,
            final String captcha, final NetResponseListener<CommonResponse> listener) {
        // Email comes before tokenId in this signature. Only tokenId is checked, so email,
        // activetoken and captcha reach HttpApis as given, in this same order.
        if (listener == null || TextUtils.isEmpty(tokenId)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.sendEmailToModifyEmailAddress(email, tokenId, activetoken, captcha);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 发送邮件修改绑定邮箱-重发邮件接口
     * 
     * @param tokenId
     *            用户登录成功的凭证
     * @param email
     *            邮箱
     * @param activetoken
     *            授权码
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void sendEmailToModifyEmailAddressAgain(final String email, final String tokenId, final String activetoken,
            final NetResponseListener<CommonResponse> listener) {
        // Same argument order and checks as sendEmailToModifyEmailAddress, without the captcha.
        if (listener == null || TextUtils.isEmpty(tokenId)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.sendEmailToModifyEmailAddressAgain(email, tokenId, activetoken);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 修改绑定邮箱，检查修改邮箱是否激活接口
     * 
     * @param tokenId
     *            用户登录成功的凭证
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void checkModifyEmailIsActive(final String tokenId, final NetResponseListener<CommonResponse> listener) {
        // Needs only a non-empty tokenId; no email is passed, unlike checkSupplementEmailIsActive.
        if (listener == null || TextUtils.isEmpty(tokenId)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.checkModifyEmailIsActive(tokenId);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 第三方登录接口
     * 
     * @param thirdNickName
     *            第三方昵称
     * @param figure
     *            第三方头像链接
     * @param unionId
     *            第三方用于用户唯一身份 标识的id，后台用于关联第三方账号和本账号
     * @param wxOpenId
     *            微信侧用于唯一标识用户 的id
     * @param accessToken
     *            第三方用于标识用户身份的 token 即第三方认证获取的access token
     * @param thirdType
     *            0代表微信1代表QQ2代表微博
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void thirdAccountLogin(final String thirdNickName, final String figure, final String unionId,
            final String wxOpenId, final String accessToken, final int thirdType,
            final NetResponseListener<CommonResponse> listener) {
        // thirdType must be 0, 1 or 2, so for example 3 or -1 throws. unionId and accessToken must
        // be non-empty, while thirdNickName, figure and wxOpenId may be null or empty.
        if (listener == null || TextUtils.isEmpty(unionId) || TextUtils.isEmpty(accessToken) || thirdType < 0
                || thirdType > 2) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.thirdAccountLogin(thirdNickName, figure, unionId, wxOpenId, accessToken, thirdType);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 短信绑定已有帐号登录接口
     * 
     * @param username
     *            手机号
     * @param password
     *            密码
     * @param thirdNickName
     *            第三方昵称
     * @param figure
     *            头像
     * @param unionId
     *            第三方用于用户唯一身份 标识的id，后台用于关联第三方账号和本账号
     * @param wxOpenId
     *            微信侧用于唯一标识用户 的id
     * @param accessToken
     *            第三方用于标识用户身份的 token 即第三方认证获取的access token
     * @param thirdType
     *            0代表微信1代表QQ2代表微博
     * @param activeCode
     *            短信激活码
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void thirdAccountloginByBindMobile(final String username, final String password,
            final String thirdNickName, final String figure, final String unionId, final String wxOpenId,
            final String accessToken, final int thirdType, final String activeCode,
            final NetResponseListener<CommonResponse> listener) {
        // Adds non-empty username, password and activeCode to the third-party checks that
        // thirdAccountLogin uses; thirdType has the same 0 to 2 range.
        if (listener == null || TextUtils.isEmpty(username) || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(unionId) || TextUtils.isEmpty(accessToken) || thirdType < 0 || thirdType > 2
                || TextUtils.isEmpty(activeCode)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.thirdAccountloginByBindMobile(username, password, thirdNickName, figure, unionId,
                        wxOpenId, accessToken, thirdType, activeCode);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 发送邮件绑定已有帐号登录接口
     * 
     * @param username
     *            邮箱
     * @param figure
     *            头像
     * @param password
     *            密码
     * @param captcha
     *            验证信息
     * @param thirdNickName
     *            第三方昵称
     * @param unionId
     *            第三方用于用户唯一身份 标识的id，后台用于关联第三方账号和本账号
     * @param wxOpenId
     *            微信侧用于唯一标识用户 的id
     * @param accessToken
     *            第三方用于标识用户身份的 token 即第三方认证获取的access token
     * @param thirdType
     *            0代表微信1代表QQ2代表微博
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void sendEmailToBindThirdAccount(final String username, final String figure, final String password,
            final String captcha, final String thirdNickName, final String unionId, final String wxOpenId,
            final String accessToken, final int thirdType, final NetResponseListener<CommonResponse> listener) {
        // The argument order here is username, figure, password, captcha, nickname, unionId,
        // wxOpenId, accessToken, type, and HttpApis receives them in exactly that order. figure,
        // thirdNickName and wxOpenId are not checked.
        if (listener == null || TextUtils.isEmpty(username) || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(unionId) || TextUtils.isEmpty(accessToken) || thirdType < 0 || thirdType > 2
                || TextUtils.isEmpty(captcha)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.sendEmailToBindThirdAccount(username, figure, password, captcha, thirdNickName, unionId,
                        wxOpenId, accessToken, thirdType);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 发送邮件绑定三方帐号_重发邮件接口
     * 
     * @param username
     *            邮箱
     * @param figure
     *            头像
     * @param thirdNickName
     *            第三方昵称
     * @param unionId
     *            第三方用于用户唯一身份 标识的id，后台用于关联第三方账号和本账号
     * @param wxOpenId
     *            微信侧用于唯一标识用户 的id
     * @param accessToken
     *            第三方用于标识用户身份的 token 即第三方认证获取的access token
     * @param thirdType
     *            0代表微信1代表QQ2代表微博
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void sendEmailToBindThirdAccountAgain(final String username, final String figure,
            final String thirdNickName, final String unionId, final String wxOpenId, final String accessToken,
            final int thirdType, final NetResponseListener<CommonResponse> listener) {
        // Resend form: no password or captcha, but the same unionId, accessToken and 0 to 2
        // thirdType checks.
        if (listener == null || TextUtils.isEmpty(username) || TextUtils.isEmpty(unionId)
                || TextUtils.isEmpty(accessToken) || thirdType < 0 || thirdType > 2) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.sendEmailToBindThirdAccountAgain(username, figure, thirdNickName, unionId, wxOpenId,
                        accessToken, thirdType);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 检测绑定邮箱是否激活接口
     * 
     * @param username
     *            邮箱
     * @param password
     *            密码
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void checkIsEmailActiveToBindThirdAccount(final String username, final String password,
            final NetResponseListener<CommonResponse> listener) {
        // Both username and password must be non-empty.
        if (listener == null || TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.checkIsEmailActiveToBindThirdAccount(username, password);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 第三方登录绑定已有账号成功接口
     * 
     * @param thirdNickName
     *            第三方昵称
     * @param figure
     *            第三方头像链接
     * @param unionId
     *            第三方用于用户唯一身份 标识的id，后台用于关联第三方账号和本账号
     * @param wxOpenId
     *            微信侧用于唯一标识用户 的id
     * @param accessToken
     *            第三方用于标识用户身份的 token 即第三方认证获取的access token
     * @param thirdType
     *            0代表微信1代表QQ2代表微博
     * @param username
     *            用户名
     * @param password
     *            密码
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void loginAndBindToExistAccount(final String thirdNickName, final String figure, final String unionId,
            final String accessToken, final String wxOpenId, final String username, final String password,
            final int thirdType, final NetResponseListener<CommonResponse> listener) {
        // Same third-party checks as thirdAccountLogin, plus a non-empty username and password.
        if (listener == null || TextUtils.isEmpty(username) || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(unionId) || TextUtils.isEmpty(accessToken) || thirdType < 0 || thirdType > 2) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                // Unlike thirdAccountLogin, accessToken comes before wxOpenId in both this
                // signature and this call. They are adjacent String parameters, so swapping them
                // would still compile.
                return HttpApis.loginAndBindToExistAccount(thirdNickName, figure, unionId, accessToken, wxOpenId,
                        username, password, thirdType);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 第三方登录后绑定所登录账号接口,绑定中国区的帐号
     * 
     * @param thirdNickName
     *            第三方昵称
     * @param figure
     *            头像
     * @param unionId
     *            第三方用于用户唯一身份 标识的id，后台用于关联第三方账号和本账号
     * @param wxOpenId
     *            微信侧用于唯一标识用户 的id
     * @param accessToken
     *            第三方用于标识用户身份的 token 即第三方认证获取的access token
     * @param tokenId
     *            用户登录成功的凭证
     * @param thirdType
     *            0代表微信1代表QQ2代表微博
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void bindThirdAccontWhenLoggedIn(final String thirdNickName, final String figure, final String unionId,
            final String accessToken, final String wxOpenId, final String tokenId, final int thirdType,
            final NetResponseListener<CommonResponse> listener) {
        // A logged-in tokenId replaces username and password. accessToken also comes before
        // wxOpenId here.
        if (listener == null || TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(unionId)
                || TextUtils.isEmpty(accessToken) || thirdType < 0 || thirdType > 2) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.bindThirdAccontWhenLoggedIn(thirdNickName, figure, unionId, accessToken, wxOpenId,
                        tokenId, thirdType);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 第三方登录后解绑所登录账号接口,解绑中国区的第三方帐号
     * 
     * @param tokenId
     *            用户登录成功的凭证
     * @param thirdType
     *            0代表微信1代表QQ2代表微博
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void unbindThirdAccontWhenLoggedIn(final String tokenId, final int thirdType,
            final NetResponseListener<CommonResponse> listener) {
        // Only the token and the type are needed; thirdType keeps the same 0 to 2 range as the
        // bind calls.
        if (listener == null || TextUtils.isEmpty(tokenId) || thirdType < 0 || thirdType > 2) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.unbindThirdAccontWhenLoggedIn(tokenId, thirdType);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 补全手机号接口
     * 
     * @param tokenId
     *            用户登录成功的凭证
     * @param phoneNumber
     *            手机号
     * @param activeCode
     *            激活码
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void modifyMobileSupplement(final String tokenId, final String phoneNumber, final String activeCode,
            final NetResponseListener<CommonResponse> listener) {
        // tokenId, phoneNumber and activeCode must all be non-empty.
        if (listener == null || TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(phoneNumber)
                || TextUtils.isEmpty(activeCode)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.modifyMobileSupplement(tokenId, phoneNumber, activeCode);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 补全邮箱接口
     * 
     * @param tokenId
     *            用户登录成功的凭证
     * @param email
     *            邮箱
     * @param captcha
     *            验证信息
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void modifyEmailAddressSupplement(final String tokenId, final String email, final String captcha,
            final NetResponseListener<CommonResponse> listener) {
        // tokenId, email and captcha must all be non-empty.
        if (listener == null || TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(email) || TextUtils.isEmpty(captcha)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.modifyEmailAddressSupplement(tokenId, email, captcha);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 补全邮箱-重发邮件接口
     * 
     * @param tokenId
     *            用户登录成功的凭证
     * @param email
     *            邮箱
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void modifyEmailAddressSupplementAgain(final String tokenId, final String email,
            final NetResponseListener<CommonResponse> listener) {
        // Resend form of modifyEmailAddressSupplement; no captcha is taken.
        if (listener == null || TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(email)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.modifyEmailAddressSupplementAgain(tokenId, email);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 检测补全邮箱是否激活
     * 
     * @param email
     *            邮箱
     * @param tokenId
     *            用户登录成功的凭证
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void checkSupplementEmailIsActive(final String email, final String tokenId,
            final NetResponseListener<CommonResponse> listener) {
        // Only email is checked. tokenId is passed to HttpApis as given, null included.
        if (listener == null || TextUtils.isEmpty(email)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.checkSupplementEmailIsActive(email, tokenId);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 获取第三方账号绑定关系
     * 
     * @param tokenId
     *            用户登录成功的凭证
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void getThirdAccountBindRelation(final String tokenId, final NetResponseListener<CommonResponse> listener) {
        // Needs only a non-empty tokenId.
        if (listener == null || TextUtils.isEmpty(tokenId)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                // The HttpApis method is spelled fetThirdAccountBindRelation, which differs from
                // this method's name; search for that spelling when tracing the call.
                return HttpApis.fetThirdAccountBindRelation(tokenId);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 启动系统统一登录页
     */
    public void loginBySystemAccountOrOhterWays(Activity activity) {
        try {
            Intent intent = new Intent();
            // Package and class name set an explicit component, so the intent can only go to that
            // one activity.
            intent.setClassName(NUBIA_ACCOUNT_PKGNAME, NUBIA_ACCOUNT_SELECT_LOGIN_ACTIVITY);
            // The action is set alongside the explicit component; the receiving activity can read
            // it from the intent.
            intent.setAction("cn.dradaria.account.SELECT_LOGIN_WAY_ACTION");
            // The outcome comes back to the given activity's onActivityResult under
            // REQUEST_SELECT_LOGIN; this method itself returns nothing about it. A null activity
            // throws NullPointerException, which the catch below does not handle.
            activity.startActivityForResult(intent, REQUEST_SELECT_LOGIN);
            // Zero enter and exit animation resources, so the switch to the login screen has no
            // transition.
            activity.overridePendingTransition(0, 0);
        } catch (ActivityNotFoundException exception) {
            exception.printStackTrace();
            if (SDKLogUtils.DEBUG) {
                SDKLogUtils.e(ServiceErrorCode.getErrMsg(-7));
            }
        }
    }

    /**
     * 用户实名认证接口
     * 
     * @param tokenId
     *            用户登录成功的凭证
     * @param realName
     *            用户真实姓名
     * @param idCard
     *            用户真实身份证号码
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void userCertification(String tokenId, String realName, String idCard,
            NetResponseListener<CommonResponse> listener) {
        // tokenId, realName and idCard must all be non-empty. These parameters are not declared
        // final, but the anonymous request can capture them because they are never reassigned.
        if (listener == null || TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(realName)
                || TextUtils.isEmpty(idCard)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                // A fixed trailing argument of 1 is passed to HttpApis.userCertification.
                return HttpApis.userCertification(tokenId, realName, idCard, 1);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 获取用户是否实名认证的状态
     * 
     * @param tokenid
     *            用户登录成功的凭证
     * @param listener
     *            异步回调实例，请参见NetResponseListener接口
     */
    public void getRealIdentity(String tokenid, NetResponseListener<CommonResponse> listener) {
        // Needs only a non-empty tokenid.
        if (listener == null || TextUtils.isEmpty(tokenid)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.getRealIdentity(tokenid);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * HTTP overload, taking a token and a web URL, both of which must be non-empty. The
     * two-argument appWebSynlogin further down takes scanned content instead and goes through the
     * simple client.
     */
    public void appWebSynlogin(String tokenid, String weburl, NetResponseListener<CommonResponse> listener) {
        if (listener == null || TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(weburl)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.appWebSynlogin(tokenid, weburl);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 修改用户信息，包括性别和昵称
     * 
     * @param tokenId
     *            用户凭证
     * @param info
     *            对应类型的信息
     * @param infoType
     *            用于确定修改的字段
     * @param listener
     *            异步回调 监听
     */
    public void changeUserInfo(String tokenId, String info, int infoType, NetResponseListener<CommonResponse> listener) {
        // info may be empty but not null, whereas changeInfoByAccessToken rejects an empty info
        // too.
        if (listener == null || TextUtils.isEmpty(tokenId) || info == null) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                // infoType is sent as its decimal string, so for example 2 becomes "2".
                return HttpApis.changeUserInfo(tokenId, info, String.valueOf(infoType));
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 判断是否支持新版本API
     * 
     * @return boolean
     */
    public boolean isSurportNewApi() {
        // Capability checks are answered by the simple client, not by HttpApis.
        return mSimpleClient.isSurportNewApi();
    }

    /**
     * 判断是否为本厂商rom
     * 
     * @return boolean
     */
    public boolean isNubiaRom() {
        return mSimpleClient.isNubiaRom();
    }

    /**
     * 判断是否支持认证功能
     * 
     * @return boolean
     */
    public boolean isSurportCertification() {
        return mSimpleClient.isSurportCertification();
    }

    /**
     * 获取系统帐号信息
     * 
     * @param listener
     *            监听
     * @throws RemoteException
     */
    public void getSystemAccountInfo(IGetAccountInfoListener listener) throws RemoteException {
        // Forwards to the simple client. A RemoteException from it reaches the caller unchanged,
        // as in the other listener-based delegations below.
        mSimpleClient.getSystemAccountInfo(listener);
    }

    /**
     * 获取第三认证信息
     * 
     * @param listener
     *            监听
     * @throws RemoteException
     */
    public void getThirdBindInfo(IGetThirdBindInfoListener listener) throws RemoteException {
        mSimpleClient.getThirdBindInfo(listener);
    }

    /**
     * 获取帐号网盘空间信息
     * 
     * @param listener
     *            监听
     * @throws RemoteException
     */
    public void getCloudSpace(IGetAccountInfoListener listener) throws RemoteException {
        mSimpleClient.getCloudSpace(listener);
    }

    /**
     * 获取百度帐号信息
     * 
     * @param listener
     *            监听
     * @throws RemoteException
     */
    public void getBaiduAccountInfo(IGetBaiduAccountInfoListener listener) throws RemoteException {
        mSimpleClient.getBaiduAccountInfo(listener);
    }

    /**
     * 启动帐号绑定百度帐号流程
     * 
     * @param isForceRebind
     *            是否为强制绑定
     * @param listener
     *            监听
     * @throws RemoteException
     */
    public void startBindBaiduAccount(boolean isForceRebind, IGetBaiduAccountInfoListener listener)
            throws RemoteException {
        // isForceRebind and the listener are passed on unchanged; no local checks are made.
        mSimpleClient.startBindBaiduAccount(isForceRebind, listener);
    }

    /**
     * 检测用户本地帐号的密码是否相同
     * 
     * @param password
     *            用户帐号的密码
     * @param listener
     *            监听
     * @throws RemoteException
     */
    public void checkPassword(String password, ICheckPasswordListener listener) throws RemoteException {
        // The password is not checked here; the simple client gets it as given.
        mSimpleClient.checkPassword(password, listener);
    }

    /**
     * 启动帐号详情activity
     * 
     * @param context
     *            调用跳转该activity的context
     */
    public void jumptoAccountDetailActivity(Context context) {
        // Delegates the activity launch; any failure handling is the simple client's.
        mSimpleClient.jumptoAccountDetailActivity(context);
    }

    /**
     * 启动登录或者注册Activtiy
     * 
     * @param activity
     *            调用该方法的activity
     */
    public void loginOrRegister(Activity activity) {
        // Unlike loginBySystemAccountOrOhterWays, this launch goes through the simple client
        // rather than building an intent here.
        mSimpleClient.loginOrRegister(activity);
    }

    /**
     * Always throws. Every guard shares this one message, which does not name the argument that
     * failed.
     */
    private void throwException() {
        throw new IllegalArgumentException("Params error,please check it!");
    }

    /**
     * 判断用户是否vip设备
     * 
     * @return 返回true则代表是vip设备，反之则不是vip设备
     */
    public boolean isVipDevice() {
        // Answered by the static SDKUtils.isVipDevice, not by the simple client, so it reads no
        // state of this instance.
        return SDKUtils.isVipDevice();
    }

    /**
     * 跳转账号中心显示vip核卡界面
     * 
     * @param context
     */
    public void jumptoVipServicePage(Context context) {
        // Forwards the given context unchanged to the simple client.
        mSimpleClient.jumptoVipServicePage(context);
    }

    /**
     * 当接收token过期或失效时重新登录
     * 
     * @param activity
     */
    public void reLoginWhenTokenInvalid(Activity activity) {
        // The simple client handles the re-login launch from the given activity.
        mSimpleClient.reLoginWhenTokenInvalid(activity);
    }

    /**
     * 启动实名认证activity
     * 
     * @param activity
     * @throws CetificationLackingException
     */
    public void jumptoCertificationActivity(Activity activity) throws CetificationLackingException {
        // CetificationLackingException from the simple client reaches the caller unchanged.
        mSimpleClient.jumptoCertificationActivity(activity);
    }

    /**
     * web login into app，扫描二维码登录接口
     * 
     * @param content
     *            解析的二维码内容
     * @param listener
     *            异步回调
     * @throws RemoteException
     */
    public void appWebSynlogin(String content, IAppWebSynLoginListener listener) throws RemoteException {
        // Overload that goes through the simple client with the scanned content and a binder
        // listener; the HTTP overload above takes a token and URL instead.
        mSimpleClient.appWebSynlogin(content, listener);
    }

    /**
     * 根据asscesstoken获取用户信息
     * 
     * @param accessToken
     * @param listener
     */
    public void getInfoByAccessToken(final String accessToken, final NetResponseListener<CommonResponse> listener) {
        // First of the access-token methods, which identify the user by accessToken instead of
        // tokenId. This one maps to HttpApis.getUserInfo.
        if (listener == null || TextUtils.isEmpty(accessToken)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.getUserInfo(accessToken);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 修改密码接口
     * 
     * @param accessToken
     * @param oldPassword
     * @param newPassword
     * @param authCode
     * @param listener
     */
    public void changePasswordByAccessToken(final String accessToken, final String oldPassword,
            final String newPassword, final String authCode, final NetResponseListener<CommonResponse> listener) {
        // Only accessToken is required. oldPassword, newPassword and authCode are forwarded as
        // given, so none of them is enforced here.
        if (listener == null || TextUtils.isEmpty(accessToken)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.updateUserPassword(accessToken, oldPassword, newPassword, authCode);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 修改头像接口
     * 
     * @param accessToken
     * @param avatarFile
     * @param listener
     */
    public void changeAvatarByAccessToken(final String accessToken, final File avatarFile,
            final NetResponseListener<CommonResponse> listener) {
        // Also rejects a file that does not exist when this is called. The file could still be
        // removed before the request runs.
        if (listener == null || TextUtils.isEmpty(accessToken) || avatarFile == null || !avatarFile.exists()) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.updateUserAvatar(accessToken, avatarFile);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 修改用户信息，包括性别和昵称
     * 
     * @param accessToken
     *            用户凭证
     * @param info
     *            对应类型的信息
     * @param infoType
     *            用于确定修改的字段
     * @param listener
     *            异步回调 监听
     */
    public void changeInfoByAccessToken(final String accessToken, final String info, final int infoType,
            final NetResponseListener<CommonResponse> listener) {
        // Both the token and info must be non-empty.
        if (listener == null || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(info)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                // infoType goes to HttpApis as an int, whereas changeUserInfo converts it to a
                // string first.
                return HttpApis.updateUserProfile(accessToken, info, infoType);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * 获取登录短信验证码
     * 
     * @param phoneNumber
     * @param listener
     */
    public void fetchSigninSmsCode(String phoneNumber, final NetResponseListener<CommonResponse> listener) {
        // Only the listener is checked. phoneNumber is captured without final, which compiles
        // because it is never reassigned.
        if (listener == null) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.fetchSigninSmsCode(phoneNumber);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * Only account is required. password, sms and encrypt may each be null or empty and go to
     * HttpApis unchanged.
     */
    public void oauthSignin(final String account, final String password, final String sms, final String encrypt,
            final NetResponseListener<ValueResponse> listener) {
        if (listener == null || TextUtils.isEmpty(account)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<ValueResponse>(listener) {
            @Override
            public ValueResponse processRequest() {
                return HttpApis.oauthSignin(account, password, sms, encrypt);
            }
        })) {
            // The refusal result is a new ValueResponse with code -1 and the NetErrorCode message
            // for -1, matching the listener's type; the other ValueResponse methods below do the
            // same.
            listener.onResult(new ValueResponse(-1, NetErrorCode.getErrMsg(-1)));
        }
    }

    /**
     * Same checks as oauthSignin: account only.
     */
    public void oauthSignup(final String account, final String password, final String sms, final String encrypt,
            final NetResponseListener<ValueResponse> listener) {
        if (listener == null || TextUtils.isEmpty(account)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<ValueResponse>(listener) {
            @Override
            public ValueResponse processRequest() {
                return HttpApis.oauthSignup(account, password, sms, encrypt);
            }
        })) {
            listener.onResult(new ValueResponse(-1, NetErrorCode.getErrMsg(-1)));
        }
    }

    public void oauthSocialSignin(final String socialAccount, final String socialId, final int socialType,
            final String encrypt, final NetResponseListener<ValueResponse> listener) {
        // socialId and socialAccount must be non-empty. socialType is not range-checked, unlike
        // thirdType in the older third-party methods.
        if (listener == null || TextUtils.isEmpty(socialId) || TextUtils.isEmpty(socialAccount)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<ValueResponse>(listener) {
            @Override
            public ValueResponse processRequest() {
                return HttpApis.oauthSocialSignin(socialAccount, socialId, socialType, encrypt);
            }
        })) {
            listener.onResult(new ValueResponse(-1, NetErrorCode.getErrMsg(-1)));
        }
    }

    public void oauthSocialBindCreate(final String socialAccount, final String socialId, final int socialType,
            final String account, final String password, final String sms, final String encrypt,
            final NetResponseListener<ValueResponse> listener) {
        // Needs socialId, socialAccount and account; password, sms and encrypt pass through as
        // given.
        if (listener == null || TextUtils.isEmpty(socialId) || TextUtils.isEmpty(socialAccount)
                || TextUtils.isEmpty(account)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<ValueResponse>(listener) {
            @Override
            public ValueResponse processRequest() {
                return HttpApis.oauthSocialBindCreate(socialAccount, socialId, socialType, account, password, sms,
                        encrypt);
            }
        })) {
            listener.onResult(new ValueResponse(-1, NetErrorCode.getErrMsg(-1)));
        }
    }

    public void oauthSocialBindUpdate(final String socialAccount, final String socialId, final int socialType,
            final String account, final String password, final String encrypt,
            final NetResponseListener<ValueResponse> listener) {
        // Same checks as oauthSocialBindCreate, but no sms argument is taken.
        if (listener == null || TextUtils.isEmpty(socialId) || TextUtils.isEmpty(socialAccount)
                || TextUtils.isEmpty(account)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<ValueResponse>(listener) {
            @Override
            public ValueResponse processRequest() {
                return HttpApis.oauthSocialBindUpdate(socialAccount, socialId, socialType, account, password, encrypt);
            }
        })) {
            listener.onResult(new ValueResponse(-1, NetErrorCode.getErrMsg(-1)));
        }
    }

    public void oauthSocialBind(final String socialAccount, final String socialId, final int socialType,
            final String account, final String password, final String sms, final String encrypt,
            final NetResponseListener<ValueResponse> listener) {
        // Same three required strings as oauthSocialBindCreate, and the arguments pass to HttpApis
        // in the same order.
        if (listener == null || TextUtils.isEmpty(socialId) || TextUtils.isEmpty(socialAccount)
                || TextUtils.isEmpty(account)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<ValueResponse>(listener) {
            @Override
            public ValueResponse processRequest() {
                return HttpApis.oauthSocialBind(socialAccount, socialId, socialType, account, password, sms, encrypt);
            }
        })) {
            listener.onResult(new ValueResponse(-1, NetErrorCode.getErrMsg(-1)));
        }
    }

    public void userPasswordCheck(final String accessToken, final String password,
            final NetResponseListener<ValueResponse> listener) {
        // password itself is not checked, so an empty one is still sent.
        if (listener == null || TextUtils.isEmpty(accessToken)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<ValueResponse>(listener) {
            @Override
            public ValueResponse processRequest() {
                return HttpApis.userPasswordCheck(accessToken, password);
            }
        })) {
            listener.onResult(new ValueResponse(-1, NetErrorCode.getErrMsg(-1)));
        }
    }

    /**
     * The only method here whose listener expects an ArrayResponse.
     */
    public void getSocialBindList(final String accessToken, final NetResponseListener<ArrayResponse> listener) {
        if (listener == null || TextUtils.isEmpty(accessToken)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<ArrayResponse>(listener) {
            @Override
            public ArrayResponse processRequest() {
                return HttpApis.getSocialBindList(accessToken);
            }
        })) {
            // On refusal, the listener gets a new ArrayResponse with code -1 and the NetErrorCode
            // message.
            listener.onResult(new ArrayResponse(-1, NetErrorCode.getErrMsg(-1)));
        }
    }

    public void socialBind(final String accessToken, final String authCode, final String socialAccessToken,
            final String socialOpenId, final int socialAccountType, final NetResponseListener<CommonResponse> listener) {
        // All four strings must be non-empty. socialAccountType is passed as given, with no range
        // check.
        if (listener == null || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(authCode)
                || TextUtils.isEmpty(socialAccessToken) || TextUtils.isEmpty(socialOpenId)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.socialBind(accessToken, authCode, socialAccessToken, socialOpenId, socialAccountType);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    public void socialUnbind(final String accessToken, final String authCode, final int socialAccountType,
            final NetResponseListener<CommonResponse> listener) {
        // Only accessToken is required; authCode may be null or empty.
        if (listener == null || TextUtils.isEmpty(accessToken)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.socialUnbind(accessToken, authCode, socialAccountType);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    public void smsCodeCheck(final String account, final int type, final String sms,
            final NetResponseListener<CommonResponse> listener) {
        // account and sms must be non-empty; type is passed as given.
        if (listener == null || TextUtils.isEmpty(account) || TextUtils.isEmpty(sms)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.smsCodeCheck(account, type, sms);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    public void fetchSmsCode(final String account, final int type, final NetResponseListener<CommonResponse> listener) {
        // Only account is checked; type goes to HttpApis unchanged.
        if (listener == null || TextUtils.isEmpty(account)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.fetchSmsCode(account, type);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    public void authPasswordReset(final String account, final String token, final String newPassword,
            final NetResponseListener<CommonResponse> listener) {
        // account and token must be non-empty; newPassword is not checked here.
        if (listener == null || TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.authPasswordReset(account, token, newPassword);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * Needs only a non-empty accessToken. The answer comes back as a ValueResponse.
     */
    public void userPasswordEmptyCheck(final String accessToken, final NetResponseListener<ValueResponse> listener) {
        if (listener == null || TextUtils.isEmpty(accessToken)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<ValueResponse>(listener) {
            @Override
            public ValueResponse processRequest() {
                return HttpApis.userPasswordEmptyCheck(accessToken);
            }
        })) {
            listener.onResult(new ValueResponse(-1, NetErrorCode.getErrMsg(-1)));
        }
    }

    public void userPasswordSet(final String accessToken, final String newPassword, final String authCode,
            final NetResponseListener<CommonResponse> listener) {
        // authCode is required, but newPassword is not checked.
        if (listener == null || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(authCode)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.userPasswordSet(accessToken, newPassword, authCode);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * Only accessToken is required; the boolean goes to HttpApis.userSignout unchanged.
     */
    public void userSignout(final String accessToken, final boolean singOut,
            final NetResponseListener<CommonResponse> listener) {
        if (listener == null || TextUtils.isEmpty(accessToken)) {
            throwException();
            return;
        }
        if (!mHandler.sendRequest(new HttpAsyncRequest<CommonResponse>(listener) {
            @Override
            public CommonResponse processRequest() {
                return HttpApis.userSignout(accessToken, singOut);
            }
        })) {
            listener.onResult(RESPONSE_NO_NET_ERROR);
        }
    }

    /**
     * SDK使用，请勿外部调用
     */
    public void getSettingAccountInfo(IGetSettingAccountInfoListener listener) throws RemoteException {
        // Forwards to the simple client; a RemoteException from it reaches the caller.
        mSimpleClient.getSettingAccountInfo(listener);
    }

    /**
     * Answered by the simple client, like the other support checks above.
     */
    public boolean isSupportGetSettingAccountInfo(){
        return mSimpleClient.isSupportGetSettingAccountInfo();
    }
}
