/*
 * One class binds two tooltip layouts and looks up all eight ids under whichever root it gets. Ids
 * missing from the inflated layout leave their fields null, so callers use only the fields that
 * layout has. The two setters tint the tooltip or the header background.
 */
package com.talletia.sports.databinding;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.talletia.sports.R;

/**
 * Binding of the tooltip above a chart: R.layout.stress_view (StressView: range, average and time)
 * and R.layout.histogram_header (the histograms: value, date and title).
 */
public class StressViewBinding extends ViewIdBinding {
    public final View tooltipLayout;
    public final TextView rangeText;
    public final TextView averageText;
    public final TextView timeText;
    public final View infoContainer;
    public final TextView valueText;
    public final TextView dateText;
    public final TextView titleText;

    public StressViewBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root);
        tooltipLayout = root.findViewById(R.id.tooltip_layout);
        rangeText = root.findViewById(R.id.range_text);
        averageText = root.findViewById(R.id.average_text);
        timeText = root.findViewById(R.id.time_text);
        infoContainer = root.findViewById(R.id.info_container);
        valueText = root.findViewById(R.id.value_text);
        dateText = root.findViewById(R.id.date_text);
        titleText = root.findViewById(R.id.title_text);
    }

    /** The colour behind a histogram's header. */
    public void setSummaryBgColor(int color) {
        // ColorStateList.valueOf applies one colour to every state while keeping the background
        // drawable's shape; for example, 0xFFFF0000 tints the header red whether it is pressed or
        // not.
        infoContainer.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void setTooltipColor(int color) {
        // Applies the same single-colour tint as setSummaryBgColor, here to the StressView
        // tooltip.
        tooltipLayout.setBackgroundTintList(ColorStateList.valueOf(color));
    }
}
