/*
 * An activity that hands shared setup and teardown to an ActivityCommon helper, and passes the
 * menu and action modes to UIUtils. The helper is created in onCreate, so getFromDecor and
 * onDestroy rely on onCreate having run.
 */
package com.talletia.mifavor.widget;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.talletia.mifavor.utils.UIUtils;

public class FragmentActivityZTE extends FragmentActivity implements MfvActivity {
    private ActivityCommon mActivityCommon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityCommon = new ActivityCommon(this);
        mActivityCommon.onCreate();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs before super, whose result is returned unchanged.
        UIUtils.setMenuIconColor(this, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View getFromDecor() {
        return mActivityCommon.getFromDecor();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivityCommon.onDestroy();
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        // Runs after the framework has started the mode.
        UIUtils.customActionMode(this);
    }
}
