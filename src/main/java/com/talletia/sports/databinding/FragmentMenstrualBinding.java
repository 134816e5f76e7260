/*
 * Holds the views of the menstrual calendar page, found once by id under the root when the binding
 * is built. Callers reach the calendar, the date and state texts and the action button through the
 * public fields, and nothing is rebound later.
 */
package com.talletia.sports.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.talletia.sports.R;
import com.talletia.sports.home.health.calendar.MenstrualCalendar;

/** Binding of R.layout.fragment_menstrual, the menstrual calendar page. */
public class FragmentMenstrualBinding extends ViewIdBinding {
    public final MenstrualCalendar calendarMenstrual;
    public final TextView dateText;
    public final TextView stateText;
    public final Button actionButton;

    public FragmentMenstrualBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root);
        calendarMenstrual = root.findViewById(R.id.calendar_menstrual);
        dateText = root.findViewById(R.id.date_text);
        stateText = root.findViewById(R.id.state_text);
        actionButton = root.findViewById(R.id.action_button);
    }

    public static FragmentMenstrualBinding bind(@NonNull View view) {
        // Builds the binding directly with no DataBindingComponent, so no mapper is consulted.
        // Each call makes a new binding for the view.
        return new FragmentMenstrualBinding(null, view);
    }
}
