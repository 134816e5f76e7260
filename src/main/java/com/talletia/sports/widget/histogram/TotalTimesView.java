/*
 * Specializes the shared bar chart with a fixed gradient parsed from two hex strings instead of
 * color resources. Its header reuses the step title and summary background, with text in the axis
 * text color, and it names its own selection line color. The base class calls these hooks from its
 * constructor, after inflation and while drawing the selection line.
 */
package com.talletia.sports.widget.histogram;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;

import com.talletia.sports.R;

import com.talletia.sports.databinding.StressViewBinding;

public class TotalTimesView extends HistogramView {

    public TotalTimesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyBarColors(Resources resources) {
        barStartColor = Color.parseColor("#FF3F31");
        barEndColor = Color.parseColor("#FF7D04");
    }

    @Override
    protected void bindHeader(StressViewBinding binding) {
        binding.titleText.setText(getContext().getString(R.string.step_title));
        binding.setSummaryBgColor(
                getContext().getColor(R.color.step_summary_bg));
        binding.titleText.setTextColor(
                getContext().getColor(R.color.axis_text));
        binding.valueText.setTextColor(
                getContext().getColor(R.color.axis_text));
    }

    @Override
    protected int getSelectBarLineColorRes() {
        return R.color.total_times_select_line;
    }
}
