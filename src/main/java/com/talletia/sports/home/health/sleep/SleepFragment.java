/*
 * Hosts a pager of SleepContentFragment pages for one view type, with one page per day, week,
 * month or year since health data began. setType, or the type saved on recreation, fixes the type
 * and recomputes the page count. createAdapter then builds an adapter that maps each position to a
 * date counted back from today. Whenever a page becomes primary, its range text is passed to
 * setRangeText.
 */
package com.talletia.sports.home.health.sleep;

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

import javax.annotation.Nonnull;

public class SleepFragment extends BasePagerFragment {
    private static final String TAG = "SleepFragment";

    private static final String STATE_TYPE = "state_type";
    /**
     * Page count; a missing or non-positive data start day forces it to 1.
     */
    private long mDataCount;
    @Nullable
    private ViewType mType = null;

    public SleepFragment() {
    }

    /**
     * Returns this so the call can be chained after construction; the type is kept across
     * recreation only through onSaveInstanceState.
     */
    public Fragment setType(@Nonnull ViewType type) {
        mType = type;
        initFragment(type);
        return this;
    }

    private void initFragment(ViewType type) {
        LocalDate localDate = LocalDate.now();
        // Start day from the watch manager; zero or less is treated as no data, which leaves a
        // single page.
        long startBindDay = UserCenterMgr.get().getWatchManager().getHealthDataStartDay();
        if (startBindDay <= 0) {
            mDataCount = 1;
            return;
        }

        switch (type) {
            case DAY:
                // One more than the TimeUtils period count, so the period containing today gets a
                // page of its own.
                mDataCount = TimeUtils.daysBetween(localDate, startBindDay) + 1;
                break;
            case WEEK:
                mDataCount = TimeUtils.weeksBetween(localDate, startBindDay) + 1;
                break;
            case MONTH:
                mDataCount = TimeUtils.monthsBetween(localDate, startBindDay) + 1;
                break;
            case YEAR:
                mDataCount = TimeUtils.yearsBetween(localDate, startBindDay) + 1;
                break;
            default:
                mDataCount = 1;
                break;

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // On recreation the saved index replaces the field; since containsKey is checked first,
        // the DAY index is only getInt's default.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_TYPE)) {
            mType = ViewType.getViewType(savedInstanceState.getInt(STATE_TYPE,
                    ViewType.DAY.getIndex()));
        }

        // The count depends on today's date and the data start day, so it is recomputed here,
        // before the base class's onViewCreated runs.
        if (mType != null) {
            initFragment(mType);
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mType != null) {
            outState.putInt(STATE_TYPE, mType.getIndex());
        }
    }

    @Override
    protected FragmentStatePagerAdapter createAdapter(long startDay) {
        // The page count comes from mDataCount, not from the startDay argument. Only the visible
        // page is resumed; the others stay at most started.
        if (mType != null) {
            return new SleepContentPagerAdapter(getChildFragmentManager(),
                    FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
                    mDataCount, mType);
        }else {
            // Without a type, the pager still shows day pages.
            return new SleepContentPagerAdapter(getChildFragmentManager(),
                    FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
                    mDataCount, ViewType.DAY);
        }
    }

    class SleepContentPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The latest primary page, replaced each time the pager changes its primary item.
         */
        SleepContentFragment mCurContentFragment;
        private long itemCount;
        private ViewType mViewType;

        public SleepContentPagerAdapter(@NonNull FragmentManager fm, int behavior, long count, ViewType type) {
            super(fm, behavior);
            itemCount = count;
            mViewType = type;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            if (object instanceof SleepContentFragment) {
                mCurContentFragment = (SleepContentFragment) object;

                setRangeText(mCurContentFragment.getRangeText());
            }
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Positions run from oldest to newest: with 5 items, position 4 gives count 0, today's
            // period, and position 0 gives 4 periods back.
            int count = (int) (itemCount - 1 - position);
            LocalDate date;
            switch (mViewType) {
                case DAY:
                    date = TimeUtils.addDay(LocalDate.now(), -count);
                    break;
                case WEEK:
                    date = TimeUtils.addWeek(LocalDate.now(), -count);
                    break;
                case MONTH:
                    date = TimeUtils.addMonth(LocalDate.now(), -count);
                    break;
                case YEAR:
                    date = TimeUtils.addYear(LocalDate.now(), -count);
                    break;
                default:
                    date = LocalDate.now();
                    break;
            }
            // Each page is a new fragment built from the computed date's epoch day; the adapter
            // keeps no list of dates.
            return new SleepContentFragment().setTypeAndDay(mViewType, date.toEpochDay());
        }

        @Override
        public int getCount() {
            // The long count is narrowed to int here.
            return (int) itemCount;
        }
    }
}
