/*
 * Builds one tab's pager of calorie pages, with one CalorieContentFragment per period from about
 * three years ago up to the current period. setViewType fixes the view type, anchors it to today
 * and computes the page count; createPagerAdapter reads both, so setViewType must run first. The
 * inner adapter maps positions so the newest period is the last position and position 0 is the
 * oldest. Each page is configured with its own date, and the page that becomes primary passes its
 * date label up through updateDateLabel.
 */
package com.talletia.sports.home.health.calorie;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talletia.sports.home.health.BasePagerFragment;
import com.talletia.sports.home.health.ViewType;
import com.talletia.sports.utils.Logs;

import com.talletia.sports.utils.DateUtils;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/**
 * 卡路里汇总定制类
 */
public class CalorieFragment extends BasePagerFragment {

    private ViewType viewType;
    /**
     * Today's date, taken when setViewType runs; every page date is an offset back from it.
     */
    private LocalDate anchorDate;
    /**
     * Number of pages, handed to the adapter when it is created.
     */
    private long count;
    /**
     * Maps each requested position to the date of the page built for it.
     */
    private Map dates = new HashMap();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restoring goes through setViewType, so the anchor is set to the current day again
            // and the count is recomputed.
            setViewType((ViewType)savedInstanceState.getSerializable("type"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("type", viewType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected CalorieFragmentPagerAdapter createPagerAdapter(long epoch) {
        // Only the visible page is resumed, so off-screen pages do not run resumed-state work.
        CalorieFragmentPagerAdapter pagerAdapter =
            new CalorieFragmentPagerAdapter(viewType, getChildFragmentManager(),
                    FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        pagerAdapter.setCount(count);
        return pagerAdapter;
    }

    public Fragment setViewType(ViewType type) {
        if(type == null) {
            Logs.e("CalorieFragment", "calorie fragment type is null");
            return this;
        }
        viewType = type;
        anchorDate = LocalDate.now();
        // limit history data to query up to three years
        long start = anchorDate.minusDays(1095L).toEpochDay();
        // A start at or before epoch day 0 falls back to a single page.
        if (start <= 0) {
            count = 1;
        } else {
            switch (viewType) {
                case DAY:
                    // The count comes from the DateUtils helper that matches the view type,
                    // measured between the anchor and the start date.
                    count = DateUtils.daysBetween(anchorDate, LocalDate.ofEpochDay(start));
                    break;
                case WEEK:
                    count = DateUtils.weeksBetween(anchorDate, LocalDate.ofEpochDay(start));
                    break;
                case MONTH:
                    count = DateUtils.monthsBetween(anchorDate, LocalDate.ofEpochDay(start));
                    break;
                case YEAR:
                    count = DateUtils.yearsBetween(anchorDate, LocalDate.ofEpochDay(start));
                    break;
                default:
                    count = 1;
                    break;
            }
        }
        return this;
    }

    class CalorieFragmentPagerAdapter extends FragmentStatePagerAdapter {

        ViewType viewType;
        long count;
        CalorieContentFragment current;

        public CalorieFragmentPagerAdapter(ViewType viewType, FragmentManager fm, int behavior) {
            super(fm, behavior);
            this.viewType = viewType;
        }

        @Override
        public int getCount() {
            // The long count is cast to int for the pager.
            return (int)count;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (object instanceof CalorieContentFragment) {
                current = (CalorieContentFragment)object;
                updateDateLabel(current.getDateLabel());
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Positions are reversed: the last position gives offset 0, the anchor's own period,
            // and position 0 gives the oldest period; with a count of 10, position 9 is today and
            // position 8 is yesterday in the DAY view.
            long pos = count - 1 - position;
            LocalDate date;
            switch (viewType) {
                case DAY:
                    date = LocalDate.ofEpochDay(anchorDate.toEpochDay() - pos);
                    break;
                case WEEK:
                    // Week, month and year pages pass minus the offset to DateUtils, counting back
                    // in units of the view type.
                    date = DateUtils.getWeekStart(anchorDate, 0 - (int)pos, DayOfWeek.MONDAY);
                    break;
                case MONTH:
                    date = DateUtils.offsetMonths(anchorDate, 0 - (int)pos);
                    break;
                case YEAR:
                    date = DateUtils.offsetYears(anchorDate, 0 - (int)pos);
                    break;
                default:
                    date = anchorDate;
                    break;
            }
            // The date is recorded again each time the state adapter asks for a new fragment at
            // this position.
            dates.put(position, date);
            // Each call returns a new content fragment configured for its period.
            return new CalorieContentFragment().configure(viewType, date);
        }

        public void setCount(long count) {
            this.count = count;
        }
    }
}
