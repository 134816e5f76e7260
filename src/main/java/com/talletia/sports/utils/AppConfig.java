package com.talletia.sports.utils;

import android.content.Context;

import com.talletia.sports.SportsApplication;
import com.talletia.sports.watch.source.network.CloudConstant;

/** The app's context and the app server's address where the newer device tab asks for them. */
public final class AppConfig {

    private AppConfig() {
    }

    public static Context appContext() {
        return SportsApplication.sAppContext;
    }

    /** Where the tab asks whether the watch's firmware can be updated (the app server). */
    public static String canUpgradeUrl() {
        return CloudConstant.APP_BASE_URL + "device/canUpgrade";
    }
}
