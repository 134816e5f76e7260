/*
 * Base for fragment pagers over health data, whose page count is showDayCount, fixed at 2 since
 * nothing here writes it.
 */
package com.talletia.sports.home.health;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class BaseDataPagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = "BaseDataPagerAdapter";

    private long newBandTime;
    private int showDayCount = 2;

    public BaseDataPagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public int getCount() {
        // For example, with the initial value 2, the pager holds exactly two pages.
        return showDayCount;
    }
}
