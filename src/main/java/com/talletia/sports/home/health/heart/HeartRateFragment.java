/*
 * Hosts a pager of HeartRateContentFragment pages, one for each day, week, month or year from the
 * watch's health-data start day up to today. mDataCount is computed from the current ViewType and
 * that start day, in the constructor and again in setType, and createAdapter hands it to
 * HeartRateDataPagerAdapter. The adapter's getItem maps a page index to a date counting back from
 * today. The chosen type is saved to the Bundle and restored in onViewCreated before the
 * superclass runs, and the range text of the page that becomes primary is pushed up through
 * setRangeText.
 */
package com.talletia.sports.home.health.heart;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.health.BasePagerFragment;
import com.talletia.sports.home.health.ViewType;
import com.talletia.sports.utils.TimeUtils;

import java.time.LocalDate;

/**
 * @define heartRate Fragment
 *
 */
public class HeartRateFragment extends BasePagerFragment {
    private static final String TAG = HeartRateFragment.class.getSimpleName();
    private static final String STATE_TYPE = "state_type";

    /**
     * Defaults to DAY; changed by setType and restored from saved state in onViewCreated.
     */
    private ViewType mType = ViewType.DAY;
    /**
     * Number of pager pages, one per period up to and including the current one; 1 when no start
     * day is known.
     */
    private long mDataCount;

    public HeartRateFragment() {
        LocalDate currentDate = LocalDate.now();
        long startDay = UserCenterMgr.get().getWatchManager().getHealthDataStartDay();
        // A start day of zero or below is treated as no recorded data, so only a single page for
        // the current period is offered.
        if (startDay <= 0) {
            mDataCount = 1;
        } else {
            // mType is always DAY at this point because of its field initializer, so only the DAY
            // branch runs here; setType recomputes the count for the chosen type.
            switch (mType) {
                case DAY:
                    // The +1 counts the current period too: if daysBetween yields 2, there are 3
                    // pages.
                    mDataCount = TimeUtils.daysBetween(currentDate, startDay) + 1;
                    break;
                case WEEK:
                    mDataCount = TimeUtils.weeksBetween(currentDate, startDay) + 1;
                    break;
                case MONTH:
                    mDataCount = TimeUtils.monthsBetween(currentDate, startDay) + 1;
                    break;
                case YEAR:
                    mDataCount = TimeUtils.yearsBetween(currentDate, startDay) + 1;
                    break;
                default:
                    mDataCount = 1;
                    break;
            }
        }
    }

    /**
     * @param type heartRate view type
     * @return HeartRateFragment
     */
    public HeartRateFragment setType(ViewType type) {
        // Recomputes mDataCount with the same rules as the constructor, and returns this so the
        // call can be chained after construction.
        mType = type;
        LocalDate currentDate = LocalDate.now();
        long startDay = UserCenterMgr.get().getWatchManager().getHealthDataStartDay();
        if (startDay <= 0) {
            mDataCount = 1;
        } else {
            switch (mType) {
                case DAY:
                    mDataCount = TimeUtils.daysBetween(currentDate, startDay) + 1;
                    break;
                case WEEK:
                    mDataCount = TimeUtils.weeksBetween(currentDate, startDay) + 1;
                    break;
                case MONTH:
                    mDataCount = TimeUtils.monthsBetween(currentDate, startDay) + 1;
                    break;
                case YEAR:
                    mDataCount = TimeUtils.yearsBetween(currentDate, startDay) + 1;
                    break;
                default:
                    mDataCount = 1;
                    break;
            }
        }
        return this;
    }

    /**
     * @param outState save View status
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the type as its index; onViewCreated maps it back through ViewType.getViewType.
        outState.putInt(STATE_TYPE, mType.getIndex());
    }

    /**
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)} ()}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Restores the type and page count before super.onViewCreated so the superclass continues
        // with the restored values; DAY's index is the fallback if the key holds no int.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(STATE_TYPE)) {
                setType(ViewType.getViewType(
                        savedInstanceState.getInt(STATE_TYPE, ViewType.DAY.getIndex())));
            }
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected HeartRateDataPagerAdapter createAdapter(long startDay) {
        // The page count is read from mDataCount at this moment; only the visible page fragment is
        // resumed under BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT.
        return new HeartRateDataPagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, mDataCount);
    }

    class HeartRateDataPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Page that was last made primary, kept so its range text can be read.
         */
        HeartRateContentFragment mCurContentFragment;
        /**
         * Count fixed when the adapter is built; getItem reads the host's mDataCount directly.
         */
        private long itemCount;

        public HeartRateDataPagerAdapter(@NonNull FragmentManager fm, int behavior, long count) {
            super(fm, behavior);
            itemCount = count;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            // Whenever a page becomes primary, its range text is copied into the host through
            // setRangeText.
            if (object instanceof HeartRateContentFragment) {
                mCurContentFragment = (HeartRateContentFragment) object;
                setRangeText(mCurContentFragment.getRangeText());
            }
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            // Index mDataCount - 1 gives offset 0, which is today, and lower indices go further
            // back; with 3 pages, index 0 gives offset 2, two days, weeks, months or years before
            // today.
            int offset = (int) (mDataCount - 1 - i);
            LocalDate localDate = LocalDate.now();
            switch (mType) {
                case DAY:
                    localDate = TimeUtils.addDay(localDate, -offset);
                    break;
                case WEEK:
                    localDate = TimeUtils.addWeek(localDate, -offset);
                    break;
                case MONTH:
                    localDate = TimeUtils.addMonth(localDate, -offset);
                    break;
                case YEAR:
                    localDate = TimeUtils.addYear(localDate, -offset);
                    break;
                default:
                    break;
            }
            // A new fragment is built on each call, carrying the type and the epoch day of the
            // period it will load.
            HeartRateContentFragment fragment = new HeartRateContentFragment();
            fragment.setTypeAndDay(mType, localDate.toEpochDay());
            return fragment;
        }

        @Override
        public int getCount() {
            // Narrowed to int because the adapter API counts pages as int.
            return (int) itemCount;
        }
    }
}
