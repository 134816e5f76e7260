/*
 * Platform EditTextPreference whose dialog is moved to the bottom of the screen after the
 * framework opens it.
 */
package com.talletia.sports.home.alarmsetting.widget;

import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.fragment.app.Fragment;

import com.talletia.sports.user.NubiaEditTextPreferenceDialogFragment;

public class AlarmEditTextPreference extends EditTextPreference {
    public AlarmEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void showDialog(Bundle state) {
        Fragment fragment = new NubiaEditTextPreferenceDialogFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("key", "preference_alam_name_tag");
        fragment.setArguments(bundle);

        // super.showDialog creates and shows the dialog, so getDialog() is only non-null after
        // this call; the bundle is passed as its state argument.
        super.showDialog(bundle);
        this.getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }
}
