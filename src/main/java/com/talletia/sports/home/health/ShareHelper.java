/*
 * Checks that the WeChat package is installed, points the intent from AppInstallUtils.imageIntent
 * at one of two WeChat activities, and starts it from sAppContext. If the package is absent, or
 * the activity cannot be started, the user sees the same short toast instead.
 */
package com.talletia.sports.home.health;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

/** Sends the record picture to WeChat: scene 0 to a chat, 1 to the moments. */
public final class ShareHelper {
    private static final String WECHAT = "com.tencent.mm";
    /**
     * Index 0 and 1 follow the scene argument. share picks index 1 only for scene 1, so any other
     * value, negative or large, falls back to index 0 and never goes out of bounds.
     */
    private static final String[] SCENES = {"com.tencent.mm.ui.tools.ShareImgUI",
            "com.tencent.mm.ui.tools.ShareToTimeLineUI"};

    private ShareHelper() {
    }

    public static void share(int scene) {
        Context context = SportsApplication.sAppContext;
        // The installed check comes first, so no intent is built when the package is absent.
        if (!AppInstallUtils.isAppInstalled(context, WECHAT)) {
            Toast.makeText(context, R.string.share_app_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = AppInstallUtils.imageIntent(context)
                .setComponent(new ComponentName(WECHAT, SCENES[scene == 1 ? 1 : 0]));
        try {
            // The package can be installed while the named activity is still missing, so the catch
            // below shows the same toast.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.share_app_not_installed, Toast.LENGTH_SHORT).show();
        }
    }
}
