/*
 * A preference row that shows a status text and an indicator from its widget layout. setStatus and
 * showIndicator store the value and call notifyChanged. The new value appears at the next
 * onBindViewHolder, which hides the status while it is null or empty and hides the indicator after
 * showIndicator(false).
 */
package com.talletia.mifavor.androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.talletia.extres.R;

/**
 * The androidx form of com.talletia.mifavor.preference.PreferenceZTE: a row with a status text and an
 * indicator in its widget frame. The status is hidden while it is empty.
 */
public class PreferenceZTE extends Preference {
    private CharSequence mStatus = "";
    private boolean mIsShowIndicator = true;

    public PreferenceZTE(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceZTE);
        // With no status attribute in the XML, getString gives null, and a null status binds as
        // hidden.
        mStatus = a.getString(R.styleable.PreferenceZTE_status);
        a.recycle();
        // A widget layout already set by style or XML is kept; only when none is set does the row
        // use the status layout.
        if (getWidgetLayoutResource() == 0) {
            setWidgetLayoutResource(R.layout.preference_widget_status);
        }
    }

    public PreferenceZTE(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PreferenceZTE(Context context, AttributeSet attrs) {
        // Falls back to the androidx default preference style, so the row looks like a standard
        // preference.
        this(context, attrs, androidx.preference.R.attr.preferenceStyle);
    }

    public PreferenceZTE(Context context) {
        this(context, null);
    }

    public CharSequence getStatus() {
        return mStatus;
    }

    public void setStatus(CharSequence status) {
        mStatus = status;
        notifyChanged();
    }

    public void showIndicator(boolean isVisible) {
        mIsShowIndicator = isVisible;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView statusView = (TextView) holder.findViewById(R.id.status);
        // Each view is looked up and skipped when the layout lacks it, so a custom widget layout
        // without these ids binds without error.
        if (statusView != null) {
            statusView.setText(mStatus);
            statusView.setVisibility(TextUtils.isEmpty(mStatus) ? View.GONE : View.VISIBLE);
            // A disabled row also disables its status text.
            statusView.setEnabled(isEnabled());
        }
        View indicator = holder.findViewById(R.id.indicator);
        if (indicator != null) {
            indicator.setVisibility(mIsShowIndicator ? View.VISIBLE : View.GONE);
        }
    }
}
