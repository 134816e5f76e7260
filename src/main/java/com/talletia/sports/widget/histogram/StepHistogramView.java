/*
 * Specializes the shared bar chart for step data. The base constructor reads the step gradient
 * colors through applyBarColors. After inflation, bindHeader gives the header its title, summary
 * background and text colors. getSelectBarLineColorRes names the color of the line drawn over a
 * selected bar, while layout, drawing and touch handling all come from the base class.
 */
package com.talletia.sports.widget.histogram;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.talletia.sports.R;

import com.talletia.sports.databinding.StressViewBinding;

public class StepHistogramView extends HistogramView {

    public StepHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyBarColors(Resources resources) {
        barStartColor = resources.getColor(R.color.step_bar_start);
        barEndColor = resources.getColor(R.color.step_bar_end);
    }

    @Override
    protected void bindHeader(StressViewBinding binding) {
        binding.titleText.setText(getContext().getString(R.string.step_title));
        binding.titleText.setTextColor(
                getContext().getColor(R.color.step_bar_start));
        binding.setSummaryBgColor(
                getContext().getColor(R.color.step_summary_bg));
        binding.titleText.setTextColor(
                getContext().getColor(R.color.step_bar_start));
        binding.valueText.setTextColor(
                getContext().getColor(R.color.step_bar_start));
    }

    @Override
    protected int getSelectBarLineColorRes() {
        return R.color.step_select_line;
    }
}
