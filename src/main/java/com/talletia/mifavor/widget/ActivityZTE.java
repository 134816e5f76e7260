/*
 * Base activity that hands shared setup to ActivityCommon and recolors menu icons and action modes
 * through UIUtils. ActivityCommon is created in onCreate after the super call, so getFromDecor
 * works only once onCreate has run.
 */
package com.talletia.mifavor.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;

import androidx.annotation.Nullable;

import com.talletia.mifavor.utils.UIUtils;

public class ActivityZTE extends Activity implements MfvActivity {
    private ActivityCommon mActivityCommon;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityCommon = new ActivityCommon(this);
        mActivityCommon.onCreate();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Recolors the icons each time the menu is prepared, before the platform decides whether
        // to show it.
        UIUtils.setMenuIconColor(this,menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View getFromDecor() {
        return mActivityCommon.getFromDecor();
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        // Runs after the platform has started the mode, so the customization applies to a mode
        // that already exists.
        UIUtils.customActionMode(this);
    }
}
