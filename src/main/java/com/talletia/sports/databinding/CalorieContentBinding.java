/*
 * Holds one calorie page's views, each found by id once: the title and subtitle texts, the calorie
 * value and unit, the average and target rows with the target value, and the calorie histogram.
 * setTitle and setSubtitle write straight to their texts.
 */
package com.talletia.sports.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.talletia.sports.R;
import com.talletia.sports.widget.histogram.CalorieHistogramView;

/** Binding of R.layout.fragment_calorie_content, one page of the calorie screen. */
public class CalorieContentBinding extends ViewIdBinding {
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView calorieValue;
    public final TextView calorieUnit;
    public final View averageLayout;
    public final CalorieHistogramView calorieChart;
    public final View targetLayout;
    public final TextView targetValue;

    public CalorieContentBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root);
        titleText = root.findViewById(R.id.title_text);
        subtitleText = root.findViewById(R.id.subtitle_text);
        calorieValue = root.findViewById(R.id.calorie_value);
        calorieUnit = root.findViewById(R.id.calorie_unit);
        averageLayout = root.findViewById(R.id.average_layout);
        calorieChart = root.findViewById(R.id.calorie_chart);
        targetLayout = root.findViewById(R.id.target_layout);
        targetValue = root.findViewById(R.id.target_value);
    }

    public static CalorieContentBinding bind(@NonNull View view) {
        // Constructs the binding directly with a null component, bypassing DataBindingUtil and its
        // layout-id mapper. Any view can be passed, but ids it lacks leave their fields null.
        return new CalorieContentBinding(null, view);
    }

    public void setTitle(String title) {
        // The text is set as given, with no formatting.
        titleText.setText(title);
    }

    public void setSubtitle(String subtitle) {
        subtitleText.setText(subtitle);
    }
}
