/*
 * Holds the sport tab's views and writes the month card's values onto them: the month name,
 * calories and workout count go to their texts through setters. The calories value is also kept so
 * it can be read back. Views are found once by id, and bind builds the binding directly with a
 * null component instead of going through a layout mapper.
 */
package com.talletia.sports.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.sports.R;
import com.talletia.sports.widget.ScorllListview;

/**
 * Binding of R.layout.fragment_home_sport (the sport tab): the month's card with its variables
 * (month, calories, number of workouts) set on its texts, the type summaries and the records.
 */
public class FragmentHomeSportBinding extends ViewIdBinding {
    public final View deviceContent;
    public final View sportsCard;
    public final TextView monthNameText;
    public final TextView caloriesText;
    public final TextView sportCountText;
    /**
     * durationText has no setter here; callers set it directly.
     */
    public final TextView durationText;
    public final RecyclerView recordList;
    public final ScorllListview sportTypeList;
    /**
     * The last value passed to setCalories, or 0 until that is first called. The text view is
     * never parsed back, so this is the int source for getCalories.
     */
    private int mCalories;

    public FragmentHomeSportBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root);
        deviceContent = root.findViewById(R.id.device_content);
        sportsCard = root.findViewById(R.id.sports_card);
        monthNameText = root.findViewById(R.id.month_name_text);
        caloriesText = root.findViewById(R.id.calories_text);
        sportCountText = root.findViewById(R.id.sport_count_text);
        durationText = root.findViewById(R.id.duration_text);
        recordList = root.findViewById(R.id.record_list);
        sportTypeList = root.findViewById(R.id.sport_type_list);
    }

    @NonNull
    public static FragmentHomeSportBinding bind(@NonNull View view) {
        // Built directly with a null component, so any view with these ids works and missing ids
        // leave fields null.
        return new FragmentHomeSportBinding(null, view);
    }

    public void setMonthName(String monthName) {
        monthNameText.setText(monthName);
    }

    public int getCalories() {
        return mCalories;
    }

    public void setCalories(int calories) {
        mCalories = calories;
        // String.valueOf keeps setText from reading the int as a resource id. 350 calories shows
        // as "350".
        caloriesText.setText(String.valueOf(calories));
    }

    public void setSportCount(int count) {
        // Converted the same way, so 0 workouts shows "0".
        sportCountText.setText(String.valueOf(count));
    }
}
