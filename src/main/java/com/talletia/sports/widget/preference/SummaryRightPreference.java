/*
 * A list preference with a second summary on the right side. setRightText stores the text and asks
 * for a rebind, and onBindViewHolder writes it into the summaryRightText view after the framework
 * has bound the usual list preference views.
 */
package com.talletia.sports.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import com.talletia.sports.R;

public class SummaryRightPreference extends ListPreference {

    /**
     * It starts empty, so a row bound before setRightText shows a blank right-hand text.
     */
    private CharSequence summaryText = "";
    public SummaryRightPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SummaryRightPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SummaryRightPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SummaryRightPreference(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        final View view = holder.itemView;
        final TextView summaryView = (TextView)view.findViewById(R.id.summaryRightText);

        if (summaryView != null) {
            summaryView.setText(summaryText);
        }
    }

    /**
     * Only the summaryRightText id changes the stored text, while other ids still cause a rebind.
     * This text is held apart from the list's selected value, so choosing an entry does not change
     * it by itself.
     */
    public void setRightText(int id, CharSequence text) {
        if (id == R.id.summaryRightText) {
            this.summaryText = text;
        }
        notifyChanged();
    }
}
