package com.talletia.sports.home.alarmsetting.widget;

import android.widget.Toast;

/**
 * Keeps the toast shown last, so that a new alarm toast replaces the one still on screen instead
 * of queueing behind it.
 */
public final class ToastMaster {
    private static Toast sToast = null;

    private ToastMaster() {
    }

    public static void setToast(Toast toast) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = toast;
    }
}
