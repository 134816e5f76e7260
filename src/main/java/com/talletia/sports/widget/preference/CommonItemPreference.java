/*
 * A plain settings row that, on each bind, looks up the itemContainer linear layout in its item
 * view and keeps it in a package-visible field. Everything else is the framework's default
 * behaviour.
 */
package com.talletia.sports.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.talletia.sports.R;

public class CommonItemPreference extends Preference {

    /**
     * Holds the container from the latest bind and is null until the first bind. The cast requires
     * itemContainer to be a LinearLayout whenever it exists.
     */
    LinearLayout itemContainer;
    public CommonItemPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CommonItemPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommonItemPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonItemPreference(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        final View view = holder.itemView;
        itemContainer = (LinearLayout) view.findViewById(R.id.itemContainer);
    }
}
