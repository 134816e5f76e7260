package com.tencent.mm.opensdk.openapi;

/**
 * Stand-in for the WeChat SDK's API object (the SDK is not served): only what the app calls.
 */
public interface IWXAPI {
    /**
     * Registers the app id with WeChat; false when WeChat is not installed.
     */
    boolean registerApp(String appId);
}
