/*
 * A ListActivity that builds an ActivityCommon helper in onCreate, after the framework call, and
 * answers getFromDecor through it. Before each options-menu preparation it runs
 * UIUtils.setMenuIconColor on the menu.
 */
package com.talletia.mifavor.widget;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.annotation.Nullable;

import com.talletia.mifavor.utils.UIUtils;

public class ListActivityZTE extends ListActivity implements MfvActivity {

    private ActivityCommon mActivityCommon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getFromDecor reads this field, so it needs onCreate to have run first.
        mActivityCommon = new ActivityCommon(this);
        mActivityCommon.onCreate();
    }

    @Override
    public View getFromDecor() {
        return mActivityCommon.getFromDecor();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        UIUtils.setMenuIconColor(this, menu);
        return super.onPrepareOptionsMenu(menu);
    }
}
