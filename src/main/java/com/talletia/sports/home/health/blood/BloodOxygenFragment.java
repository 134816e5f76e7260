/*
 * Shows blood-oxygen data for one period type as a child pager, with one page per period from the
 * first recorded day through the current one. setType stores the type, and initFragment turns the
 * health-data start day into a page count. onViewCreated restores the type from saved state and
 * recomputes that count before calling super.onViewCreated. createAdapter passes the count to
 * BloodOxygenDataPagerAdapter, whose getItem builds a BloodOxygenContentFragment for the period
 * that is (count − 1 − position) steps back from today. The type is saved as its integer index,
 * not as a serialized enum.
 */
package com.talletia.sports.home.health.blood;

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
import com.talletia.sports.home.health.BloodOxygenContentFragment;
import com.talletia.sports.home.health.ViewType;
import com.talletia.sports.utils.TimeUtils;

import java.time.LocalDate;

import javax.annotation.Nonnull;

public class BloodOxygenFragment extends BasePagerFragment {
    private static final String TAG = "BloodOxygenFragment";

    private static final String STATE_TYPE = "state_type";

    @Nullable
    private ViewType mType = null;
    /**
     * Pages to show. It is at least 1 because of the fallback branches in initFragment.
     */
    private long mDataCount;

    public Fragment setType(@Nonnull ViewType viewType) {
        mType = viewType;
        initFragment(mType);
        return this;
    }

    private void initFragment(@Nonnull ViewType type) {
        LocalDate nowDate = LocalDate.now();
        // A start day of zero or less means no known first record, so only one page is shown.
        long startDay = UserCenterMgr.get().getWatchManager().getHealthDataStartDay();
        if (startDay <= 0) {
            mDataCount = 1;
        } else {
            switch (type) {
                case DAY:
                    // The +1 counts the current period as a page. If daysBetween returns 3, there
                    // are 4 pages, covering 3, 2, 1 and 0 days back.
                    mDataCount = TimeUtils.daysBetween(nowDate, startDay) + 1;
                    break;
                case WEEK:
                    mDataCount = TimeUtils.weeksBetween(nowDate, startDay) + 1;
                    break;
                case MONTH:
                    mDataCount = TimeUtils.monthsBetween(nowDate, startDay) + 1;
                    break;
                case YEAR:
                    mDataCount = TimeUtils.yearsBetween(nowDate, startDay) + 1;
                    break;
                default:
                    mDataCount = 1;
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // An index that no ViewType matches comes back from getViewType as DAY.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_TYPE)) {
            mType = ViewType.getViewType(savedInstanceState.getInt(STATE_TYPE, ViewType.DAY.getIndex()));
        }

        // A fragment that never had a type set, and has none saved, keeps its earlier mDataCount.
        if (mType != null) {
            initFragment(mType);
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected FragmentStatePagerAdapter createAdapter(long startDay) {
        return new BloodOxygenDataPagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
                mDataCount);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The type is saved only when one is set, so a fragment restored without it leaves mType
        // null.
        if (mType != null) {
            outState.putInt(STATE_TYPE, mType.getIndex());
        }
    }

    class BloodOxygenDataPagerAdapter extends FragmentStatePagerAdapter {
        private long itemCount;
        BloodOxygenContentFragment mCurContentFragment;


        /**
         * The count is fixed when the adapter is built, so a later change to mDataCount does not
         * change getCount.
         */
        public BloodOxygenDataPagerAdapter(@NonNull FragmentManager fm, int behavior, long days) {
            super(fm, behavior);
            itemCount = days;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            // Only pages of the expected content type update the header range text.
            if (object instanceof BloodOxygenContentFragment) {
                mCurContentFragment = (BloodOxygenContentFragment) object;
                setRangeText(mCurContentFragment.getRangeText());
            }
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // The offset comes from the fragment's mDataCount, and each date is measured from
            // LocalDate.now() at the moment the page is created.
            int days = (int) (mDataCount - 1 - position);
            LocalDate localDate;
            switch (mType) {
                case DAY:
                    localDate = TimeUtils.addDay(LocalDate.now(), -days);
                    break;
                case WEEK:
                    localDate = TimeUtils.addWeek(LocalDate.now(), -days);
                    break;
                case MONTH:
                    localDate = TimeUtils.addMonth(LocalDate.now(), -days);
                    break;
                case YEAR:
                    localDate = TimeUtils.addYear(LocalDate.now(), -days);
                    break;
                default:
                    localDate = LocalDate.now();
            }
            // The date is handed over as an epoch day, not as a LocalDate.
            return new BloodOxygenContentFragment().setTypeAndDay(mType, localDate.toEpochDay());
        }

        @Override
        public int getCount() {
            return (int) itemCount;
        }
    }
}
