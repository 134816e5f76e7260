package com.talletia.sports.widget.histogram;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.talletia.sports.ColorRes;
import com.talletia.sports.StringRes;

import com.talletia.sports.databinding.StressViewBinding;

public class CalorieHistogramView extends HistogramView {

    public CalorieHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called from the base constructor, so only the inherited color fields may be set here.
     */
    @Override
    protected void applyBarColors(Resources resources) {
        barStartColor = resources.getColor(ColorRes.calorieBarStart);
        barEndColor = resources.getColor(ColorRes.calorieBarEnd);
    }

    /**
     * Title and value text use the bar end color, the top of each bar gradient.
     */
    @Override
    protected void bindHeader(StressViewBinding binding) {
        binding.titleText.setText(getContext().getString(StringRes.calorieTitle));
        binding.setSummaryBgColor(getContext().getColor(ColorRes.calorieSummaryBg));
        binding.titleText.setTextColor(
                getContext().getColor(ColorRes.calorieBarEnd));
        binding.valueText.setTextColor(
                getContext().getColor(ColorRes.calorieBarEnd));
    }

    @Override
    protected int getSelectBarLineColorRes() {
        return ColorRes.calorieSelectLine;
    }
}
