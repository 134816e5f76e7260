/*
 * Platform ListPreference whose choice dialog is moved to the bottom of the screen.
 */
package com.talletia.sports.home.alarmsetting.widget;

import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.Gravity;

public class NubiaListPreference extends ListPreference {

    public NubiaListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NubiaListPreference(Context context) {
        super(context);
    }

    @Override
    protected void showDialog(Bundle state) {
        // The dialog exists only once the framework call has shown it, so its window is adjusted
        // afterwards.
        super.showDialog(state);
        this.getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }
}
