/*
 * A Preference subclass that adds nothing to the framework's behaviour. Its two constructors pass
 * through to Preference, and its bind step only calls the framework's.
 */
package com.talletia.sports.widget.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class NoClickEffectPreference extends Preference {

    public NoClickEffectPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NoClickEffectPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Leaving the bind to super keeps the framework's default view setup.
     */
    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
    }

}
