/*
 * Looks up the weekly report header's title bar views once, in the constructor, and then recolours
 * them together from one chart style. The root takes the style's background colour, and the title
 * and all three icon buttons take its foreground colour.
 */
package com.talletia.sports.databinding;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.talletia.sports.R;
import com.talletia.sports.widget.ChartStyles;

/** Binding of R.layout.weekly_report_header, the weekly report's own title bar. */
public class WeeklyHeaderBinding extends ViewIdBinding {
    public final View titleLayout;
    public final TextView titleText;
    public final ImageView backButton;
    public final ImageView panelButton;
    public final ImageView historyButton;

    public WeeklyHeaderBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root);
        titleLayout = root.findViewById(R.id.title_layout);
        titleText = root.findViewById(R.id.header_title);
        backButton = root.findViewById(R.id.back_button);
        panelButton = root.findViewById(R.id.panel_button);
        historyButton = root.findViewById(R.id.history_button);
    }

    /**
     * Call this after construction whenever the style changes. One ColorStateList built from the
     * foreground colour tints the back, panel and history icons, so all three always match the
     * title text.
     */
    public void setStyle(ChartStyles.Style style) {
        getRoot().setBackgroundColor(style.backgroundColor);
        titleText.setTextColor(style.foregroundColor);
        ColorStateList tint = ColorStateList.valueOf(style.foregroundColor);
        backButton.setImageTintList(tint);
        panelButton.setImageTintList(tint);
        historyButton.setImageTintList(tint);
    }
}
