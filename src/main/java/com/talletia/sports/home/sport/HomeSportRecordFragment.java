/*
 * Pager of sport-record pages for one ViewType, one page per week, month or year from the earliest
 * stored sport record up to today. setViewType must run before the adapter is built: it fixes
 * today, finds the earliest record in WatchDataRepository and stores the page count in cnt, which
 * createAdapter hands to the pager adapter. The adapter's getItem turns a page position into the
 * date of its period, with the newest period last. It records that date in pageDates and creates a
 * SportRecordtContentFragment for it, and setPrimaryItem passes the shown page's title to
 * updateTitle. Only the type is saved across recreation; the count is recomputed from it.
 */
package com.talletia.sports.home.sport;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talletia.sports.home.health.BasePagerFragment;
import com.talletia.sports.home.health.ViewType;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.source.WatchDataRepository;
import com.talletia.sports.watch.source.db.entity.daily.SportRecord;

import com.talletia.sports.utils.DateUtils;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeSportRecordFragment extends BasePagerFragment
{

    private ViewType type;
    /**
     * Page count; stays 0 until setViewType runs with a non-null type.
     */
    private long cnt;
    private LocalDate today;
    private Map<Integer, LocalDate> pageDates = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            // A recreated fragment starts with no type, so the saved type is reapplied through
            // setViewType, which also recomputes today and the page count.
            setViewType((ViewType) savedInstanceState.getSerializable("type"));
        }
    }

    @Override
    protected HomeSportRecordPagerAdapter createAdapter(long count)
    {
        // Pages are child fragments of this one. Behavior 1 is
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the shown page reaches the resumed state.
        HomeSportRecordPagerAdapter adapter = new HomeSportRecordPagerAdapter(type, getChildFragmentManager(), 1);
        Log.d("HomeSportRecordFragment", "createAdapter: " + cnt);
        adapter.setPageCount(cnt);
        return adapter;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putSerializable("type", type);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns this so a caller can create and configure the fragment in one expression; a null
     * type only logs and changes nothing.
     */
    public Fragment setViewType(ViewType type)
    {
        if (type == null)
        {
            Logs.debug("HomeSportRecordFragment", "step fragment type is null");
            return this;
        }
        this.type = type;
        today = LocalDate.now();

        List<SportRecord> records = WatchDataRepository.getInstance().getAllSportData();
        long startDate;
        if (records != null && !records.isEmpty())
        {
            long firstDay = 0;
            for (int i = 0; i < records.size(); i++)
            {
                if (i == 0)
                {
                    firstDay = records.get(i).mEpochSecond;
                }
                else
                {
                    if (records.get(i).mEpochSecond < firstDay)
                    {
                        firstDay = records.get(i).mEpochSecond;
                    }
                }
            }
            // The earliest record's second is read as UTC and turned into a day count since
            // 1970-01-01: 262800 seconds (3 days and 1 hour) gives startDate 3.
            LocalDateTime time = LocalDateTime.ofEpochSecond(firstDay, 0, ZoneOffset.UTC);
            startDate = ChronoUnit.DAYS.between(LocalDateTime.of(1970, 1, 1, 0, 0), time);
        }
        else
        {
            startDate = LocalDate.now().toEpochDay();
            Log.d("HomeSportRecordFragment", "setType: list is null");
        }

        Log.d("HomeSportRecordFragment", "setType: " + startDate);

        // An earliest day at or before 1970-01-01 gives a single page.
        if (startDate <= 0)
        {
            cnt = 1;
            return this;
        }
        switch (this.type)
        {
            case WEEK:
                Log.d("HomeSportRecordFragment", "setType11 WEEK: " + LocalDate.ofEpochDay(startDate));
                cnt = DateUtils.weeksBetween(today, LocalDate.ofEpochDay(startDate));
                break;

            case MONTH:
                Log.d("HomeSportRecordFragment", "setType11 MONTH: " + LocalDate.ofEpochDay(startDate));
                cnt = DateUtils.monthsBetween(today, LocalDate.ofEpochDay(startDate));
                break;

            case YEAR:
                Log.d("HomeSportRecordFragment", "setType11 YEAR: " + LocalDate.ofEpochDay(startDate));
                cnt = DateUtils.yearsBetween(today, LocalDate.ofEpochDay(startDate));
                break;
            // ALL has no case of its own and lands here, so it always gets one page.
            default:
                cnt = 1;
                break;
        }

        return this;
    }

    class HomeSportRecordPagerAdapter extends FragmentStatePagerAdapter
    {
        private ViewType viewType;
        private long pageCount;
        private SportRecordtContentFragment currentFragment;

        public HomeSportRecordPagerAdapter(ViewType viewType, FragmentManager fm, int behavior)
        {
            super(fm, behavior);
            this.viewType = viewType;
        }

        public void setPageCount(long pageCount)
        {
            this.pageCount = pageCount;
        }


        /**
         * Minimum of mEpochSecond over the list, seeded with the first element; an empty list
         * gives 0.
         */
        private static long findEarliestEpochSecond(List<SportRecord> sportDetails)
        {
            long earliestEpochSeconds = 0;
            int i = 0;
            for (final SportRecord sportRecord : sportDetails)
            {
                final long epochSecond = sportRecord.mEpochSecond;
                if (i > 0)
                {
                    if (earliestEpochSeconds > epochSecond)
                    {
                        earliestEpochSeconds = epochSecond;
                    }
                }
                else
                {
                    earliestEpochSeconds = epochSecond;
                }
                i++;
            }
            return earliestEpochSeconds;
        }

        @Override
        public int getCount()
        {
            // The long page count is narrowed to int here.
            return (int) pageCount;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object)
        {
            super.setPrimaryItem(container, position, object);
            if (object instanceof SportRecordtContentFragment)
            {
                SportRecordtContentFragment fragment = (SportRecordtContentFragment) object;
                currentFragment = fragment;
                // Runs when a page becomes the shown one, so the parent's title follows paging.
                HomeSportRecordFragment.this.updateTitle(fragment.getTitle());
            }
        }

        @Override
        public Fragment getItem(int position)
        {
            LocalDate date;
            // The last position is the current period: with 5 pages, position 4 gives offset 0
            // (today) and position 0 gives offset 4, four periods back.
            int weekyOffset = (int) (this.pageCount - 1 - position);
            switch (viewType)
            {
                case WEEK:
                    date = DateUtils.shiftWeeks(today, -weekyOffset, DayOfWeek.MONDAY);
                    break;
                case MONTH:
                    date = DateUtils.shiftMonths(today, -weekyOffset);
                    break;
                case YEAR:
                    date = DateUtils.shiftYears(today, -weekyOffset);
                    break;
                case ALL:
                    List<SportRecord> records = WatchDataRepository.getInstance().getAllSportData();
                    if (records == null || records.isEmpty())
                    {
                        date = today;
                    }
                    else
                    {
                        // With no records the single page is dated today; otherwise the earliest
                        // record's date goes to DateUtils.shiftYears with minus the offset, which
                        // is 0 while the count is 1.
                        date = DateUtils.shiftYears(DateUtils.toLocalDateTime(findEarliestEpochSecond(records)).toLocalDate(), -weekyOffset);
                    }
                    break;
                default:
                    date = today;
                    break;
            }
            // Keeps the date each position was built for.
            pageDates.put(position, date);
            return new SportRecordtContentFragment().withRange(viewType, date);
        }


    }

}
