/*
 * Hosts a FragmentStatePagerAdapter in which every page is a MenstrualContentFragment, and routes
 * the base fragment's date back and forward clicks to the page last made primary. updatePageCount
 * derives a page count from a view type over a 1095-day span ending today. The constructor still
 * leaves the count at 1, and it is recomputed in onViewCreated only when a view type was restored
 * from saved state.
 */
package com.talletia.sports.home.health.menstrual;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talletia.sports.R;
import com.talletia.sports.home.health.BasePagerFragment;
import com.talletia.sports.home.health.ViewType;
import com.talletia.sports.utils.Logs;

import com.talletia.sports.utils.DateUtils;

import java.time.LocalDate;

/**
 * Pager wrapper around the month content pages. Every page is a fresh MenstrualContentFragment,
 * and the previous/next buttons are forwarded to whichever one was last passed to setPrimaryItem().
 */
public class MenstrualFragment extends BasePagerFragment {
    /**
     * Assigned only from saved state in onViewCreated. While it is null, onSaveInstanceState
     * stores nothing and the page count is left as it is.
     */
    private ViewType viewType = null;

    private long pageCount;
    /**
     * Set in setPrimaryItem, so it follows the page currently shown; clicks are ignored while it
     * is still null.
     */
    MenstrualContentFragment contentFragment;

    class MenstrualPagerAdapter extends FragmentStatePagerAdapter {
        private long count;

        public MenstrualPagerAdapter(FragmentManager fm, int behavior, long count) {
            super(fm, behavior);
            this.count = count;
        }

        @Override
        public int getCount() {
            // The long count is narrowed to int for the pager API.
            return (int) count;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (object instanceof MenstrualContentFragment) {
                contentFragment = (MenstrualContentFragment) object;
                updateTitle(contentFragment.getHeaderText());
            }
        }

        @Override
        public Fragment getItem(int position) {
            return new MenstrualContentFragment();
        }
    }

    public MenstrualFragment() {
        updatePageCount(ViewType.MONTH);
        // Overwrites the count computed just above, so the adapter starts with a single page
        // unless onViewCreated recomputes it.
        pageCount = 1;
    }

    private void updatePageCount(ViewType viewType) {
        LocalDate end = LocalDate.now();
        // start is an epoch-day number; it is at most 0 only when 1095 days before today falls on
        // or before 1970-01-01, and then a single page is used.
        long start = end.minusDays(1095).toEpochDay();

        if (start <= 0) {
            pageCount = 1;
            return;
        }

        switch (viewType) {
            case DAY:
                pageCount = DateUtils.daysBetween(end, start) + 1;
                break;
            case WEEK:
                pageCount = DateUtils.weeksBetween(end, start) + 1;
                break;
            case MONTH:
                pageCount = DateUtils.monthsBetween(end, start) + 1;
                break;
            case YEAR:
                pageCount = DateUtils.yearsBetween(end, start) + 1;
                break;
            default:
                pageCount = 1;
                break;
        }
    }

    @Override
    protected FragmentStatePagerAdapter createAdapter(long startDay) {
        // startDay is not used; the count is whatever pageCount holds when this is called.
        return new MenstrualPagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, pageCount);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_date_back) { // previousButton
            if (contentFragment != null) {
                contentFragment.showPreviousMonth();
                Logs.d("MenstrualFragment", "on previous");
            }
        } else if (v.getId() == R.id.iv_date_forward) { // nextButton
            if (contentFragment != null) {
                contentFragment.showNextMonth();
                Logs.d("MenstrualFragment", "on next");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (viewType != null) {
            outState.putInt("state_type", viewType.getIndex());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The view type is restored and the count recomputed before super.onViewCreated is called,
        // so pageCount is already updated during that call.
        if (savedInstanceState != null && savedInstanceState.containsKey("state_type")) {
            viewType = ViewType.getViewType(savedInstanceState.getInt("state_type",
                    ViewType.DAY.getIndex()));
        }

        if (viewType != null) {
            updatePageCount(viewType);
        }
        super.onViewCreated(view, savedInstanceState);
    }
}
