/*
 * Shows heart-rate readings for one day, week, month or year, chosen by the inherited mType and
 * mEpochDay, which the pager in HeartRateFragment sets through setTypeAndDay before handing out
 * the fragment. onViewCreated binds the layout, writes period-specific labels and placeholder
 * values, then initData asks HeartRateViewModel to load the period and subscribes to the matching
 * LiveData. Each observer fills the range, resting, average, highest and lowest text and the
 * chart, and falls back to placeholders when the data is null or empty. initData also computes
 * mRangeText, which the pager reads through getRangeText when this page becomes the primary one.
 */
package com.talletia.sports.home.health.heart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.talletia.sports.R;
import com.talletia.sports.databinding.HeartRateFragBinding;
import com.talletia.sports.home.health.BaseContentFragment;
import com.talletia.sports.home.health.model.HeartRateViewModel;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.watch.operator.data.HeartRateOfDay;
import com.talletia.sports.watch.operator.data.HeartRateStatistics;
import com.talletia.sports.watch.operator.data.YearlyHeartRateData;

import java.time.LocalDate;
import java.util.List;

/**
 * @define heartRate content Fragment
 *
 */
public class HeartRateContentFragment extends BaseContentFragment {
    private static final String TAG = HeartRateContentFragment.class.getSimpleName();
    /**
     * View binding over heart_rate_frag, assigned in onViewCreated; the observers that read it are
     * only registered after it is set.
     */
    private HeartRateFragBinding mBinding;
    private HeartRateViewModel mHeartRateViewModel;

    /**
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state
     * @return return inflate view
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.heart_rate_frag, container, false);
    }

    /**
     * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * has returned, but before any saved state has been restored in to the view.
     *
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)} ()}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment with NewInstanceFactory, so every page fragment gets its own
        // HeartRateViewModel and its own LiveData values.
        mHeartRateViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(HeartRateViewModel.class);
        // Binds to the view already inflated by onCreateView rather than inflating the layout
        // again.
        mBinding = HeartRateFragBinding.bind(view);
        mBinding.heartRateView.setType(mType, mEpochDay);
        mBinding.setHandlers(this);
        Logs.d(TAG, "onCreateView " + "mType = " + mType + " mEpochDay = " + mEpochDay + " mHeartRateViewModel = " + mHeartRateViewModel);
        // Order matters: labels and placeholders are written first, so the screen shows
        // placeholders until an observer delivers data, and initData needs mBinding and
        // mHeartRateViewModel already set above.
        initLabels();
        initValues();
        initData();
    }

    private void initData() {
        // mEpochDay counts days from 1970-01-01; epoch day 0, for example, gives 1970-01-01, so
        // the DAY branch would pass month 1 and day 1 to month_day_format.
        final LocalDate showingDate = LocalDate.ofEpochDay(mEpochDay);
        Logs.d(TAG, "initData mType = " + mType + "  showingDate = " + showingDate);
        // With no type nothing is loaded or observed and mRangeText is not set here, leaving the
        // placeholders from initValues on screen.
        if (mType == null) {
            return;
        }
        switch (mType) {
            case DAY:
                // The load is requested before subscribing; the observe method first pushes
                // whatever value the LiveData already holds to the chart, then registers for later
                // updates.
                mHeartRateViewModel.loadDailyHeartRateData(showingDate);
                observeDailyHeartRate();
                mRangeText = getString(R.string.month_day_format, showingDate.getMonthValue(),
                        showingDate.getDayOfMonth());
                break;
            case WEEK:
                mHeartRateViewModel.loadWeeklyHeartRateData(showingDate);
                observeWeeklyHeartRate();
                // The week label joins two month/day strings: the Monday that TimeUtils finds for
                // the showing date and the Sunday of that same week.
                mRangeText = getString(R.string.week_range_format,
                        getString(R.string.month_day_format,
                                TimeUtils.getMonday(showingDate).getMonthValue(),
                                TimeUtils.getMonday(showingDate).getDayOfMonth()),
                        getString(R.string.month_day_format,
                                TimeUtils.getWeekSunday(showingDate).getMonthValue(),
                                TimeUtils.getWeekSunday(showingDate).getDayOfMonth()));
                break;
            case MONTH:
                mHeartRateViewModel.loadMonthlyHeartRateData(showingDate);
                observeMonthlyHeartRate();
                mRangeText = getString(R.string.year_month_format, showingDate.getYear(),
                        showingDate.getMonthValue());
                break;
            case YEAR:
                // Yearly data is requested by year number alone, so any day inside the year leads
                // to the same request.
                mHeartRateViewModel.loadYearlyHeartRateData(showingDate.getYear());
                observeYearlyHeartRate();
                // The year label is the bare year number, built without a format resource.
                mRangeText = String.valueOf(showingDate.getYear());
                break;
            default:
                break;
        }
    }

    private void initLabels() {
        // Each label embeds the type's display name from getNameStrId; with a null type the
        // layout's own label text stays.
        if (mType != null) {
            mBinding.restingRateLabel.setText(getString(R.string.average_resting_rate, getString(mType.getNameStrId())));
            mBinding.averageRateLabel.setText(getString(R.string.average_rate, getString(mType.getNameStrId())));
            mBinding.highestRateLabel.setText(getString(R.string.highest_rate, getString(mType.getNameStrId())));
            mBinding.lowestRateLabel.setText(getString(R.string.lowest_rate, getString(mType.getNameStrId())));
        }
    }

    private void initValues() {
        // Writes the long placeholder into all five value fields; the observers call this again
        // whenever their data is null or empty.
        mBinding.heartRateRange.setText(getResources().getString(R.string.invalid_data_place_holder_long));
        mBinding.restingRateValue.setText(getResources().getString(R.string.invalid_data_place_holder_long));
        mBinding.averageRateValue.setText(getResources().getString(R.string.invalid_data_place_holder_long));
        mBinding.highestRateValue.setText(getResources().getString(R.string.invalid_data_place_holder_long));
        mBinding.lowestRateValue.setText(getResources().getString(R.string.invalid_data_place_holder_long));
    }

    private void observeDailyHeartRate() {
        // Pushes the LiveData's current value, which may be null, to the chart before the observer
        // is attached.
        mBinding.heartRateView.setDayData(mHeartRateViewModel.getDailyHeartRateLiveData().getValue());
        // Bound to getViewLifecycleOwner, so LiveData drops this observer when the fragment's view
        // is destroyed, and a re-created view registers a fresh one.
        mHeartRateViewModel.getDailyHeartRateLiveData().observe(getViewLifecycleOwner(),
                new Observer<HeartRateOfDay>() {
                    @Override
                    public void onChanged(HeartRateOfDay heartRateOfDay) {
                        if (heartRateOfDay != null) {
                            // Called before getLowestRate and getHighestRate are read below for
                            // the range text and the highest and lowest fields.
                            heartRateOfDay.calculateHighAndLowRate();
                            mBinding.heartRateRange.setText(getResources().getString(R.string.range_format, heartRateOfDay.getLowestRate(), heartRateOfDay.getHighestRate()));
                            mBinding.heartRateView.setDayData(heartRateOfDay);
                            // A resting rate of zero or below counts as no reading and is shown as
                            // the placeholder instead of a number.
                            if (heartRateOfDay.mSilentHeartRateOfDay > 0) {
                                mBinding.restingRateValue.setText(String.valueOf(heartRateOfDay.mSilentHeartRateOfDay));
                            } else {
                                mBinding.restingRateValue.setText(getResources().getString(R.string.invalid_data_place_holder_long));
                            }
                            mBinding.averageRateValue.setText(String.valueOf(heartRateOfDay.getAverageRate()));
                            mBinding.highestRateValue.setText(String.valueOf(heartRateOfDay.getHighestRate()));
                            mBinding.lowestRateValue.setText(String.valueOf(heartRateOfDay.getLowestRate()));
                        }else {
                            // Null data resets every value field to the placeholder and clears the
                            // chart.
                            initValues();
                            mBinding.heartRateView.setDayData(null);
                        }
                    }
                });
    }

    private void observeWeeklyHeartRate() {
        mBinding.heartRateView.setMonthWeekData(mHeartRateViewModel.getWeeklyHeartRateLiveData().getValue());
        mHeartRateViewModel.getWeeklyHeartRateLiveData().observe(getViewLifecycleOwner(),
                new Observer<List<HeartRateStatistics>>() {
                    @Override
                    public void onChanged(List<HeartRateStatistics> heartRateStatistics) {
                        // Only the first element feeds the summary fields; the whole list, even
                        // when null or empty, goes to the chart afterward.
                        if (heartRateStatistics != null && heartRateStatistics.size() > 0) {
                            HeartRateStatistics statistics = heartRateStatistics.get(0);
                            mBinding.heartRateRange.setText(getResources().getString(R.string.range_format, statistics.getMinRate(), statistics.getMaxRate()));
                            if (statistics.getAverageSilentRate() > 0) {
                                mBinding.restingRateValue.setText(String.valueOf(statistics.getAverageSilentRate()));
                            } else {
                                mBinding.restingRateValue.setText(getResources().getString(R.string.invalid_data_place_holder_long));
                            }
                            mBinding.averageRateValue.setText(String.valueOf(statistics.getAverageRate()));
                            mBinding.highestRateValue.setText(String.valueOf(statistics.getMaxRate()));
                            mBinding.lowestRateValue.setText(String.valueOf(statistics.getMinRate()));
                        } else {
                            initValues();
                        }
                        // Runs in both branches, so a null or empty list also reaches the chart.
                        mBinding.heartRateView.setMonthWeekData(heartRateStatistics);
                    }
                });
    }

    private void observeMonthlyHeartRate() {
        mBinding.heartRateView.setMonthWeekData(mHeartRateViewModel.getMonthlyHeartRateLiveData().getValue());
        mHeartRateViewModel.getMonthlyHeartRateLiveData().observe(getViewLifecycleOwner(),
                new Observer<List<HeartRateStatistics>>() {
                    @Override
                    public void onChanged(List<HeartRateStatistics> heartRateStatistics) {
                        // Same handling as the weekly observer but fed by the monthly LiveData:
                        // element 0 fills the summary fields, and the full list goes to the chart.
                        if (heartRateStatistics != null && heartRateStatistics.size() > 0) {
                            HeartRateStatistics statistics = heartRateStatistics.get(0);
                            mBinding.heartRateRange.setText(getResources().getString(R.string.range_format, statistics.getMinRate(), statistics.getMaxRate()));
                            if (statistics.getAverageSilentRate() > 0) {
                                mBinding.restingRateValue.setText(String.valueOf(statistics.getAverageSilentRate()));
                            } else {
                                mBinding.restingRateValue.setText(getResources().getString(R.string.invalid_data_place_holder_long));
                            }
                            mBinding.averageRateValue.setText(String.valueOf(statistics.getAverageRate()));
                            mBinding.highestRateValue.setText(String.valueOf(statistics.getMaxRate()));
                            mBinding.lowestRateValue.setText(String.valueOf(statistics.getMinRate()));
                        } else {
                            initValues();
                        }
                        mBinding.heartRateView.setMonthWeekData(heartRateStatistics);
                    }
                });
    }

    private void observeYearlyHeartRate() {
        mBinding.heartRateView.setYearlyData(mHeartRateViewModel.getYearlyHeartRateLiveData().getValue());
        mHeartRateViewModel.getYearlyHeartRateLiveData().observe(getViewLifecycleOwner(),
                new Observer<List<YearlyHeartRateData>>() {
                    @Override
                    public void onChanged(List<YearlyHeartRateData> heartRateTotalData) {
                        // Yearly rows follow the same rules: element 0 fills the fields, and a
                        // non-positive average resting rate shows the placeholder.
                        if (heartRateTotalData != null && heartRateTotalData.size() > 0) {
                            YearlyHeartRateData totalData = heartRateTotalData.get(0);
                            mBinding.heartRateRange.setText(getResources().getString(R.string.range_format, totalData.getMinRate(), totalData.getMaxRate()));
                            if (totalData.getAverageSilentRate() > 0) {
                                mBinding.restingRateValue.setText(String.valueOf(totalData.getAverageSilentRate()));
                            } else {
                                mBinding.restingRateValue.setText(getResources().getString(R.string.invalid_data_place_holder_long));
                            }
                            mBinding.averageRateValue.setText(String.valueOf(totalData.getAverageRate()));
                            mBinding.highestRateValue.setText(String.valueOf(totalData.getMaxRate()));
                            mBinding.lowestRateValue.setText(String.valueOf(totalData.getMinRate()));
                        } else {
                            initValues();
                        }
                        mBinding.heartRateView.setYearlyData(heartRateTotalData);
                    }
                });
    }

    /**
     * @return current heartRate range text
     */
    public String getRangeText() {
        // Holds the value initData stored, which is set only when the type is non-null and only
        // once onViewCreated has run.
        return mRangeText;
    }
}
