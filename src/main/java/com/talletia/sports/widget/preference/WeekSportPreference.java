/*
 * Preference row with a title, subtitle and extra text line. setTextById stores a text under its
 * view id and requests a rebind. onBindViewHolder then looks up the three text views in the bound
 * item and writes the stored texts into them, so texts set before the row is shown are applied
 * once it binds.
 */
package com.talletia.sports.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.talletia.sports.R;

public class WeekSportPreference extends Preference {

    private TextView titleView;
    private TextView subtitleView;
    private TextView extraView;


    private CharSequence titleText = "";

    private CharSequence subtitleText = "";

    private CharSequence extraText = "";

    public WeekSportPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WeekSportPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WeekSportPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeekSportPreference(Context context) {
        super(context);
    }

    /**
     * An id that matches none of the three text views changes nothing but still calls
     * notifyChanged.
     */
    public void setTextById(int id, CharSequence text) {
        if (id == R.id.week_sport_title) {
            titleText = text;
        } else if (id == R.id.week_sport_subtitle) {
            subtitleText = text;
        } else if (id == R.id.week_sport_extra) {
            extraText = text;
        }
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder.itemView;
        // These are found again on each bind because the item view can be recycled. A missing view
        // is skipped, and the texts stay empty strings until set.
        titleView = view.findViewById(R.id.week_sport_title);
        subtitleView = view.findViewById(R.id.week_sport_subtitle);
        extraView = view.findViewById(R.id.week_sport_extra);
        if (titleView != null) {
            titleView.setText(titleText);
        }

        if (subtitleView != null) {
            subtitleView.setText(subtitleText);
        }
        if (extraView != null) {
            extraView.setText(extraText);
        }
    }
}
