/*
 * A device management settings row. The row keeps its summary text on the preference and writes it
 * into the deviceManagementSummary view on each bind. setItemText replaces the text and calls
 * notifyChanged so the row is rebound.
 */
package com.talletia.sports.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.talletia.mifavor.widget.TextViewZTE;
import com.talletia.sports.R;

public class DeviceManagementPreference extends Preference {

    /**
     * It starts empty, so a row bound before setItemText shows a blank summary.
     */
    private CharSequence summaryText = "";
    private TextViewZTE textView;
    private View.OnClickListener clickListener;
    public DeviceManagementPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public DeviceManagementPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DeviceManagementPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceManagementPreference(Context context) {
        super(context);
    }

    /**
     * The text is stored only when id names the summary view. Any other id leaves it unchanged,
     * but notifyChanged still runs and the row is rebound.
     */
    public void setItemText(int id, CharSequence text) {
        if (id == R.id.deviceManagementSummary) {
            this.summaryText = text;
        }
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        final View view = holder.itemView;
        final TextView summaryView = (TextView)view.findViewById(R.id.deviceManagementSummary);

        if (summaryView != null) {
            summaryView.setText(summaryText);
        }

        if (textView != null && clickListener != null) {
            textView.setOnClickListener(clickListener);
        }
    }
}
