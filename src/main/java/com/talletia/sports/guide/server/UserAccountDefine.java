package com.talletia.sports.guide.server;

/**
 * Address and success status of the account service that LoginViewModelZTE asks for a user's
 * account data.
 */
public class UserAccountDefine {
    public static final String HTTPS_ACCOUNT_URL =
            System.getProperty("account.url", "https://login.example") + "/authweb/account/info";
    public static final int HTTPS_GET_STATUS_SUCCESS = 200;
}
