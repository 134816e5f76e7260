package com.talletia.mifavor.widget;

import android.content.Context;
import android.provider.Settings;

/** Settings that the library's spring-scrolling views read. */
public final class Util {
    private Util() {
    }

    /** Whether motion effects are on: the system's animator duration scale is not zero. */
    public static boolean getDispalyMotionEffect(Context context) {
        return Settings.Global.getFloat(context.getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f) != 0f;
    }
}
