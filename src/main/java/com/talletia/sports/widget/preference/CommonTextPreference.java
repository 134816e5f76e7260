/*
 * A Preference subclass with no behaviour of its own. Its four constructors pass straight to
 * Preference and its bind step only calls the framework's, so it acts as a plain Preference under
 * a separate type name.
 */
package com.talletia.sports.widget.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class CommonTextPreference extends Preference {
    public CommonTextPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CommonTextPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommonTextPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonTextPreference(@NonNull Context context) {
        super(context);
    }

    /**
     * Binding is left to the framework, which fills the title and summary views it finds.
     */
    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
    }
}
