/*
 * Holds which view type and epoch day a health content page shows, and keeps them across a
 * saved-state restore. The values live in two parallel field sets, the m-prefixed ones and the
 * plain-named ones, and setTypeAndDay writes both. onSaveInstanceState writes only the m-prefixed
 * pair to the bundle. onViewCreated reads that pair back and copies it into the plain-named set,
 * so subclasses must call super.onViewCreated before reading either set.
 */
package com.talletia.sports.home.health;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseContentFragment extends Fragment {

    private static final String STATE_TYPE = "state_type";
    private static final String STATE_EPOCH_DAY = "state_epoch_day";

    @Nullable
    protected ViewType mType = null;
    protected long mEpochDay;

    protected String mRangeText = "";

    // The same values under the names that the stress and menstrual pages use.
    @Nullable
    protected ViewType viewType = null;
    protected long epochDay;
    protected String title = "";
    protected String headerTitle = "";

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mType != null) {
            // The type is stored by its index, and only when set, so a page that never got a type
            // restores with mType still null.
            outState.putInt(STATE_TYPE, mType.getIndex());
        }
        outState.putLong(STATE_EPOCH_DAY, mEpochDay);
    }

    /**
     * Both field sets must be written together, because onViewCreated only re-syncs them after a
     * view exists; returns this so it can be chained at construction.
     */
    public Fragment setTypeAndDay(ViewType type, long day) {
        mType = type;
        mEpochDay = day;
        viewType = type;
        epochDay = day;
        return this;
    }

    public Fragment withArguments(ViewType type, long day) {
        return setTypeAndDay(type, day);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(STATE_TYPE)) {
                // The DAY default only matters if the stored entry is not an int, since
                // containsKey was already checked.
                mType = ViewType.getViewType(savedInstanceState.getInt(STATE_TYPE, ViewType.DAY.getIndex()));
            }
            if (savedInstanceState.containsKey(STATE_EPOCH_DAY)) {
                mEpochDay = savedInstanceState.getLong(STATE_EPOCH_DAY);
            }
        }
        // Re-copies after restore so the alias fields match whichever values won: restored ones or
        // those from setTypeAndDay.
        viewType = mType;
        epochDay = mEpochDay;
    }
}
