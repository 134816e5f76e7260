/*
 * Holds constants for cloud requests: a system id, negative error codes and two base URLs that are
 * fixed once when the class loads.
 */
package com.talletia.sports.watch.source.network;

import com.talletia.sports.utils.Utils;

import javax.annotation.Nullable;

public class CloudConstant {
    public static final String SYSTEM_ID = "11";
    public static final String ACCOUNT_APP_ID = "YOUR_ACCOUNT_APP_ID";

    public static @Nullable String TEST_HTTP_BASE_URL;
    public static String TEST_SET_PROP = "setProp";
    public static final int HANDLE_RESPONSE_EXCEPTION = -1;
    public static final int REQUEST_FAILURE = -2;
    public static final int IOT_TOKEN_IS_NULL = -3;
    public static final int POST_REQUEST_EXCEPTION = -4;

    public static  @Nullable String APP_BASE_URL;

    static {
        // Internal-flavor builds append a fixed path to the cloud.url system property, or to its
        // default; other builds leave both URLs null, so any user must handle null.
        if (Utils.flavorAreaInternal()) {
            TEST_HTTP_BASE_URL = System.getProperty("cloud.url", "https://api.example:443") + "/iot/api/v1/";
            APP_BASE_URL = System.getProperty("cloud.url", "https://api.example") + "/sports/";
        } else {
            TEST_HTTP_BASE_URL = null;
            APP_BASE_URL = null;
        }
    }
}
