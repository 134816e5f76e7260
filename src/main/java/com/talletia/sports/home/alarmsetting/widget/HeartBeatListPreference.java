/*
 * androidx ListPreference that shows its own summary text in the heart_beat_summary view.
 * updateSummary stores the text, and notifyChanged() makes the list rebind the row, which runs
 * onBindViewHolder and copies the stored text into the view.
 */
package com.talletia.sports.home.alarmsetting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import com.talletia.sports.R;

public class HeartBeatListPreference extends ListPreference {

    /**
     * Starts empty, so the row shows no summary until updateSummary supplies one.
     */
    private CharSequence summaryText = "";

    public HeartBeatListPreference(Context context, AttributeSet attrs, int defStyle,
                                   int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public HeartBeatListPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HeartBeatListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartBeatListPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView textView = (TextView) holder.itemView.findViewById(R.id.heart_beat_summary);
        // A row layout without heart_beat_summary is left untouched instead of failing.
        if (textView != null) {
            textView.setText(summaryText);
        }
    }

    /**
     * Only the heart_beat_summary id stores the text; any other id leaves the stored summary as it
     * was.
     */
    public void updateSummary(int widgetId, CharSequence text) {
        if (widgetId == R.id.heart_beat_summary) {
            summaryText = text;
        }

        // notifyChanged() is called even when widgetId does not match and the text is left unchanged.
        notifyChanged();
    }
}
