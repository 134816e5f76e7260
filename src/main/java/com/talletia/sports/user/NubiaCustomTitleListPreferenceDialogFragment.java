/*
 * Builds a list preference's choice dialog whose title comes from the caller. newInstance stores
 * the preference key and the title as arguments, and onPrepareDialogBuilder puts that title on the
 * builder.
 */
package com.talletia.sports.user;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreferenceDialogFragmentCompat;

/**
 * The choice dialog of a ListPreference under a title of the caller's own, not the preference's.
 */
public class NubiaCustomTitleListPreferenceDialogFragment extends ListPreferenceDialogFragmentCompat {
    private static final String ARG_TITLE = "custom_title";

    public static NubiaCustomTitleListPreferenceDialogFragment newInstance(String key, String title) {
        NubiaCustomTitleListPreferenceDialogFragment fragment = new NubiaCustomTitleListPreferenceDialogFragment();
        Bundle bundle = new Bundle(2);
        bundle.putString(ARG_KEY, key);
        bundle.putString(ARG_TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // Set after the superclass has prepared the builder, so this title overrides whatever
        // title the superclass set.
        builder.setTitle(requireArguments().getString(ARG_TITLE));
    }
}
