/*
 * Holds the views of one sport-record period: three section views; a top summary of title, value
 * and unit; the chart title with its TotalTimesView histogram; a detail line of title, secondary
 * text, value and unit; and the list of records. The constructor finds them all under the given
 * root in one pass. bind wraps an existing view without going through a mapper.
 */
package com.talletia.sports.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.sports.R;
import com.talletia.sports.widget.histogram.TotalTimesView;

/** Binding of R.layout.fragment_sport_record_detail, one period of the sport records. */
public class SportRecordBinding extends ViewIdBinding {
    /**
     * The three sections stay plain View fields; only the text, chart and list views carry
     * concrete types.
     */
    public final View llAerobic;
    public final View llCalorie;
    public final View llTimes;
    public final TextView topTitle;
    public final TextView topValue;
    public final TextView topUnit;
    public final TextView chartTitle;
    public final TotalTimesView histogram;
    public final TextView detailTitle;
    public final TextView detailSecondary;
    public final TextView detailValue;
    public final TextView detailUnit;
    public final RecyclerView recordList;

    public SportRecordBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root);
        llAerobic = root.findViewById(R.id.ll_aerobic);
        llCalorie = root.findViewById(R.id.ll_calorie);
        llTimes = root.findViewById(R.id.ll_times);
        topTitle = root.findViewById(R.id.top_title);
        topValue = root.findViewById(R.id.top_value);
        topUnit = root.findViewById(R.id.top_unit);
        chartTitle = root.findViewById(R.id.chart_title);
        histogram = root.findViewById(R.id.histogram);
        detailTitle = root.findViewById(R.id.detail_title);
        detailSecondary = root.findViewById(R.id.detail_secondary);
        detailValue = root.findViewById(R.id.detail_value);
        detailUnit = root.findViewById(R.id.detail_unit);
        recordList = root.findViewById(R.id.record_list);
    }

    public static SportRecordBinding bind(@NonNull View view) {
        // No DataBindingComponent is passed, and a new binding is built on every call.
        return new SportRecordBinding(null, view);
    }
}
