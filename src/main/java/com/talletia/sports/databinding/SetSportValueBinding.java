/*
 * Holds the goal-setting screen's views. For each of steps, calories, duration and distance, there
 * is a row view and the text that shows its value, all found once by id under the root.
 */
package com.talletia.sports.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.talletia.sports.R;

/** Binding of R.layout.activity_set_sport_value: a row and its value text per daily goal. */
public class SetSportValueBinding extends ViewIdBinding {
    /**
     * Rows are plain View fields. The four value fields below are TextViews, so callers can write
     * the goal text without casting.
     */
    public final View stepItem;
    public final View calorieItem;
    public final View durationItem;
    public final View distanceItem;
    public final TextView stepValue;
    public final TextView calorieValue;
    public final TextView durationValue;
    public final TextView distanceValue;

    public SetSportValueBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root);
        stepItem = root.findViewById(R.id.step_item);
        calorieItem = root.findViewById(R.id.calorie_item);
        durationItem = root.findViewById(R.id.duration_item);
        distanceItem = root.findViewById(R.id.distance_item);
        stepValue = root.findViewById(R.id.step_value);
        calorieValue = root.findViewById(R.id.calorie_value);
        durationValue = root.findViewById(R.id.duration_value);
        distanceValue = root.findViewById(R.id.distance_value);
    }
}
