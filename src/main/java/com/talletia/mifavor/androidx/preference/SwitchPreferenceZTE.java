/*
 * A switch preference that turns into a navigation entry when it has an intent, a fragment or a
 * click listener. Binding stretches the widget frame to full row height and shows the entrance
 * indicator only in that entry mode. In entry mode a click skips the switch toggle, so the checked
 * state stays as it is.
 */
package com.talletia.mifavor.androidx.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreference;

import com.talletia.extres.R;

public class SwitchPreferenceZTE extends SwitchPreference {

    public SwitchPreferenceZTE(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SwitchPreferenceZTE(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwitchPreferenceZTE(Context context, AttributeSet attrs) {
        // Supplies R.attr.switchPreferenceStyleMFS as the default style attribute, so inflated
        // instances take that themed style; the one-argument constructor reaches here with null
        // attrs.
        this(context, attrs, R.attr.switchPreferenceStyleMFS);
    }

    public SwitchPreferenceZTE(Context context) {
        this(context, null);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View widgetFrame = holder.findViewById(android.R.id.widget_frame);
        if (widgetFrame != null) {
            ViewGroup.LayoutParams params = widgetFrame.getLayoutParams();
            // Makes the widget frame as tall as the row instead of wrapping its content.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            widgetFrame.setLayoutParams(params);
        }

        View entranceIndicator = holder.findViewById(R.id.entrance_indicator);
        if (entranceIndicator != null) {
            // GONE rather than INVISIBLE, so a plain switch row keeps no space for the indicator.
            entranceIndicator.setVisibility(isEntrance() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onClick() {
        // Preference.performClick still handles the intent, fragment or listener after onClick, so
        // skipping super only stops the checked state from flipping.
        if (!isEntrance()) {
            super.onClick();
        }
    }

    private boolean isEntrance() {
        // Any one of the three is enough; with none set the row behaves as an ordinary switch.
        return getIntent() != null || getFragment() != null || getOnPreferenceClickListener() != null;
    }
}
