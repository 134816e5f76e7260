package com.talletia.mifavor.widget;

import android.app.Activity;
import android.view.View;

/** Set-up that the widget library's activities share; created in their onCreate. */
public class ActivityCommon {
    private Activity mActivity;
    private View mDecor;

    public ActivityCommon(Activity activity) {
        mActivity = activity;
    }

    public void onCreate() {
        mDecor = mActivity.getWindow().getDecorView();
    }

    /** The window's decor view, on which the activities set system-UI visibility flags. */
    public View getFromDecor() {
        return mDecor;
    }

    public void onDestroy() {
        mDecor = null;
        mActivity = null;
    }
}
