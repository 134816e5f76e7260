/*
 * Shows blood oxygen figures for one day, week, month or year, picked by the base class's mType
 * and mEpochDay. Once the view is bound, initData fills every value label with a placeholder,
 * tells the chart view the type and day, and starts the matching view model load. It then observes
 * that load's LiveData and builds the range text returned by getRangeText. Each observer either
 * fills the range, average and count labels and the chart from the data, or falls back to
 * placeholders and clears the chart when the data is empty. Week and month share one update path,
 * updateMonthOrWeekContent.
 */
package com.talletia.sports.home.health;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.talletia.sports.R;
import com.talletia.sports.databinding.BloodOxygenFragBinding;
import com.talletia.sports.home.health.model.BloodOxygenViewModel;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.watch.operator.data.BloodOxygen;
import com.talletia.sports.watch.operator.data.BloodOxygenOfDay;
import com.talletia.sports.watch.operator.data.BloodOxygenStatistics;
import com.talletia.sports.watch.operator.data.YearlyBloodOxygen;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class BloodOxygenContentFragment extends BaseContentFragment {
    private static final String TAG = BloodOxygenContentFragment.class.getSimpleName();

    private BloodOxygenFragBinding mBinding;
    private BloodOxygenViewModel mViewModel;

    public BloodOxygenContentFragment() {
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.blood_oxygen_frag, parent, false);
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedState) {
        super.onViewCreated(root, savedState);
        // Binds to the view already inflated in onCreateView; setHandlers exposes this fragment to
        // the layout's binding expressions.
        mBinding = BloodOxygenFragBinding.bind(root);
        mBinding.setHandlers(this);

        // The provider is scoped to this fragment with NewInstanceFactory, so each page gets its
        // own view model and its own LiveData.
        ViewModelProvider provider = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory());
        mViewModel = provider.get(BloodOxygenViewModel.class);

        // Runs after super.onViewCreated, which restores mType and mEpochDay; calling it earlier
        // would load the wrong range after a restore.
        initData();
    }

    private void initData() {
        // With no type, nothing loads, no observer is registered and mRangeText stays the empty
        // string.
        if (null == mType) {
            return;
        }

        // Epoch day 0 is 1970-01-01, so mEpochDay is a count of days since that date.
        final LocalDate date = LocalDate.ofEpochDay(mEpochDay);

        // Placeholders show until the first observer callback replaces them.
        initValues();
        initAverageOxygenLabel();
        mBinding.bloodOxygenView.setViewType(mType, mEpochDay);
        switch (mType) {
            case DAY:
                // Loading before observing is fine, because LiveData hands its latest value to a
                // new observer once the view lifecycle is active.
                mViewModel.loadDailyBloodOxygenData(date);
                observeDailyBloodOxygen();
                mRangeText = getString(R.string.month_day_format,
                        date.getMonthValue(), date.getDayOfMonth());
                break;
            case WEEK:
                mViewModel.loadWeeklyBloodOxygenData(date);
                observeWeeklyBloodOxygen();
                // The label joins two month-day strings for the dates that TimeUtils.getMonday and
                // TimeUtils.getWeekSunday return for date.
                mRangeText = getString(R.string.week_range_format,
                        getString(R.string.month_day_format,
                                TimeUtils.getMonday(date).getMonthValue(),
                                TimeUtils.getMonday(date).getDayOfMonth()),
                        getString(R.string.month_day_format,
                                TimeUtils.getWeekSunday(date).getMonthValue(),
                                TimeUtils.getWeekSunday(date).getDayOfMonth()));
                break;
            case MONTH:
                mViewModel.loadMonthlyBloodOxygenData(date);
                observeMonthlyBloodOxygen();
                mRangeText = getString(R.string.year_month_format,
                        date.getYear(), date.getMonthValue());
                break;
            case YEAR:
                // The yearly load takes only the year number, so any day inside the year selects
                // the same data.
                mViewModel.loadYearlyBloodOxygenData(date.getYear());
                observeYearlyBloodOxygen();
                mRangeText = String.valueOf(date.getYear());
                break;
            default:
                break;
        }
    }

    private void initAverageOxygenLabel() {
        if (null != mType) {
            // Combines the average_oxygen_percent pattern with the type's own name string, for
            // example the week name on a WEEK page.
            mBinding.averageOxygenLabel.setText(
                    getString(
                            R.string.average_oxygen_percent,
                            getString(mType.getNameStrId())
                    )
            );
        }
    }

    private void initValues() {
        String errString = getResources().getString(R.string.invalid_data_place_holder_long);
        mBinding.oxygenRange.setText(errString);
        mBinding.oxygenRangeValue.setText(errString);
        mBinding.averageOxygenValue.setText(errString);
        mBinding.measureTimeValue.setText(errString);
    }

    private void observeDailyBloodOxygen() {
        mViewModel.getDailyBloodOxygenLiveData().observe(
                getViewLifecycleOwner(),
                new Observer<BloodOxygenOfDay>() {
                    @Override
                    public void onChanged(BloodOxygenOfDay bloodOxygenOfDay) {
                        // A null day, a null list or an empty list all reset the labels and clear
                        // the daily chart.
                        if (bloodOxygenOfDay == null || bloodOxygenOfDay.getOxygenList() == null
                                || bloodOxygenOfDay.getOxygenList().size() <= 0) {
                            initValues();
                            mBinding.bloodOxygenView.setDailyData(null);
                        } else {
                            final ArrayList<BloodOxygen> bloodOxygenList = bloodOxygenOfDay.getOxygenList();

                            int maxBloodOxygen = 0;
                            int minBloodOxygen = 0;
                            int totalOxygen = 0;
                            for (BloodOxygen bloodOxygen : bloodOxygenList) {
                                Logs.d(TAG, "measureTime = " + bloodOxygen.measureTime +
                                        "  oxygen = " + bloodOxygen.bloodOxygen + "  heartRate = " + bloodOxygen.heartRate);

                                // Zero marks max and min as not yet set. For readings 97, 95 and
                                // 98, min becomes 95, max 98 and total 290.
                                if (maxBloodOxygen == 0 || maxBloodOxygen < bloodOxygen.bloodOxygen)
                                    maxBloodOxygen = bloodOxygen.bloodOxygen;

                                if (minBloodOxygen == 0 || minBloodOxygen > bloodOxygen.bloodOxygen)
                                    minBloodOxygen = bloodOxygen.bloodOxygen;

                                totalOxygen += bloodOxygen.bloodOxygen;
                            }

                            int averageBloodOxygen = 0;
                            if (bloodOxygenList != null && bloodOxygenList.size() > 0) {
                                // Integer division truncates: 290 / 3 gives 96, not 96.67.
                                averageBloodOxygen = totalOxygen / bloodOxygenList.size();
                                mBinding.bloodOxygenView.setDailyData(bloodOxygenList);
                                mBinding.oxygenRange.setText(getResources().getString(
                                        R.string.range_format,
                                        minBloodOxygen,
                                        maxBloodOxygen));
                                mBinding.oxygenRangeValue.setText(getResources().getString(
                                        R.string.range_format,
                                        minBloodOxygen,
                                        maxBloodOxygen));
                                // Replaces the label set by initAverageOxygenLabel with the day
                                // wording, which matches this DAY-only observer.
                                mBinding.averageOxygenLabel.setText(getString(
                                        R.string.average_oxygen_percent, getString(R.string.day_label)));
                                mBinding.averageOxygenValue.setText(String.valueOf(averageBloodOxygen));
                                // The count label shows how many readings the day holds, here the
                                // list size.
                                mBinding.measureTimeValue.setText(String.valueOf(bloodOxygenList.size()));
                            } else {
                                initValues();
                                mBinding.bloodOxygenView.setDailyData(null);
                            }
                        }
                    }
                });
    }

    private void observeWeeklyBloodOxygen() {
        mViewModel.getWeeklyBloodOxygenLiveData().observe(
                getViewLifecycleOwner(),
                new Observer<List<BloodOxygenStatistics>>() {
                    @Override
                    public void onChanged(List<BloodOxygenStatistics> bloodOxygenWeekData) {
                        // Week and month data share one type, so both observers route to the same
                        // update.
                        updateMonthOrWeekContent(bloodOxygenWeekData);
                    }
                });
    }

    public void observeMonthlyBloodOxygen() {
        mViewModel.getMonthlyBloodOxygenLiveData().observe(
                getViewLifecycleOwner(),
                new Observer<List<BloodOxygenStatistics>>() {
                    @Override
                    public void onChanged(List<BloodOxygenStatistics> bloodOxygenMonthData) {
                        updateMonthOrWeekContent(bloodOxygenMonthData);
                    }
                });
    }

    public void observeYearlyBloodOxygen() {
        mViewModel.getYearlyBloodOxygenLiveData().observe(
                getViewLifecycleOwner(),
                new Observer<List<YearlyBloodOxygen>>() {
                    @Override
                    public void onChanged(List<YearlyBloodOxygen> bloodOxygenYearData) {
                        if (bloodOxygenYearData == null || bloodOxygenYearData.size() <= 0) {
                            mBinding.bloodOxygenView.setYearData(null);
                            initValues();
                        } else {
                            // Only the first entry feeds the summary labels, while the chart gets
                            // the whole list.
                            YearlyBloodOxygen bloodOxygenStatistics = bloodOxygenYearData.get(0);
                            String rangeStr = getBloodOxygenStr(
                                    bloodOxygenStatistics.getMinBloodOxygen(),
                                    bloodOxygenStatistics.getMaxBloodOxygen());
                            mBinding.bloodOxygenView.setYearData(bloodOxygenYearData);
                            mBinding.oxygenRange.setText(rangeStr);
                            mBinding.oxygenRangeValue.setText(rangeStr);
                            mBinding.averageOxygenValue.setText(
                                    String.valueOf(bloodOxygenStatistics.getAvgBloodOxygen()));
                            mBinding.measureTimeValue.setText(
                                    String.valueOf(bloodOxygenStatistics.getTotalCount()));
                        }
                    }
                });
    }

    /**
     * Equal bounds collapse to a single number, so (96, 96) gives "96", while (95, 98) is
     * formatted with range_format.
     */
    private String getBloodOxygenStr(int minBloodOxygen, int maxBloodOxygen) {
        if (minBloodOxygen == maxBloodOxygen)
            return String.valueOf(minBloodOxygen);
        else
            return getResources().getString(R.string.range_format, minBloodOxygen, maxBloodOxygen);
    }

    /**
     * Null or empty data clears the chart and restores placeholders. Otherwise the first
     * statistics entry supplies min, max, average and count, and the full list goes to the chart.
     */
    private void updateMonthOrWeekContent(List<BloodOxygenStatistics> bloodOxygenMonthData) {
        if (bloodOxygenMonthData == null || bloodOxygenMonthData.size() <= 0) {
            mBinding.bloodOxygenView.setMonthOrWeekData(null);
            initValues();
        } else {
            BloodOxygenStatistics bloodOxygenStatistics = bloodOxygenMonthData.get(0);
            String rangeStr = getBloodOxygenStr(
                    bloodOxygenStatistics.getMinBloodOxygen(),
                    bloodOxygenStatistics.getMaxBloodOxygen());
            mBinding.bloodOxygenView.setMonthOrWeekData(bloodOxygenMonthData);
            mBinding.oxygenRange.setText(rangeStr);
            mBinding.oxygenRangeValue.setText(rangeStr);
            mBinding.averageOxygenValue.setText(
                    String.valueOf(bloodOxygenStatistics.getAverageBloodOxygen()));
            mBinding.measureTimeValue.setText(
                    String.valueOf(bloodOxygenStatistics.getTotalCount()));
        }
    }

    /**
     * Stays empty until initData has run with a non-null type.
     */
    public String getRangeText() {
        return mRangeText;
    }
}
