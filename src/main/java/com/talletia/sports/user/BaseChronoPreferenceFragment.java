/*
 * Routes dialog requests from date, height and weight preferences to their matching dialog
 * fragments, each built from the preference's key, bounds and custom format. Other preferences go
 * to the base class's own dialog handling.
 */
package com.talletia.sports.user;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

/**
 * This is a helper class so that subclasses can implements chrono preferences without having to remember
 * to override {@link #onDisplayPreferenceDialog(Preference)}.
 */
public abstract class BaseChronoPreferenceFragment extends PreferenceFragmentCompat {

    /**
     * Tag under which any of these dialogs is shown in the fragment manager.
     */
    public static final String DIALOG_FRAGMENT_TAG = "ChronoPreferenceFragment.DIALOG";
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        final DialogFragment f;

        // The checks run in this order, so a preference matching more than one type gets the
        // dialog of the first match.
        if (preference instanceof DateDialogPreference) {
            DateDialogPreference datePreference = (DateDialogPreference) preference;
            f = DatePreferenceDialogFragment.newInstance(datePreference.getKey(), datePreference.getMinDate(),
                    datePreference.getMaxDate(), datePreference.getCustomFormat());
        } else if (preference instanceof HeightDialogPreference) {
            HeightDialogPreference heightPreference = (HeightDialogPreference) preference;
            f = HeightPreferenceDialogFragment.newInstance(heightPreference.getKey(), heightPreference.getMinHeight(),
                    heightPreference.getMaxHeight(), heightPreference.getCustomFormat());
        } else if (preference instanceof WeightDialogPreference) {
            WeightDialogPreference weightPreference = (WeightDialogPreference) preference;
            f = WeightPreferenceDialogFragment.newInstance(weightPreference.getKey(), weightPreference.getMinWeight(),
                    weightPreference.getMaxWeight(), weightPreference.getCustomFormat());
        } else {
            f = null;
        }

        if (f != null) {
            // Setting this fragment as the target lets the preference dialog find its preference
            // by key through it.
            f.setTargetFragment(this, 0);
            f.show(getFragmentManager(), DIALOG_FRAGMENT_TAG);
        } else {
            // Types matched by none of the three checks, null included, get the base class's
            // handling.
            super.onDisplayPreferenceDialog(preference);
        }
    }
}
