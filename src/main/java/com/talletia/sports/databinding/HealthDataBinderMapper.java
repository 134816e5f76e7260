package com.talletia.sports.databinding;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;

/**
 * The mapper of the newer health, sport and weekly bindings (ViewIdBinding), as the data-binding
 * processor would make it: layout id to binding class.
 */
public class HealthDataBinderMapper extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.stress_view || layoutId == R.layout.histogram_header) {
            return new StressViewBinding(component, view);
        } else if (layoutId == R.layout.activity_weekly_report) {
            return new ActivityWeeklyReportBinding(component, view);
        } else if (layoutId == R.layout.activity_share_sports_record) {
            return new ActivityShareSportsRecordBinding(component, view);
        } else if (layoutId == R.layout.activity_home_sports_record) {
            return new ActivityHomeSportsRecordBinding(component, view);
        } else if (layoutId == R.layout.activity_weekly_history) {
            return new ActivityWeeklyHistoryBinding(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
