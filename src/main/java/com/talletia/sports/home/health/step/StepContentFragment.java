/*
 * Shows step, distance and calorie totals and a histogram for one day, week, month or year. The
 * host sets the period with setType before the fragment is created. onAttach obtains the
 * StepViewModel, onCreate restores the period and starts the matching load, and onViewCreated
 * builds the title prefix and range text and observes that period's LiveData. The period is saved
 * and restored across recreation.
 */
package com.talletia.sports.home.health.step;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.talletia.sports.R;
import com.talletia.sports.databinding.StepFragBinding;
import com.talletia.sports.home.health.ViewType;
import com.talletia.sports.home.health.model.StepViewModel;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.watch.operator.data.Step;

import java.time.DayOfWeek;
import java.time.LocalDate;

/*
 * 健康页面/步数的每日、周、月、年详情页面
 */
public class StepContentFragment extends Fragment {
    private static final String KEY_DATE = "date";
    private static final String KEY_TYPE = "type";
    private StepViewModel mStepViewModel;
    private StepFragBinding mBinding;

    private ViewType mViewType;
    private LocalDate mDate;

    private CharSequence mTitlePrefix;
    private String mRangeText; // 比如2023/2等

    /**
     * Both values must be non-null, otherwise the call is ignored and any earlier values stay. It
     * returns this so it can be chained right after construction.
     */
    public Fragment setType(ViewType type, LocalDate date) {
        if (type != null && date != null) {
            mDate = date;
            mViewType = type;
        }
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The restore goes through setType, so both saved entries must be present for either one
        // to take effect.
        if (savedInstanceState != null) {
            setType((ViewType) savedInstanceState.getSerializable(KEY_TYPE),
                    (LocalDate) savedInstanceState.getSerializable(KEY_DATE));
        }
        // This runs after onAttach, which creates mStepViewModel, so the view model already exists
        // when a load starts here.
        parseDate();
    }

    private void parseDate() {
        if (mViewType == null){
            Log.d("AppSports", "step content viewType is null");
            return;
        }
        switch (mViewType) {
            case DAY:
                mStepViewModel.loadDayStepData(mDate);
                break;
            case WEEK:
                mStepViewModel.loadWeekStepData(mDate);
                break;
            case MONTH:
                mStepViewModel.loadMonthStepData(mDate);
                break;
            case YEAR:
                mStepViewModel.loadYearStepData(mDate);
                break;
            default:
                mStepViewModel.loadDayStepData(mDate);
                break;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // 获取viewmodel实例
        mStepViewModel = new ViewModelProvider(this,
                new ViewModelProvider.NewInstanceFactory()).get(StepViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = inflater.inflate(R.layout.step_frag, container, false);
        mBinding = StepFragBinding.bind(root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initData();
        mBinding.titlePrefix.setText(mTitlePrefix);
    }

    private void initData() {
        // The holder starts as the day LiveData, so an unmatched type still has something to
        // observe, and each case below swaps in the holder for its period. This method reads
        // mViewType and mDate without a null check, so both must already be set.
        LiveData<Step> liveData = mStepViewModel.getStepLiveData();
        switch (mViewType) {
            case DAY:
                // Only today's date gets the today label; any other day gets an empty prefix.
                if (mDate.equals(LocalDate.now())) {
                    mTitlePrefix = getResources().getText(R.string.today);
                } else {
                    mTitlePrefix = "";
                }
                // For a date of 2023-02-05 this gives "2/5", with no year.
                mRangeText = mDate.getMonthValue() + "/" + mDate.getDayOfMonth();
                liveData = mStepViewModel.getStepLiveData();
                break;
            case WEEK:
                mTitlePrefix = getResources().getText(R.string.avg_steps);
                LocalDate monday = TimeUtils.getDayOfWeek(mDate, 0, DayOfWeek.MONDAY);
                LocalDate sunday = TimeUtils.getSundayOfWeek(mDate);
                // The week bounds come from TimeUtils; if they resolve to February 6 and February
                // 12, the text is "2/6-2/12".
                mRangeText = monday.getMonthValue() + "/" + monday.getDayOfMonth() + "-"
                        + sunday.getMonthValue() + "/" + sunday.getDayOfMonth();
                liveData = mStepViewModel.getWeekStepLiveData();
                break;
            case MONTH:
                mTitlePrefix = getResources().getText(R.string.avg_steps);
                // For February 2023 this gives "2023/2"; the year case below gives just "2023".
                mRangeText = mDate.getYear() + "/" + mDate.getMonthValue();
                liveData = mStepViewModel.getMonthStepLiveData();
                break;
            case YEAR:
                mTitlePrefix = getResources().getText(R.string.avg_steps);
                mRangeText = String.valueOf(mDate.getYear());
                liveData = mStepViewModel.getYearStepLiveData();
                break;
            default:
                break;
        }
        mBinding.stepHistogramView.setDateAndType(mDate, mViewType);
        // The observer is tied to the view lifecycle, so it is removed when the view is destroyed
        // and added again on the next onViewCreated.
        liveData.observe(getViewLifecycleOwner(), new Observer<Step>() {
            @Override
            public void onChanged(Step step) {
                // A null Step is skipped, so the views keep whatever they showed before.
                if (step != null) {
                    mBinding.stepValue.setText(String.valueOf(step.getTotalSteps()));
                    mBinding.distanceValue.setText(String.valueOf(step.getTotalDistance()));
                    mBinding.calorieValue.setText(String.valueOf(step.getTotalCalorie()));
                    mBinding.stepHistogramView.setData(step);
                }
            }
        });
    }

    /**
     * This is null until onViewCreated has run initData.
     */
    public String getRangeText() {
        return mRangeText;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can rebuild the same period after the fragment is recreated.
        outState.putSerializable(KEY_TYPE, mViewType);
        outState.putSerializable(KEY_DATE, mDate);
    }
}
