/*
 * Holds one page of the stress screen: a score, a level indicator with its text, a StressView
 * chart and a SimpleHistogramView. For each of the high, medium, normal and relaxed levels, it
 * also holds a label and a percent text. All views are found by id under the page's root when the
 * binding is built, and bind wraps an existing view directly, with no mapper.
 */
package com.talletia.sports.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.talletia.sports.R;
import com.talletia.sports.widget.SimpleHistogramView;
import com.talletia.sports.widget.StressView;

/** Binding of R.layout.fragment_stress_content, one page of the stress screen. */
public class StressContentBinding extends ViewIdBinding {
    public final TextView scoreText;
    public final View levelIndicator;
    public final TextView levelText;
    public final StressView stressChart;
    public final SimpleHistogramView histogramView;
    /**
     * Label and percent fields follow the same level order, high to relaxed, so the nth label
     * pairs with the nth percent.
     */
    public final TextView highLabelText;
    public final TextView mediumLabelText;
    public final TextView normalLabelText;
    public final TextView relaxedLabelText;
    public final TextView highPercentText;
    public final TextView mediumPercentText;
    public final TextView normalPercentText;
    public final TextView relaxedPercentText;

    public StressContentBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root);
        scoreText = root.findViewById(R.id.score_text);
        levelIndicator = root.findViewById(R.id.level_indicator);
        levelText = root.findViewById(R.id.level_text);
        stressChart = root.findViewById(R.id.stress_chart);
        histogramView = root.findViewById(R.id.histogram_view);
        highLabelText = root.findViewById(R.id.high_label_text);
        mediumLabelText = root.findViewById(R.id.medium_label_text);
        normalLabelText = root.findViewById(R.id.normal_label_text);
        relaxedLabelText = root.findViewById(R.id.relaxed_label_text);
        highPercentText = root.findViewById(R.id.high_percent_text);
        mediumPercentText = root.findViewById(R.id.medium_percent_text);
        normalPercentText = root.findViewById(R.id.normal_percent_text);
        relaxedPercentText = root.findViewById(R.id.relaxed_percent_text);
    }

    public static StressContentBinding bind(@NonNull View view) {
        // Each call finds the views again and returns a new binding with no DataBindingComponent.
        return new StressContentBinding(null, view);
    }
}
