/*
 * Shows one page of sleep figures for a single day, week, month or year, chosen by the inherited
 * type and epoch-day fields. Once the view exists, it binds the layout and gets a SleepViewModel
 * scoped to this fragment. It then asks that model to load the period's data and observes the
 * matching LiveData, writing totals split into hours and minutes into the text views and passing
 * the item or statistics list to the chart view. The period's label is stored in the inherited
 * range field, which the pager reads through getRangeText. The binding must be set before initData
 * runs, because every observer writes through it.
 */
package com.talletia.sports.home.health.sleep;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.talletia.sports.R;
import com.talletia.sports.databinding.SleepFragBinding;
import com.talletia.sports.home.health.BaseContentFragment;
import com.talletia.sports.home.health.ViewType;
import com.talletia.sports.home.health.model.SleepViewModel;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.watch.operator.data.SleepDataOfDay;
import com.talletia.sports.watch.operator.data.SleepStatisticsDataUI;
import com.talletia.sports.watch.operator.data.YearlySleepStatisticsDataUI;

import java.time.LocalDate;
import java.util.List;

public class SleepContentFragment extends BaseContentFragment {
    private static final String TAG = "SleepContentFragment";

    /**
     * Created in onViewCreated with a NewInstanceFactory and this fragment as owner, so each page
     * has its own instance tied to that fragment.
     */
    SleepViewModel mViewModel;

    /**
     * Set from the inflated view in onViewCreated and used by every observer callback, so nothing
     * may touch it before that point.
     */
    private SleepFragBinding mBinding;

    public SleepContentFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent,
            Bundle icicle) {
        super.onCreate(icicle);
        // attachToRoot is false because the fragment manager adds the returned view to the parent
        // itself.
        return inflater.inflate(R.layout.sleep_frag, parent, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBinding = SleepFragBinding.bind(view);

        mViewModel = new ViewModelProvider(this,
                new ViewModelProvider.NewInstanceFactory()).
                get(SleepViewModel.class);
        // Both calls depend on mType; when it is null, initData returns at once and the page stays
        // as inflated.
        initData();
        hideSleepAwakeView();
    }

    private void initData() {
        // With no type there is no period to load and no range text, so getRangeText returns
        // whatever the field already held.
        if (mType == null) {
            return;
        }

        // mEpochDay counts days since 1970-01-01, and every range below is derived from this date.
        LocalDate dateOfDay = LocalDate.ofEpochDay(mEpochDay);
        mBinding.sleepContentView.setViewType(mType, mEpochDay);

        // Longer periods show averages rather than one night's totals, so their labels get a
        // prefix built from the type's name string; the day view keeps the layout's labels.
        String prefix = getString(R.string.type_average, getString(mType.getNameStrId()));
        if (mType != ViewType.DAY) {
            mBinding.deepSleepLabel.setText(prefix + getString(R.string.sleep_deep_sleep_full));
            mBinding.shallowSleepLabel.setText(prefix + getString(R.string.sleep_shallow_sleep_full));
            mBinding.eyeMoveLabel.setText(prefix + getString(R.string.sleep_eye_movement_full));
            mBinding.sleepAwakeLabel.setText(prefix + getString(R.string.sleep_awake_full));
        }

        switch (mType) {
            case DAY:
                // Loading is requested before observing; observeDailySleepData first reads the
                // LiveData's current value directly and then subscribes for later values.
                mViewModel.loadDailySleepLiveData(mEpochDay);
                observeDailySleepData();
                long startDay = dateOfDay.toEpochDay();
                long todayDay = LocalDate.now().toEpochDay();
                // The day label is month and day, so 2024-03-05 passes 3 and 5 to the format.
                mRangeText = getString(R.string.month_day_format, dateOfDay.getMonthValue(),
                        dateOfDay.getDayOfMonth());
                break;
            case WEEK:
                // The week runs from the TimeUtils Monday to the TimeUtils Sunday around the page
                // date, and the same two dates feed the range label below.
                mViewModel.loadWeeklySleepData
                        (TimeUtils.getMonday(dateOfDay).toEpochDay(),
                                TimeUtils.getWeekSunday(dateOfDay).toEpochDay());
                observeWeeklySleepData();
                mRangeText = getString(R.string.week_range_format,
                        getString(R.string.month_day_format,
                                TimeUtils.getMonday(dateOfDay).getMonthValue(),
                                TimeUtils.getMonday(dateOfDay).getDayOfMonth()),
                        getString(R.string.month_day_format,
                                TimeUtils.getWeekSunday(dateOfDay).getMonthValue(),
                                TimeUtils.getWeekSunday(dateOfDay).getDayOfMonth()));
                break;
            case MONTH:
                // The month runs from day 1 to the month's length, taking the leap flag into
                // account: 2024-02-10 gives 2024-02-01 to 2024-02-29, while 2023-02-10 ends on
                // 2023-02-28.
                mViewModel.loadMonthlySleepData(
                        LocalDate.of(dateOfDay.getYear(), dateOfDay.getMonthValue(), 1)
                                .toEpochDay(),
                        LocalDate.of(dateOfDay.getYear(), dateOfDay.getMonthValue(),
                                dateOfDay.getMonth().length(dateOfDay.isLeapYear()))
                                .toEpochDay());
                observeMonthlySleepData();
                mRangeText = getString(R.string.year_month_format,
                        dateOfDay.getYear(), dateOfDay.getMonthValue());
                break;
            case YEAR:
                // The year runs from 1 January to 31 December of the page date's year, and its
                // label is just the year number.
                mViewModel.loadYearlySleepData(LocalDate.of(dateOfDay.getYear(), 1, 1).toEpochDay(),
                        LocalDate.of(dateOfDay.getYear(), 12, 31).toEpochDay());
                observeYearlySleepData();
                mRangeText = String.valueOf(dateOfDay.getYear());
                break;
            default:
                break;
        }
    }




    /**
     * Only the day view keeps the awake row; for other types it is hidden after initData has
     * already set its average label.
     */
    private void hideSleepAwakeView() {
        if (mType != null && mType != ViewType.DAY) {
            mBinding.sleepAwakeView.setVisibility(View.GONE);
        }
    }

    /**
     * Paints the chart from the value the LiveData already holds, then observes with the view's
     * lifecycle owner so callbacks stop once the view is destroyed. The chart is fed only when
     * there is at least one sleep item and a non-empty list; otherwise it keeps what it had.
     */
    private void observeDailySleepData() {
        SleepDataOfDay sleepDataOfDay = mViewModel.getDailySleepLiveData().getValue();
        if (sleepDataOfDay != null && sleepDataOfDay.sleepItemCount > 0 && sleepDataOfDay.
                itemList != null && sleepDataOfDay.itemList.size() > 0) {
            mBinding.sleepContentView.setSleepData(sleepDataOfDay.itemList, sleepDataOfDay.totalMinute,
                    sleepDataOfDay.day, sleepDataOfDay.endHour, sleepDataOfDay.endMinute);
        }


        mViewModel.getDailySleepLiveData().observe(getViewLifecycleOwner(), new Observer<SleepDataOfDay>() {
            @Override
            public void onChanged(SleepDataOfDay sleepDataOfDay) {
                // A missing or empty day changes nothing: earlier text and the chart stay as they
                // were, with nothing cleared.
                if (sleepDataOfDay == null || sleepDataOfDay.sleepItemCount <= 0) {

                } else {
                    // Each total is split into hours and minutes, so 452 minutes shows as 7 and
                    // 32.
                    mBinding.sleepHours.setText(String.valueOf(getHour(sleepDataOfDay.totalMinute)));
                    mBinding.sleepMinutes.setText(String.valueOf(getMinute(sleepDataOfDay.totalMinute)));
                    mBinding.deepSleepHourValue.setText(String.valueOf(getHour(sleepDataOfDay.deepSleepMinute)));
                    mBinding.deepSleepMinuteValue.setText(String.valueOf(getMinute(sleepDataOfDay.deepSleepMinute)));
                    mBinding.sleepShallowHourValue.setText(String.valueOf(getHour(sleepDataOfDay.lightSleepMinute)));
                    mBinding.sleepShallowMinuteValue.setText(String.valueOf(getMinute(sleepDataOfDay.lightSleepMinute)));
                    mBinding.eyeMoveHourValue.setText(String.valueOf(getHour(sleepDataOfDay.eyeMoveSleepMinute)));
                    mBinding.eyeMoveMinuteValue.setText(String.valueOf(getMinute(sleepDataOfDay.eyeMoveSleepMinute)));
                    mBinding.sleepAwakeHourValue.setText(String.valueOf(getHour(sleepDataOfDay.wakeMinute)));
                    mBinding.sleepAwakeMinuteValue.setText(String.valueOf(getMinute(sleepDataOfDay.wakeMinute)));
                    // The chart needs the item list, but the totals above are shown even when
                    // sleepItemCount is positive and the list is empty.
                    if (sleepDataOfDay.itemList != null && sleepDataOfDay.itemList.size() > 0) {
                        mBinding.sleepContentView.setSleepData(sleepDataOfDay.itemList,
                                sleepDataOfDay.totalMinute, sleepDataOfDay.day,
                                sleepDataOfDay.endHour, sleepDataOfDay.endMinute);
                    }
                }
            }
        });
    }

    /**
     * Seeds the chart with the current weekly list, which may be null, and then observes later
     * lists.
     */
    private void observeWeeklySleepData() {
        mBinding.sleepContentView.setMonthOrWeekData(mViewModel.getWeeklySleepUILiveData().getValue());
        mViewModel.getWeeklySleepUILiveData().observe(getViewLifecycleOwner(),
                new Observer<List<SleepStatisticsDataUI>>() {
                    @Override
                    public void onChanged(List<SleepStatisticsDataUI> sleepUIS) {
                        // Only the first entry's averages reach the text views, while the whole
                        // list, even if null or empty, still goes to the chart.
                        if (sleepUIS != null && sleepUIS.size() > 0) {
                            SleepStatisticsDataUI sleepUI = sleepUIS.get(0);
                            mBinding.sleepHours.setText(String.valueOf(getHour(sleepUI.getAvgMinutes())));
                            mBinding.sleepMinutes.setText(String.valueOf(getMinute(sleepUI.getAvgMinutes())));
                            mBinding.deepSleepHourValue.setText(String.valueOf(getHour(sleepUI.getAvgDeepMinute())));
                            mBinding.deepSleepMinuteValue.setText(String.valueOf(getMinute(sleepUI.getAvgDeepMinute())));
                            mBinding.sleepShallowHourValue.setText(String.valueOf(getHour(sleepUI.getAvgLightMinute())));
                            mBinding.sleepShallowMinuteValue.setText(String.valueOf(getMinute(sleepUI.getAvgLightMinute())));
                            mBinding.eyeMoveHourValue.setText(String.valueOf(getHour(sleepUI.getAvgEyeMoveMinute())));
                            mBinding.eyeMoveMinuteValue.setText(String.valueOf(getMinute(sleepUI.getAvgEyeMoveMinute())));
                            mBinding.sleepAwakeHourValue.setText(String.valueOf(getHour(sleepUI.getAvgWakeMinute())));
                            mBinding.sleepAwakeMinuteValue.setText(String.valueOf(getMinute(sleepUI.getAvgWakeMinute())));
                        }

                        mBinding.sleepContentView.setMonthOrWeekData(sleepUIS);

                    }
                });
    }

    /**
     * Same flow as the weekly version, reading the monthly LiveData instead.
     */
    private void observeMonthlySleepData() {
        mBinding.sleepContentView.setMonthOrWeekData(mViewModel.getMonthlySleepUILiveData().getValue());
        mViewModel.getMonthlySleepUILiveData().observe(getViewLifecycleOwner(),
                new Observer<List<SleepStatisticsDataUI>>() {
                    @Override
                    public void onChanged(List<SleepStatisticsDataUI> sleepUIS) {
                        if (sleepUIS != null && sleepUIS.size() > 0) {
                            SleepStatisticsDataUI sleepUI = sleepUIS.get(0);
                            mBinding.sleepHours.setText(String.valueOf(getHour(sleepUI.getAvgMinutes())));
                            mBinding.sleepMinutes.setText(String.valueOf(getMinute(sleepUI.getAvgMinutes())));
                            mBinding.deepSleepHourValue.setText(String.valueOf(getHour(sleepUI.getAvgDeepMinute())));
                            mBinding.deepSleepMinuteValue.setText(String.valueOf(getMinute(sleepUI.getAvgDeepMinute())));
                            mBinding.sleepShallowHourValue.setText(String.valueOf(getHour(sleepUI.getAvgLightMinute())));
                            mBinding.sleepShallowMinuteValue.setText(String.valueOf(getMinute(sleepUI.getAvgLightMinute())));
                            mBinding.eyeMoveHourValue.setText(String.valueOf(getHour(sleepUI.getAvgEyeMoveMinute())));
                            mBinding.eyeMoveMinuteValue.setText(String.valueOf(getMinute(sleepUI.getAvgEyeMoveMinute())));
                            mBinding.sleepAwakeHourValue.setText(String.valueOf(getHour(sleepUI.getAvgWakeMinute())));
                            mBinding.sleepAwakeMinuteValue.setText(String.valueOf(getMinute(sleepUI.getAvgWakeMinute())));
                        }
                        mBinding.sleepContentView.setMonthOrWeekData(sleepUIS);
                    }
                });
    }

    /**
     * Same flow with the yearly list type, whose first entry supplies the averages and whose whole
     * list goes to setYearlyData.
     */
    private void observeYearlySleepData() {
        mBinding.sleepContentView.setYearlyData(mViewModel.getYearlySleepUILiveData().getValue());
        mViewModel.getYearlySleepUILiveData().observe(getViewLifecycleOwner(),
                new Observer<List<YearlySleepStatisticsDataUI>>() {
                    @Override
                    public void onChanged(List<YearlySleepStatisticsDataUI> sleepUIS) {
                        if (sleepUIS != null && sleepUIS.size() > 0) {
                            YearlySleepStatisticsDataUI sleepUI = sleepUIS.get(0);
                            mBinding.sleepHours.setText(String.valueOf(getHour(sleepUI.getAvgMinutes())));
                            mBinding.sleepMinutes.setText(String.valueOf(getMinute(sleepUI.getAvgMinutes())));
                            mBinding.deepSleepHourValue.setText(String.valueOf(getHour(sleepUI.getAvgDeepMinute())));
                            mBinding.deepSleepMinuteValue.setText(String.valueOf(getMinute(sleepUI.getAvgDeepMinute())));
                            mBinding.sleepShallowHourValue.setText(String.valueOf(getHour(sleepUI.getAvgLightMinute())));
                            mBinding.sleepShallowMinuteValue.setText(String.valueOf(getMinute(sleepUI.getAvgLightMinute())));
                            mBinding.eyeMoveHourValue.setText(String.valueOf(getHour(sleepUI.getAvgEyeMoveMinute())));
                            mBinding.eyeMoveMinuteValue.setText(String.valueOf(getMinute(sleepUI.getAvgEyeMoveMinute())));
                            mBinding.sleepAwakeHourValue.setText(String.valueOf(getHour(sleepUI.getAvgWakeMinute())));
                            mBinding.sleepAwakeMinuteValue.setText(String.valueOf(getMinute(sleepUI.getAvgWakeMinute())));
                        }
                        mBinding.sleepContentView.setYearlyData(sleepUIS);
                    }
                });
    }

    /**
     * Integer division truncates toward zero, so 135 gives 2 and -75 gives -1.
     */
    private int getHour(int minute) {
        return minute / 60;
    }

    /**
     * Paired with getHour: 135 gives 15, and -75 gives -15 because Java's remainder keeps the sign
     * of the dividend.
     */
    private int getMinute(int minute) {
        return minute % 60;
    }

    /**
     * Holds whatever initData last stored, so the pager sees the label only after this page's view
     * has been created.
     */
    public String getRangeText() {
        return mRangeText;
    }
}
