/*
 * Shows one date range's sport records (week, month, year or all) as totals, a list of
 * per-sport-type summaries and a per-day histogram. The host must call withRange with a non-null
 * type and date before the view is created, because setDateTitle and onResume both switch on
 * viewType. Each onResume loads the range's records on a background thread; the callback keeps
 * them in records and shows the duration metric. Clicking one of the three tabs then redraws the
 * same records for duration (0), calories (1) or count (2), using summarize for the totals and
 * list and buildChartData for the histogram.
 */
package com.talletia.sports.home.sport;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.home.health.ViewType;
import com.talletia.sports.watch.operator.data.ChartEntry;
import com.talletia.sports.watch.source.WatchDataRepository;
import com.talletia.sports.watch.source.db.entity.daily.SportRecord;

import com.talletia.sports.utils.DateUtils;

import com.talletia.sports.databinding.SportRecordBinding;

import com.talletia.sports.utils.BackgroundTask;
import com.talletia.sports.utils.TaskRunner;
import com.talletia.sports.utils.TaskCallback;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.talletia.sports.home.sport.RecordAdapter;
import com.talletia.sports.home.sport.RecordSummary;

/**
 * Fragment state set by withRange or restored from the saved Bundle, plus the totals that
 * summarize writes and the texts read.
 */
public class SportRecordtContentFragment extends Fragment implements View.OnClickListener {

    private LocalDate date;
    private ViewType viewType;
    private SportRecordBinding binding;
    /**
     * Totals from the last summarize call; they do not depend on its type argument, so onClick can
     * show them before it calls summarize again.
     */
    private long totalMinutes = 0;
    private int totalCalories = 0;
    private int totalCount = 0;
    private String title;
    private RecordAdapter adapter;

    /**
     * The type uses the same codes as summarize: 0 duration, 1 calories, 2 count.
     */
    public List<ChartEntry> buildChartData(List<SportRecord> records, int type) {
        return splitByDay(records, type);
    }

    /**
     * The totals and totalCount are set from scratch on each call, and the raw sums are passed on
     * so each type's share is taken against the whole range.
     */
    private void summarize(List<SportRecord> records, int type) {
        long mDuration = 0;
        int mCalories = 0;
        int mCount = records.size();
        for (SportRecord record : records) {
            mCalories += record.mCalories;
            mDuration += record.mDuration;
        }
        // Integer division truncates, so a total mDuration of 150 gives 2 minutes.
        totalMinutes = mDuration / 60;
        totalCalories = mCalories;
        totalCount = mCount;

        groupByType(records, mDuration, mCalories, mCount, type);
    }

    /**
     * Adds one RecordSummary for a group of records that share a type string; records must be
     * non-empty, since the type is read from the first one.
     */
    private void addTypeEntry(List<SportRecord> records, long totalT, List<RecordSummary> summaryList, int calories, int count, int type) {
        int mDuration = 0;
        int mCalories = 0;
        int mCount = 0;
        for (SportRecord record : records) {
            mDuration += record.mDuration;
            mCalories += record.mCalories;
            mCount++;
        }

        RecordSummary summary = new RecordSummary();
        summary.setType(records.get(0).mType);
        int progress = 0;
        if (type == 0) {
            summary.setValue(DateUtils.formatDuration(mDuration));
            // Integer percentage of the range total: groups of 1200 and 2400 out of 3600 give 33
            // and 66.
            progress = totalT == 0 ? 0 : (int)(mDuration * 100 / totalT);
        } else if (type == 1) {
            summary.setValue(String.valueOf(mCalories));
            progress = calories == 0 ? 0 : mCalories * 100 / calories;
        } else if (type == 2) {
            summary.setValue(String.valueOf(mCount));
            // count is the size of the whole list and this group has at least one record, so it is
            // never zero here.
            progress = mCount * 100 / count;
        }
        summary.setProgress(progress);
        summaryList.add(summary);
    }

    /**
     * Gives one chart entry per calendar day that has records, with the metric summed over that
     * day; the HashMap leaves the entries in no set order.
     */
    private List<ChartEntry> splitByDay(List<SportRecord> records, int type) {
        Map<String, Long> mDays = new HashMap<>();
        List<ChartEntry> averageList = new ArrayList<>();

        // Each distinct formatted day is kept once, mapped to the first record's epoch second seen
        // for it.
        for (SportRecord r : records) {
            String day_str = DateUtils.formatDay(r.mEpochSecond * 1000L);
            if (!mDays.containsKey(day_str)) {
                mDays.put(day_str, r.mEpochSecond);
            }
        }
        Log.d("SportRecordtContentFrag", "splitList: map =" + mDays);
        for (String day : mDays.keySet()) {
            List<SportRecord> temp = new ArrayList<>();
            for (SportRecord record : records) {
                String dayOfRecord = DateUtils.formatDay(record.mEpochSecond * 1000L);
                Log.d("SportRecordtContentFrag", "splitList: SportRecord =" + record.getTypeString()+",  key " + day);
                if (day.equalsIgnoreCase(dayOfRecord)) {
                    temp.add(record);
                }
            }
            if (!temp.isEmpty()) {

                int mDuration = 0;
                int mCalories = 0;
                int mCount = 0;
                for (SportRecord record : temp) {
                    mDuration += record.mDuration;
                    mCalories += record.mCalories;
                    mCount++;
                }

                // Calendar uses the default time zone. For views not listed below, such as ALL, x
                // stays 0, so every day lands on the same position.
                int x = 0;
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(temp.get(0).mEpochSecond * 1000L));
                if (viewType == ViewType.WEEK) {
                    // Calendar.SUNDAY is 1, so Sunday maps to 0 and Saturday to 6.
                    x = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                } else if (viewType == ViewType.MONTH) {
                    int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                    // Day of month is made zero-based: the 1st is 0 and the 31st is 30.
                    x = dayOfMonth - 1;
                } else if (viewType == ViewType.YEAR) {
                    int month = calendar.get(Calendar.MONTH) + 1;
                    x = month; // Calendar 的月份为 0-11，需要加 1
                }

                if (type == 0) {
                    // Like totalMinutes, the daily duration is divided by 60 with truncation.
                    averageList.add(new ChartEntry(x, mDuration / 60));
                } else if (type == 1) {
                    averageList.add(new ChartEntry(x, mCalories));
                } else if (type == 2) {
                    averageList.add(new ChartEntry(x, mCount));
                }

            }
        }
        return averageList;
    }

    /**
     * Splits records by type string, compared without case, and hands the resulting summaries to
     * the adapter; the adapter must already exist, which setupAdapter ensures.
     */
    private void groupByType(List<SportRecord> records, long totalT, int calories, int count, int type) {
        List<RecordSummary> summaries = new ArrayList<>();
        Map<String, Integer> mType = new HashMap<>();
        for (SportRecord record: records) {
            if (!mType.containsKey(record.getTypeString())) {
                mType.put(record.getTypeString(), record.mType);
            }
        }
        for (String key: mType.keySet()) {
            List<SportRecord> temp = new ArrayList<>();
            for (SportRecord record : records) {
                if (key.equalsIgnoreCase(record.getTypeString())) {
                    temp.add(record);
                }
            }
            if (!temp.isEmpty()) {
                addTypeEntry(temp, totalT, summaries, calories, count, type);

            }
        }
        adapter.setData(summaries);
    }

    /**
     * Stays null until the first background load returns; onClick does nothing while it is null.
     */
    List<SportRecord> records = null;

    private void setTopTexts(String title, String value, String unit) {
        binding.topTitle.setText(title);
        binding.topValue.setText(value);
        binding.topUnit.setText(unit);
    }

    /**
     * The chart title reuses the detail title, and the unit is passed to the histogram along with
     * a fixed color.
     */
    private void setBottomTexts(String title, String secondary, String value, String unit) {
        binding.detailTitle.setText(title);
        binding.detailSecondary.setText(secondary);
        binding.detailValue.setText(value);
        binding.detailUnit.setText(unit);
        binding.chartTitle.setText(title);
        binding.histogram.setSummary(unit, Color.parseColor("#FF4446"));
    }

    /**
     * Builds the text returned by getTitle: WEEK gives month/day-month/day from Monday to the
     * week's end, MONTH gives year/month, YEAR the year and ALL an empty string, all without zero
     * padding.
     */
    private void setDateTitle() {
        switch (viewType) {
            case WEEK:
                LocalDate monday = DateUtils.withDayOfWeek(date, 0, DayOfWeek.MONDAY);
                LocalDate sunday = DateUtils.getWeekEnd(date);
                title = monday.getMonthValue() + "/" + monday.getDayOfMonth() + "-"
                        + sunday.getMonthValue() + "/" + sunday.getDayOfMonth();
                break;
            case MONTH:
                title = date.getYear() + "/" + date.getMonthValue();
                break;
            case YEAR:
                title = date.getYear() + "";
                break;
            case ALL:
                title = "";
                break;
        }
    }

    private void bindClickListeners() {
        binding.llAerobic.setOnClickListener(this);
        binding.llCalorie.setOnClickListener(this);
        binding.llTimes.setOnClickListener(this);
    }

    /**
     * The adapter starts with no data until groupByType supplies a list.
     */
    private void setupAdapter() {
        adapter = new RecordAdapter(this.getContext(), null);
        LinearLayoutManager l = new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false);
        binding.recordList.setLayoutManager(l);
        binding.recordList.setAdapter(adapter);
    }

    /**
     * The duration tab is marked selected at first, matching what onResume's callback shows.
     */
    private void initViews() {
        binding.llAerobic.setSelected(true);
        setupAdapter();
    }

    /**
     * Null arguments leave the current range unchanged, so a Bundle missing either key does not
     * clear fields set earlier.
     */
    public Fragment withRange(ViewType type, LocalDate date) {
        if (type == null || date == null) {
            return this;
        }
        this.date = date;
        viewType = type;
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (records == null) {
            return;
        }
        // Each branch selects only its own tab, then redraws the texts, the summary list and the
        // histogram for that metric.
        if (id == R.id.ll_aerobic) {
            binding.llAerobic.setSelected(true);
            binding.llCalorie.setSelected(false);
            binding.llTimes.setSelected(false);
            setTopTexts(SportsApplication.sInstance.getString(R.string.sport_duration), String.valueOf(totalMinutes), SportsApplication.sInstance.getString(R.string.minute));
            setBottomTexts(SportsApplication.sInstance.getString(R.string.feel_detail), "--", String.valueOf(totalMinutes), SportsApplication.sInstance.getString(R.string.minute));
            summarize(records, 0);
            binding.histogram.setData(buildChartData(records, 0));
        } else if (id == R.id.ll_calorie) {
            binding.llAerobic.setSelected(false);
            binding.llCalorie.setSelected(true);
            binding.llTimes.setSelected(false);
            setTopTexts(SportsApplication.sInstance.getString(R.string.calories_consumed), String.valueOf(totalCalories), SportsApplication.sInstance.getString(R.string.calorie));
            setBottomTexts(SportsApplication.sInstance.getString(R.string.calories_detail), "--", String.valueOf(totalCalories), SportsApplication.sInstance.getString(R.string.calorie));
            summarize(records, 1);
            binding.histogram.setData(buildChartData(records, 1));
        } else if (id == R.id.ll_times) {
            binding.llAerobic.setSelected(false);
            binding.llCalorie.setSelected(false);
            binding.llTimes.setSelected(true);
            setTopTexts(SportsApplication.sInstance.getString(R.string.sport_times), String.valueOf(totalCount), SportsApplication.sInstance.getString(R.string.time_unit));
            setBottomTexts(SportsApplication.sInstance.getString(R.string.times_detail), "--", String.valueOf(totalCount), SportsApplication.sInstance.getString(R.string.time_unit));
            summarize(records, 2);
            binding.histogram.setData(buildChartData(records, 2));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the range saved by onSaveInstanceState after the fragment is recreated.
        if (savedInstanceState != null) {
            withRange((ViewType) savedInstanceState.getSerializable("type"),
                    (LocalDate) savedInstanceState.getSerializable("date"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated without attaching it; the adapter and listeners are added later in
        // onViewCreated.
        View root = inflater.inflate(R.layout.fragment_sport_record_detail, container, false);
        binding = SportRecordBinding.bind(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        long startTime;
        long endTime;
        // Bounds are epoch seconds at UTC midnight: epoch day 19000 gives a start of 1641600000,
        // and for WEEK the end is 19006 times 86400, or 1642118400, the start of the sixth day
        // after date.
        switch (viewType) {
            case WEEK:
                startTime = date.toEpochDay() * 24 * 60 * 60;
                endTime = (date.toEpochDay() + 6) * 24 * 60 * 60;
                Log.d("SportRecordtContentFrag", "onCreate: WEEK " + startTime + ",   " + endTime);
                break;
            case MONTH:
                startTime = date.toEpochDay() * 24 * 60 * 60;
                endTime = DateUtils.getMonthEnd(date).toEpochDay() * 24 * 60 * 60;
                Log.d("SportRecordtContentFrag", "onCreate: MONTH " + startTime + ",   " + endTime);
                break;
            case YEAR:
                startTime = date.toEpochDay() * 24 * 60 * 60;
                endTime = date.with(TemporalAdjusters.lastDayOfYear()).toEpochDay() * 24 * 60 * 60;
                Log.d("SportRecordtContentFrag", "onCreate: YEAR " + startTime + ",   " + endTime);
                break;
            default:
                // ALL needs no bounds, since the background task loads every record instead.
                startTime = 0;
                endTime = 0;
                break;
        }

        binding.histogram.setDateRange(date, viewType);

        // 使用后台线程查询数据库
        long finalStartTime = startTime;
        long finalEndTime = endTime;
        TaskRunner.execute(new BackgroundTask<List<SportRecord>>("sport_record_ui") {
            @Override
            public List<SportRecord> doInBackground() {
                if (viewType == ViewType.ALL) {
                    return WatchDataRepository.getInstance().getAllSportData();
                }
                return WatchDataRepository.getInstance().loadQuerySportRecordData(finalStartTime, finalEndTime);
            }
        }, new TaskCallback<List<SportRecord>>() {
            @Override
            public void onResult(List<SportRecord> sportRecords) {
                // The list is kept for later tab clicks, and the view is reset to the duration
                // metric whichever tab was selected before.
                records = sportRecords;
                summarize(sportRecords, 0);
                String title = SportsApplication.sInstance.getString(R.string.sport_duration);
                setTopTexts(title, String.valueOf(totalMinutes), SportsApplication.sInstance.getString(R.string.minute));
                String desc = SportsApplication.sInstance.getString(R.string.feel_detail);
                setBottomTexts(desc, "--", String.valueOf(totalMinutes), SportsApplication.sInstance.getString(R.string.minute));
                binding.histogram.setData(buildChartData(sportRecords, 0));
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match those read in onCreate.
        outState.putSerializable("type", viewType);
        outState.putSerializable("date", date);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created here, before onResume's callback can call groupByType and use it.
        initViews();
        bindClickListeners();
        setDateTitle();

    }

    /**
     * Null until onViewCreated has run setDateTitle.
     */
    public String getTitle() {
        return title;
    }

}
