/*
 * A switch preference that can also open another screen: when an intent, fragment or click
 * listener is set, isEntrance() is true, the entrance indicator is shown and a click no longer
 * flips the switch. onBindView also stretches the widget frame to the full row height on every
 * bind.
 */
package com.talletia.mifavor.preference;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talletia.extres.R;

public class SwitchPreferenceZTE extends SwitchPreference {

    private final static String TAG = "SwitchPreferenceZTE";

    public SwitchPreferenceZTE(Context context, AttributeSet attrs,
                               int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    public SwitchPreferenceZTE(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public SwitchPreferenceZTE(Context context, AttributeSet attrs) {
        // Uses the switchPreferenceStyleZTE theme attribute as the default style, so preferences
        // inflated from XML pick up that style.
        this(context, attrs, R.attr.switchPreferenceStyleZTE);
    }

    public SwitchPreferenceZTE(Context context) {
        this(context, null);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        View widgetFrame = view.findViewById(android.R.id.widget_frame);

        if (widgetFrame != null) {
            ViewGroup.LayoutParams layoutParams = widgetFrame.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            widgetFrame.setLayoutParams(layoutParams);
        }
        View entranceIndicator = view.findViewById(R.id.entrance_indicator);
        if (entranceIndicator != null) {
            entranceIndicator.setVisibility(isEntrance() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onClick() {
        // Only super.onClick flips the checked state; skipping it leaves the framework's own click
        // handling for the listener, fragment or intent in place.
        if (!isEntrance()) {
            super.onClick();
        }
    }

    private boolean isEntrance() {
        return getIntent() != null || getFragment() != null
                || getOnPreferenceClickListener() != null;
    }
}
