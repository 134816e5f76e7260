package com.dradaria.reyun.sdk;

import static org.junit.Assert.assertEquals;

import cn.dradaria.nbaccount.NbAccountEnvironment;

import org.junit.Test;

public class NbAccountEnvironmentTest {

    @Test
    public void setEnvSwitchesTheAnalyticsServer() {
        NbAccountEnvironment.setEnv(NbAccountEnvironment.Environment.TEST);
        ReYunSDK.getInstance();
        assertEquals("http://api-data-test.vendor.example/stat/upload_data.do",
                ReYunSDKManager.getInstance().getUploadUrl("batch"));

        NbAccountEnvironment.setEnv(NbAccountEnvironment.Environment.RELEASE);
        assertEquals("https://api-data.vendor.example/stat/fetch_report_policy.do",
                ReYunSDKManager.getInstance().getUploadUrl("fetchpolicy"));
    }
}
