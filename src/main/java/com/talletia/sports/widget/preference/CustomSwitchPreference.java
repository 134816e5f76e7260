/*
 * Switch preference that also carries an optional free-form string tag, kept only in memory on
 * this instance and null until setTag is called; the constructors just forward to
 * SwitchPreference.
 */
package com.talletia.sports.widget.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.preference.SwitchPreference;

public class CustomSwitchPreference extends SwitchPreference {
    /**
     * Held only in this field; nothing here persists it or reads it during binding.
     */
    @Nullable
    private String tag;

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitchPreference(Context context) {
        super(context);
    }

    @Nullable
    public String getTag() {
        return tag;
    }

    public void setTag(@Nullable String tag) {
        this.tag = tag;
    }

}
