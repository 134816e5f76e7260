package com.talletia.sports.home.health;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.talletia.sports.R;

/** Installed apps and the panel and share views of the report and record screens. */
public final class AppInstallUtils {

    private AppInstallUtils() {
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The panel's background: the given drawable, else the panel colour. */
    public static void applyPanelBackground(View panel, Drawable background, Resources res) {
        if (background != null) {
            panel.setBackground(background);
        } else {
            panel.setBackgroundColor(res.getColor(R.color.weekly_panel_background, null));
        }
    }
}
