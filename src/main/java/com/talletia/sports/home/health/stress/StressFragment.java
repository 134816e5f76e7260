/*
 * Hosts a pager of StressContentFragment pages, one for each day, week, month or year in a
 * look-back window that ends today. selectViewType, or state restored in onViewCreated, sets
 * viewType and computes pageCount, and createPagerAdapter then passes pageCount to the adapter.
 * Pages run oldest first, so the last position is the current period. Whenever a page becomes
 * primary, the adapter copies that page's title to the host.
 */
package com.talletia.sports.home.health.stress;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talletia.sports.home.health.BasePagerFragment;
import com.talletia.sports.home.health.ViewType;

import com.talletia.sports.utils.DateUtils;

import java.time.LocalDate;

public class StressFragment extends BasePagerFragment {
    private ViewType viewType = null;
    private long pageCount;

    /**
     * Counts the periods from the window start to today, plus one so that both ends are included.
     */
    private void computePageCount(ViewType viewType) {
        LocalDate currentDate = LocalDate.now();
        // Pages cover the last three years
        long startEpochDay = currentDate.minusDays(1095L).toEpochDay();
        // A start on or before the epoch day falls back to a single page.
        if (startEpochDay <= 0) {
            pageCount = 1;
            return;
        }

        switch (viewType) {
            case DAY:
                pageCount = DateUtils.daysBetween(currentDate, startEpochDay) + 1;
                break;

            case WEEK:
                pageCount = DateUtils.weeksBetween(currentDate, startEpochDay) + 1;
                break;

            case MONTH:
                pageCount = DateUtils.monthsBetween(currentDate, startEpochDay) + 1;
                break;

            case YEAR:
                pageCount = DateUtils.yearsBetween(currentDate, startEpochDay) + 1;
                break;

            default:
                pageCount = 1;
                break;
        }
    }

    @Override
    protected FragmentStatePagerAdapter createPagerAdapter(long epochDay) {
        return new StressPagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, pageCount);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (viewType != null) {
            // The view type is saved as its index so it can be restored in onViewCreated.
            outState.putInt("state_type", viewType.getIndex());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // viewType and pageCount are set before the superclass's onViewCreated runs.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("state_type")) {
                viewType = ViewType.getViewType(savedInstanceState.getInt("state_type", ViewType.DAY.getIndex()));
            }
        }
        if (viewType != null)
            computePageCount(viewType);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns this fragment, so the call can be chained when the fragment is created.
     */
    public Fragment selectViewType(ViewType viewType) {
        this.viewType = viewType;
        computePageCount(viewType);
        return this;
    }

    class StressPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Fixed when the adapter is constructed; getCount reports this copy.
         */
        private long pageCount;
        StressContentFragment currentFragment;

        public StressPagerAdapter(FragmentManager fm, int behavior, long pageCount) {
            super(fm, behavior);
            this.pageCount= pageCount;
        }

        @Override
        public int getCount() {
            return (int) pageCount;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Called when a page becomes the primary item, so the host title follows whichever
            // page is showing.
            super.setPrimaryItem(container, position, object);
            if (object instanceof StressContentFragment) {
                currentFragment = (StressContentFragment) object;
                StressFragment.this.updateTitle(currentFragment.getTitle());
            }
        }

        @Override
        public Fragment getItem(int position) {

            // Turns the position into an offset back from today. With 1096 pages, position 1095
            // gives offset 0, which is today, and position 0 gives 1095 periods back.
            position = (int) (StressFragment.this.pageCount - 1 - position);
            LocalDate date;
            switch (viewType) {
                case DAY:
                    date = DateUtils.addDays(LocalDate.now(), -position);
                    break;
                case WEEK:
                    date = DateUtils.addWeeks(LocalDate.now(), -position);
                    break;
                case MONTH:
                    date = DateUtils.addMonths(LocalDate.now(), -position);
                    break;
                case YEAR:
                    date = DateUtils.addYears(LocalDate.now(), -position);
                    break;
                default:
                    date = LocalDate.now();
                    break;
            }
            // Each page gets the view type and its date as an epoch day.
            return new StressContentFragment().withArguments(viewType, date.toEpochDay());
        }
    }
}
