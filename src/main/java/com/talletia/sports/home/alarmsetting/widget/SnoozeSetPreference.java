package com.talletia.sports.home.alarmsetting.widget;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.talletia.sports.R;

/**
 * One snooze choice with a radio button. A click offers the change to the change listener and,
 * when accepted, hands the radio button to the OnCurrentChangedListener, which keeps only one
 * choice checked. setChecked marks the stored choice before the rows are shown.
 */
public class SnoozeSetPreference extends Preference {

    public interface OnCurrentChangedListener {
        void onSetChanged(SnoozeSetPreference preference, CompoundButton buttonView);
    }

    private OnCurrentChangedListener mCurrentChangedListener;
    private CompoundButton mButton;
    private boolean mChecked;

    public SnoozeSetPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.snooze_set_preference_widget);
    }

    public void setCurrentChangedListener(OnCurrentChangedListener listener) {
        mCurrentChangedListener = listener;
    }

    public void setChecked() {
        mChecked = true;
        if (mButton != null && mCurrentChangedListener != null) {
            mCurrentChangedListener.onSetChanged(this, mButton);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        mButton = (CompoundButton) view.findViewById(R.id.snooze_radio);
        mButton.setOnCheckedChangeListener(null);
        mButton.setChecked(false);
        // The listener unchecks the previous button; this keeps each choice's flag in step.
        mButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mChecked = isChecked;
            }
        });
        if (mChecked) {
            setChecked();
        }
    }

    @Override
    protected void onClick() {
        if (callChangeListener(Boolean.TRUE) && mButton != null && mCurrentChangedListener != null) {
            mCurrentChangedListener.onSetChanged(this, mButton);
        }
    }
}
