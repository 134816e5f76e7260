/*
 * Specializes the shared bar chart for calorie data by filling in its three hooks. The base
 * constructor reads the calorie gradient colors through applyBarColors. After inflation,
 * bindHeader gives the header its title, summary background and text colors.
 * getSelectBarLineColorRes names the color of the line drawn over a selected bar, while all
 * layout, drawing and touch handling stay in the base class.
 */
package com.talletia.sports.widget.histogram;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.talletia.sports.R;

import com.talletia.sports.databinding.StressViewBinding;

public class CalorieHistogramView extends HistogramView {

    public CalorieHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyBarColors(Resources resources) {
        barStartColor = resources.getColor(R.color.calorie_bar_start);
        barEndColor = resources.getColor(R.color.calorie_bar_end);
    }

    @Override
    protected void bindHeader(StressViewBinding binding) {
        binding.titleText.setText(getContext().getString(R.string.calorie_title));
        binding.setSummaryBgColor(getContext().getColor(R.color.calorie_summary_bg));
        binding.titleText.setTextColor(
                getContext().getColor(R.color.calorie_bar_end));
        binding.valueText.setTextColor(
                getContext().getColor(R.color.calorie_bar_end));
    }

    @Override
    protected int getSelectBarLineColorRes() {
        return R.color.calorie_select_line;
    }
}
