/*
 * Platform preference activity that creates an ActivityCommon in onCreate and releases it in
 * onDestroy. It tints the options menu icons each time the menu is prepared and can recolour the
 * action bar. getFromDecor needs onCreate to have run; after onDestroy it returns null.
 */
package com.talletia.mifavor.preference;

import android.app.ActionBar;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;

import com.talletia.mifavor.utils.UIUtils;
import com.talletia.mifavor.widget.ActivityCommon;
import com.talletia.mifavor.widget.MfvActivity;

/** The library's preference screen: the platform PreferenceActivity with the library's decor access. */
public class PreferenceActivity extends android.preference.PreferenceActivity implements MfvActivity {
    private ActivityCommon mActivityCommon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityCommon = new ActivityCommon(this);
        mActivityCommon.onCreate();
    }

    @Override
    public View getFromDecor() {
        return mActivityCommon.getFromDecor();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Tinting at prepare time applies the colour again whenever the menu is invalidated and
        // prepared.
        UIUtils.setMenuIconColor(this, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivityCommon.onDestroy();
    }

    /** Colours the action bar's current title and its up indicator. */
    public void setActionBarContentColor(int titleColor, int iconColor) {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        CharSequence title = actionBar.getTitle();
        // A null title is left alone; otherwise one span covers the whole text, e.g. a title of 8
        // characters gets a span from 0 to 8.
        if (title != null) {
            SpannableString coloured = new SpannableString(title);
            coloured.setSpan(new ForegroundColorSpan(titleColor), 0, coloured.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(coloured);
        }
        // The up arrow is read from the theme's homeAsUpIndicator attribute; when the theme
        // defines none, only the title is coloured.
        TypedArray a = obtainStyledAttributes(new int[]{android.R.attr.homeAsUpIndicator});
        Drawable up = a.getDrawable(0);
        a.recycle();
        if (up != null) {
            // mutate gives this drawable its own state, so the tint does not reach other users of
            // the same drawable.
            up = up.mutate();
            up.setTint(iconColor);
            actionBar.setHomeAsUpIndicator(up);
        }
    }
}
