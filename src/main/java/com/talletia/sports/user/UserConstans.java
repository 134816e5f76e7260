/*
 * Holds shared constants for the user and login flows: keys for intent extras and stored
 * preferences, activity result codes, SMS-code request kinds, and web view and endpoint strings.
 * Callers match on the values, not the field names, so changing a value breaks data stored or
 * passed under the old one.
 */
package com.talletia.sports.user;

public class UserConstans {
    public static final String USER_ID = "USER_ID";
    public static final String EMPTY = "";
    /**
     * The result codes 9948, 9955 and 1000 are distinct, so an onActivityResult handler can tell
     * the returning screens apart.
     */
    public static final int SMSCODE_REVIEW_RESULT_CODE = 9948;
    public static final int SET_NEW_PASSWORD_RESULT_CODE = 9955;
    public static final String LOGIN_PHONE_NUM = "LOGIN_PHONE_NUM";
    public static final String LOGIN_ACTIVE_CODE = "LOGIN_ACTIVE_CODE";
    public static final String SET_NEW_PASSWORD_TYPE = "SET_NEW_PASSWORD_TYPE";
    public static final int SET_NEW_PASSWORD_CREATE_ACCOUNT = 1;//新注册
    public static final int FORGET_PASSWORD_SET = 4;//重置
    public static final int EMPYT_SMS_CODE_SET = 6;//验证码为空，还是注册
    public static final int SET_EMPYT_PASSWORD_SET = 3;//密码为空，创建新用户
    public static final int LOGIN_ACTIVITY_RESULT_CODE = 1000;
    public static final String USER_PHONE = "USER_PHONE";
    public static final String USER_TOKEN = "USER_TOKEN";
    public static final String USER_IMAGE_ICON_URL = "USER_IMAGE_ICON_URL";
    public static final String APP_UPGRADE_TIMESTAMP = "APP_UPGRADE_TIMESTAMP";
    /**
     * Unlike most keys here, this value is lower case; lookups must use the exact string.
     */
    public static final String IOT_TOKEN_PREFERENCE = "token_iot_preference";

    public static final String HEALTH_CLOUD_HTTP_URL = "";

    /**
     * Concatenated at compile time, so classes compiled against this constant embed the combined
     * string and must be rebuilt if either part changes.
     */
    public static final String FIT_CLOUD_CHECK_TOKEN = HEALTH_CLOUD_HTTP_URL + "/user/check_token.do";

    // 获取验证码的标志
    public static final int FETCH_SMS_CODE_FIND_OR_RESET_PASSWORD = 0;
    /**
     * These request kinds travel as plain ints, so the values 0, 1, 18 and 14 must stay distinct
     * for a receiver to tell them apart.
     */
    public static final int FETCH_SMS_CODE_REGISTER = 1;
    public static final int FETCH_SMS_CODE_LOGIN = 18;
    public static final int FETCH_SMS_CODE_SOCIAL_BIND = 14;

    public static final String LOGIN_APP_ID = "";

    public static final String LOGIN_APP_KEY = "";

    public static final String ACCOUNT_ID = "account_id";
    public static final String LOGIN_ACCOUNT_OAUTH_CODE = "LOGIN_ACCOUNT_OAUTH_CODE";

    public static final String CN_NUBIA_ACCOUNT_STATUS_CHANGE = "CN_NUBIA_ACCOUNT_STATUS_CHANGE";
    public static final String NUBIA_ACCOUNT_EXCEPTION = "NUBIA_ACCOUNT_EXCEPTION";
    public static final String SPORTS_APP_GUIDE_BONDED = "nubia_guide_bonded";

    public static final String WEBVIEW_TITLE = "WEBVIEW_TITLE";
    public static final String WEBVIEW_URL = "WEBVIEW_URL";
    public static final String WEBVIEW_AGREMENT_PATH = "";
    public static final String WEBVIEW_POLICY_PATH = "";
    public static final String IS_USER_FIRST_IN_APP = "IS_USER_FIRST_IN_APP"; //是否是第一次进入应用
    public static final String SPORTS_BONDED_DEVICE_ADDR = "sports_bonded_device_addr";
    public static final String ABROAD_GUIDE_SETTED = "abroad_guide_setted";

    //有新版本时弹窗提示的次数
    public static final String DIALOG_POP_TIMES_WHEN_HAS_NEW_VERSION = "DIALOG_POP_TIMES_WHEN_HAS_NEW_VERSION";

}
