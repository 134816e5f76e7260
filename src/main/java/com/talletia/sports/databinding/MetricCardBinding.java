/*
 * Wraps one metric card. The constructor finds the card's icon and three texts under the given
 * root, and the setters write text straight onto those views, so a change shows without any
 * binding pass.
 */
package com.talletia.sports.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.talletia.sports.R;

/** Binding of R.layout.metric_card: one value of a record with its icon, title and unit. */
public class MetricCardBinding extends ViewIdBinding {
    public final ImageView icon;
    public final TextView titleText;
    public final TextView valueText;
    public final TextView subtitleText;

    /**
     * root is the card itself, so these ids are searched only inside this card.
     */
    public MetricCardBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root);
        icon = root.findViewById(R.id.icon);
        titleText = root.findViewById(R.id.title_text);
        valueText = root.findViewById(R.id.value_text);
        subtitleText = root.findViewById(R.id.subtitle_text);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setValue(String value) {
        valueText.setText(value);
    }

    public void setSubtitle(String subtitle) {
        subtitleText.setText(subtitle);
    }
}
