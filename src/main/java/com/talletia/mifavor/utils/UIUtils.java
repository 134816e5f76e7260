package com.talletia.mifavor.utils;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/** Styling that the widget library's activities apply to their menus and action modes. */
public final class UIUtils {
    private UIUtils() {
    }

    /** Tints every menu icon with the theme's primary text colour, so icons match the action bar text. */
    public static void setMenuIconColor(Activity activity, Menu menu) {
        int color = themeColor(activity, android.R.attr.textColorPrimary);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                icon = icon.mutate();
                icon.setTint(color);
                item.setIcon(icon);
            }
        }
    }

    /** Gives a started action mode's bar the activity's status-bar colour as its background. */
    public static void customActionMode(Activity activity) {
        View bar = activity.getWindow().getDecorView().findViewById(
                activity.getResources().getIdentifier("action_mode_bar", "id", "android"));
        if (bar != null) {
            bar.setBackgroundColor(activity.getWindow().getStatusBarColor());
        }
    }

    private static int themeColor(Activity activity, int attr) {
        TypedArray a = activity.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0xff000000);
        } finally {
            a.recycle();
        }
    }
}
