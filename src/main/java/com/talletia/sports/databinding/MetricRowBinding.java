/*
 * Splits a row of two metric cards into two MetricCardBinding objects, one per included card, both
 * sharing the row's DataBindingComponent.
 */
package com.talletia.sports.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.talletia.sports.R;

/** Binding of R.layout.h_item: a row of two record values (two included metric_card). */
public class MetricRowBinding extends ViewIdBinding {
    public final MetricCardBinding leftCard;
    public final MetricCardBinding rightCard;

    public MetricRowBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root);
        // Each card binding searches only under its own included view, so both cards can reuse the
        // same inner ids without one hiding the other.
        leftCard = new MetricCardBinding(component, root.findViewById(R.id.left_card));
        rightCard = new MetricCardBinding(component, root.findViewById(R.id.right_card));
    }
}
