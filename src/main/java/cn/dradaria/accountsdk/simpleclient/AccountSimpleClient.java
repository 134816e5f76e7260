/*
 * Gives an app one process-wide client into the account app: a singleton that holds the
 * application context, a ServiceRequestHandler and three capability flags read once from
 * SDKConfiguration. Each service call first rejects a null listener, then either wraps the
 * listener in a request object for the handler, which binds and queues as needed, or reports -9 to
 * the listener when the matching capability check fails. The screen-entry methods build explicit
 * intents into the account app, or into a user-center or cloud app, and start them. Four of the
 * five only log a missing activity; the certification method throws instead.
 */
package cn.dradaria.accountsdk.simpleclient;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import cn.dradaria.accountsdk.aidl.IAppWebSynLoginListener;
import cn.dradaria.accountsdk.aidl.ICheckPasswordListener;
import cn.dradaria.accountsdk.aidl.IGetAccountInfoListener;
import cn.dradaria.accountsdk.aidl.IGetBaiduAccountInfoListener;
import cn.dradaria.accountsdk.aidl.IGetSettingAccountInfoListener;
import cn.dradaria.accountsdk.aidl.IGetThirdBindInfoListener;
import cn.dradaria.accountsdk.common.CetificationLackingException;
import cn.dradaria.accountsdk.common.SDKConfiguration;
import cn.dradaria.accountsdk.common.SDKUtils;
import cn.dradaria.accountsdk.service.AppWebSynLoginRequest;
import cn.dradaria.accountsdk.service.BindBaiduAccountAsyncRequest;
import cn.dradaria.accountsdk.service.CheckPasswordAsyncRequest;
import cn.dradaria.accountsdk.service.GetBaiduAccountInfoAsyncRequest;
import cn.dradaria.accountsdk.service.GetCloudSpaceAsyncRequest;
import cn.dradaria.accountsdk.service.GetSettingAccountInfoAsyncRequest;
import cn.dradaria.accountsdk.service.GetSysAccountBindInfoAsyncRequest;
import cn.dradaria.accountsdk.service.GetSysAccountInfoAsyncRequest;
import cn.dradaria.accountsdk.service.ServiceErrorCode;
import cn.dradaria.accountsdk.service.ServiceRequestHandler;
import cn.dradaria.nbaccount.SDKLogUtils;

public class AccountSimpleClient {

    private final Context mContext;

    /**
     * This is volatile so the double-checked locking in get publishes a fully constructed instance
     * to other threads.
     */
    private static volatile AccountSimpleClient mInstance;

    private static final Object LOCK = new Object();

    /**
     * There is one handler per singleton, so all service calls share one binding and one waiting
     * queue.
     */
    private final ServiceRequestHandler mHandler;

    /**
     * This is read once in the constructor and gates every service call except appWebSynlogin and
     * getSettingAccountInfo. A later change in the account app is seen only after release and a
     * new get.
     */
    private final boolean mIsSurport;

    private final boolean mIsSurportWebSynLogin;

    /**
     * loginOrRegister and reLoginWhenTokenInvalid pass this to startActivityForResult; the calling
     * activity matches it in onActivityResult.
     */
    public static final int REQUEST_TOKEN = 10000;

    /**
     * This is the request code for the result of jumptoCertificationActivity, kept distinct from
     * REQUEST_TOKEN.
     */
    public static final int REQUEST_TOKEN_CERTIFICATION = 10001;

    private final boolean mIsSurportCertification;

    private static final String CERTIFICATION_ACTION = "cn.dradaria.account.CERTIFICATION_ACTION";

    /**
     * Every explicit intent targets this package except the user-center and cloud ones in
     * jumptoAccountDetailActivity.
     */
    private static final String NUBIA_ACCOUNT_PKGNAME = "cn.dradaria.accounts";

    private static final String LOGIN_ACTION = "cn.dradaria.account.LOGIN_ENTER";

    private static final String NUBIA_ACCOUNT_LOGIN_ACTIVITY = "cn.dradaria.accounts.AccountIntroActivity";

    private static final String NUBIA_ACCOUNT_CERTIFICATION_ACTIVITY = "cn.dradaria.accounts.details.certification.CertificationActivity";
    private static final String NUBIA_ACCOUNT_DETAILS_ACTIVITY =
            "cn.dradaria.accounts.details.AccountDetailActivity";

    private static final String SETTING_ENTER_DETAILS_ACTION = "cn.dradaria.account.SETTING_ENTER_ACCOUNT_DETAILS_ACTION";

    private static final String SETTING_ENTER_VIP_SERVICE_ACTION = "cn.dradaria.account.SETTING_ENTER_VIP_SERVICE_ACTION";

    /**
     * These two constants are used only by the first branch of jumptoAccountDetailActivity.
     */
    private static final String USERCENTER_PACKAGE="cn.dradaria.usercenter";
    private static final String USERCENTER_ACTION="nubia.usercenter.action.main";
    /**
     * Only get calls this, and it passes the application context, so the singleton never keeps an
     * Activity alive.
     */
    private AccountSimpleClient(Context context) {
        mContext = context;
        mHandler = new ServiceRequestHandler(mContext);
        mIsSurport = SDKConfiguration.isNubiaAccountAppSurport(mContext);
        mIsSurportWebSynLogin = SDKConfiguration.isSurportWebSynLogin(mContext);
        mIsSurportCertification = SDKConfiguration.isSurportCertification(mContext);
    }

    /**
     * The context matters only on the first call. Later calls return the instance built from the
     * first caller's application context, whatever context they pass.
     */
    public static AccountSimpleClient get(Context context) {
        if (context == null) {
            throw new NullPointerException("Error:Context can not be null!");
        }
        if (mInstance == null) {
            synchronized (LOCK) {
                if (mInstance == null) {
                    mInstance = new AccountSimpleClient(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    /**
     * This only drops the static reference, so the next get builds a new client, handler and flag
     * set, while references already held elsewhere keep the old instance.
     */
    public static void release() {
        if (mInstance != null) {
            mInstance = null;
        }
    }
    /**
     *
     * @return "true",support new account service api;
     */
    public boolean isSurportNewApi(){
        return mIsSurport;
    }
    /**
     * judge is nubia rom.
     * @return "true",it is ;"false",is not.
     */
    public boolean isNubiaRom(){
        // Unlike the cached flags, this asks SDKConfiguration again on each call.
        return (SDKConfiguration.isInNubiaRom(mContext));
    }
    /**
     * @return "true" surport;
     */
    public boolean isSurportCertification(){
        return mIsSurportCertification;
    }

    /**
     * get systemAccountInfo.
     * @param listener GetAccountInfoListener callback.
     * @throws RemoteException
     */
    public void getSystemAccountInfo(IGetAccountInfoListener listener)
            throws RemoteException {
        // A null listener ends here with IllegalArgumentException from throwException, before any
        // request is built; the same guard opens every service method.
        if (listener == null) {
            throwException();
        }
        if (mIsSurport) {
            // The listener travels inside the request to the service call, and nothing is returned
            // to the caller here.
            if (mHandler.sendRequest(new GetSysAccountInfoAsyncRequest(listener))) {
                listener.onException(-8,
                        ServiceErrorCode.getErrMsg(-8));
            }
        } else {
            // When the flag is off the failure goes through the listener, not a throw; this
            // listener type receives both the code and the message.
            listener.onException(-9,
                    ServiceErrorCode.getErrMsg(-9));
        }
    }

    /**
     * This follows the same pattern as getSystemAccountInfo, with a bind-info request and listener
     * type.
     */
    public void getThirdBindInfo(IGetThirdBindInfoListener listener) throws RemoteException {
        if (listener == null) {
            throwException();
        }
        if (mIsSurport) {
            if (mHandler.sendRequest(new GetSysAccountBindInfoAsyncRequest(listener))) {
                listener.onException(-8,
                        ServiceErrorCode.getErrMsg(-8));
            }
        } else {
            listener.onException(-9,
                    ServiceErrorCode.getErrMsg(-9));
        }
    }
    /**
     * get cloudSpace.
     * @param listener call back listener.
     * @throws RemoteException
     */
    public void getCloudSpace(IGetAccountInfoListener listener)
            throws RemoteException {
        // This uses IGetAccountInfoListener, the same listener type as getSystemAccountInfo, so
        // one implementation can serve both calls.
        if (listener == null) {
            throwException();
        }
        if (mIsSurport) {
            if (mHandler.sendRequest(new GetCloudSpaceAsyncRequest(listener))) {
                listener.onException(-8,
                        ServiceErrorCode.getErrMsg(-8));
            }
        } else {
            listener.onException(-9,
                    ServiceErrorCode.getErrMsg(-9));
        }
    }
    /**
     * get baidu account info.
     * @param listener GetBaiduAccountInfoListener callback.
     * @throws RemoteException
     */
    public void getBaiduAccountInfo(IGetBaiduAccountInfoListener listener)
            throws RemoteException{
        if (listener == null) {
            throwException();
        }
        if (mIsSurport) {
            if (mHandler.sendRequest(new GetBaiduAccountInfoAsyncRequest(listener))) {
                // This listener's onException takes only the message, so no numeric code reaches
                // it; the same holds for the bind, password and web-sync calls.
                listener.onException(ServiceErrorCode.getErrMsg(-8));
            }
        } else {
            listener.onException(ServiceErrorCode.getErrMsg(-9));
        }
    }
    /**
     * start bind baidu account service.
     * @param isBinded isBinded? "true" is binded.
     * @param listener GetBaiduAccountInfoListener callback.
     * @throws RemoteException
     */
    public void startBindBaiduAccount(boolean isBinded,
                                      IGetBaiduAccountInfoListener listener) throws RemoteException {
        if (listener == null) {
            throwException();
        }
        if (mIsSurport) {
            // isBinded goes into the request unchanged, and its meaning is left to the service
            // side.
            if (mHandler.sendRequest(new BindBaiduAccountAsyncRequest(isBinded, listener))) {
                listener.onException(ServiceErrorCode.getErrMsg(-8));
            }
        } else {
            listener.onException(ServiceErrorCode.getErrMsg(-9));
        }
    }
    /**
     * check input Password, compared with original Password.
     * @param inputpassWord inputPassword.
     * @param listener CheckPasswordListener callback.
     * @throws RemoteException
     */
    public void checkPassword(String inputpassWord, ICheckPasswordListener listener) throws RemoteException {
        if (listener == null) {
            throwException();
        }
        if (mIsSurport) {
            // The input password goes into the request as given; this method checks only the
            // listener, not the password for null or empty.
            if (mHandler.sendRequest(
                    new CheckPasswordAsyncRequest(inputpassWord, listener))) {
                listener.onException(ServiceErrorCode.getErrMsg(-8));
            }
        } else {
            listener.onException(ServiceErrorCode.getErrMsg(-9));
        }
    }
    /**
     * Enter login register page.
     * @param activity
     */
    public void loginOrRegister(Activity activity){
        try {
            final Intent intent = new Intent();
                // An explicit class name is enough to resolve the activity, so no action is set,
                // unlike in reLoginWhenTokenInvalid.
                intent.setClassName(NUBIA_ACCOUNT_PKGNAME,NUBIA_ACCOUNT_LOGIN_ACTIVITY);
            activity.startActivityForResult(intent, REQUEST_TOKEN);
        } catch (final ActivityNotFoundException e) {
            e.printStackTrace();
            // If the account app is missing, the stack trace is printed and, under DEBUG, the -7
            // message is logged; the caller is never told.
            if (SDKLogUtils.DEBUG) {
                SDKLogUtils.e(ServiceErrorCode.getErrMsg(-7));
            }
        }
    }


    /**
     * jump to  the detail page of the account.
     */
    public void jumptoAccountDetailActivity(Context context){
        try {
            Intent intent = new Intent();
            // The user-center intent sets only an action and no package, so any app handling
            // USERCENTER_ACTION can resolve it; the caller's package name travels in the "package"
            // extra.
            if(SDKUtils.isAppInstall(context,USERCENTER_PACKAGE)){//优先跳转到usercenter
                intent.setAction(USERCENTER_ACTION);
                intent.putExtra("package",context.getPackageName());
            }else if(SDKUtils.isAppInstall(context,"cn.dradaria.cloud")){//再跳转到cloud
                intent.setPackage("cn.dradaria.cloud");
                intent.setAction("nubia.cloud.action.UserCenter");
            }else{//最后跳转本身的详情页面
                // The fallback sets both an explicit class and SETTING_ENTER_DETAILS_ACTION, so
                // the activity can tell how it was entered.
                intent.setClassName(NUBIA_ACCOUNT_PKGNAME,NUBIA_ACCOUNT_DETAILS_ACTIVITY);
                intent.setAction(SETTING_ENTER_DETAILS_ACTION);
            }
            context.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            e.printStackTrace();
            if (SDKLogUtils.DEBUG) {
                SDKLogUtils.e(ServiceErrorCode.getErrMsg(-7));
            }
        }
    }

    /**
     * Throw the params error exception.
     */
    private void throwException(){
        throw new IllegalArgumentException("Params error,please check it!");
    }

    /**
     * is vip device.
     * @return true, is vip device,false not;
     */
    public boolean isVipDevice(){
        // This delegates to a static SDKUtils check that takes no context.
        return SDKUtils.isVipDevice();
    }

    /**
     * jumpto vipservice page.
     * @param context
     */
    public void jumptoVipServicePage(Context context){
        Intent intent = new Intent();
        // This uses the same explicit class as loginOrRegister; the VIP action is the only
        // difference in the intent.
        intent.setClassName(NUBIA_ACCOUNT_PKGNAME,NUBIA_ACCOUNT_LOGIN_ACTIVITY);
        intent.setAction(SETTING_ENTER_VIP_SERVICE_ACTION);
        try {
            context.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            // Unlike loginOrRegister, no stack trace is printed here; the -7 message is logged
            // only under DEBUG.
            if (SDKLogUtils.DEBUG) {
                SDKLogUtils.e(ServiceErrorCode.getErrMsg(-7));
            }
        }

    }

    /**
     * when token invalid,relogin to obtain token.
     * @param activity
     */
    public void reLoginWhenTokenInvalid(Activity activity){
        final Intent intent = new Intent();
            // This uses the same class and request code as loginOrRegister plus LOGIN_ACTION, so
            // the result comes back under REQUEST_TOKEN.
            intent.setClassName(NUBIA_ACCOUNT_PKGNAME,
                    NUBIA_ACCOUNT_LOGIN_ACTIVITY);
        intent.setAction(LOGIN_ACTION);
        try {
            activity.startActivityForResult(intent, REQUEST_TOKEN);
        } catch (final ActivityNotFoundException e) {
            if (SDKLogUtils.DEBUG) {
                SDKLogUtils.e(ServiceErrorCode.getErrMsg(-7));
            }
        }
    }

    /**
     * jump to certificationActivity.
     */
    public void jumptoCertificationActivity(Activity activity) throws CetificationLackingException {
        final Intent intent = new Intent();
            intent.setClassName(NUBIA_ACCOUNT_PKGNAME, NUBIA_ACCOUNT_CERTIFICATION_ACTIVITY);
        intent.setAction(CERTIFICATION_ACTION);
        try {
            activity.startActivityForResult(intent, REQUEST_TOKEN_CERTIFICATION);
        } catch (final ActivityNotFoundException e) {
            // This is the one screen method whose missing activity reaches the caller, as the
            // CetificationLackingException declared on the method.
            throw new CetificationLackingException();
        }
    }
    /**
     * This interface is used for data synchronization when logging in on the web.
     * @param param
     * @param listener IAppWebSynLoginListener callback.
     * @throws RemoteException
     */
    public void appWebSynlogin(String param, IAppWebSynLoginListener listener) throws RemoteException {
        if (listener == null) {
            throwException();
        }
        // This is gated by the web-sync flag rather than mIsSurport, so it can run where the other
        // service calls report -9.
        if (mIsSurportWebSynLogin) {
            if (mHandler.sendRequest(
                    new AppWebSynLoginRequest(param, listener))) {
                listener.onException(ServiceErrorCode.getErrMsg(-8));
            }
        } else {
            listener.onException(ServiceErrorCode.getErrMsg(-9));
        }
    }

    /**
     * get settingAccountInfo.
     * @param listener call back listener.
     * @throws RemoteException
     */
    public void getSettingAccountInfo(IGetSettingAccountInfoListener listener)
            throws RemoteException {
        if (listener == null) {
            throwException();
        }
        // This check is made through SDKConfiguration on every call, not cached like mIsSurport,
        // so the answer can change between calls without release.
        if (isSupportGetSettingAccountInfo()) {
            if (mHandler.sendRequest(new GetSettingAccountInfoAsyncRequest(listener))) {
                listener.onException(-8,
                        ServiceErrorCode.getErrMsg(-8));
            }
        } else {
            listener.onException(-9,
                    ServiceErrorCode.getErrMsg(-9));
        }
    }

    /**
     * This is public so callers can test support before calling getSettingAccountInfo, which runs
     * the same check.
     */
    public boolean isSupportGetSettingAccountInfo(){
        return SDKConfiguration.isSurportSettingAccount(mContext);
    }
}
