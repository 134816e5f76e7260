/*
 * Dialog preference whose row fills its own custom_title and custom_summary views from the
 * preference's title and summary on each bind, and whose setValue records a string and reports it
 * to the change listener.
 */
package com.talletia.sports.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.preference.DialogPreference;
import androidx.preference.PreferenceViewHolder;

import com.talletia.sports.R;

public class TimePickerDialogPreference extends DialogPreference {
    @Nullable
    private String value;

    public TimePickerDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public TimePickerDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TimePickerDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimePickerDialogPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View itemView = holder.itemView;
        // Custom Title
        final TextView customTitle = itemView.findViewById(R.id.custom_title);
        // Custom Summary
        final TextView customSummary = itemView.findViewById(R.id.custom_summary);
        // Either view may be absent from the layout, in which case it is skipped.
        if (customTitle != null) {
            customTitle.setText(this.getTitle());
        }
        if (customSummary != null) {
            customSummary.setText(this.getSummary());
        }
    }

    /**
     * The value is stored before the listener is asked, and callChangeListener's boolean result is
     * discarded, so a rejecting listener does not undo it; nothing here persists the value.
     */
    public void setValue(String value) {
        this.value = value;
        this.callChangeListener(value);
    }
}
