package com.talletia.sports.user;

import android.os.Bundle;

import androidx.preference.EditTextPreferenceDialogFragmentCompat;

/**
 * The edit dialog of an EditTextPreference, opened by the preference screens that show their own
 * dialogs (quick replies, an alarm's name).
 */
public class NubiaEditTextPreferenceDialogFragment extends EditTextPreferenceDialogFragmentCompat {

    public static NubiaEditTextPreferenceDialogFragment newInstance(String key) {
        NubiaEditTextPreferenceDialogFragment fragment = new NubiaEditTextPreferenceDialogFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString(ARG_KEY, key);
        fragment.setArguments(bundle);
        return fragment;
    }
}
