package com.talletia.account;

/**
 * Result of a web login started by {@link ZTEAuthUtil#auth}.
 */
public interface AuthListener {
    void onZTEAuthSuccess(String accessToken);

    void onZTEAuthCancel();

    void onZTEAuthError(int errorCode, String error);
}
