package com.talletia.sports.widget.histogram;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.talletia.sports.ColorRes;
import com.talletia.sports.StringRes;

import com.talletia.sports.databinding.StressViewBinding;

public class StepHistogramView extends HistogramView {

    public StepHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called from the base constructor, so only the inherited color fields may be set here.
     */
    @Override
    protected void applyBarColors(Resources resources) {
        barStartColor = resources.getColor(ColorRes.stepBarStart);
        barEndColor = resources.getColor(ColorRes.stepBarEnd);
    }

    @Override
    protected void bindHeader(StressViewBinding binding) {
        // Title and value text take the bar start color, the bottom of each bar gradient.
        binding.titleText.setText(getContext().getString(StringRes.stepTitle));
        binding.titleText.setTextColor(
                getContext().getColor(ColorRes.stepBarStart));
        binding.setSummaryBgColor(
                getContext().getColor(ColorRes.stepSummaryBg));
        binding.titleText.setTextColor(
                getContext().getColor(ColorRes.stepBarStart));
        binding.valueText.setTextColor(
                getContext().getColor(ColorRes.stepBarStart));
    }

    @Override
    protected int getSelectBarLineColorRes() {
        return ColorRes.stepSelectLine;
    }
}
