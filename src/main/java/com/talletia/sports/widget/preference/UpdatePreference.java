/*
 * Preference row whose update icon is shown or hidden by a Boolean observer handed out to callers,
 * who register it on their own observable source. Each change stores the flag and requests a
 * rebind that applies it.
 */
package com.talletia.sports.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.talletia.sports.R;

public class UpdatePreference extends Preference {

    private boolean mUpdateIconVisible;

    public UpdatePreference(Context context) {
        super(context);
    }

    public UpdatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpdatePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UpdatePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private Observer mUpdateIconVisibleObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            // A null emission counts as false, and notifyChanged makes the row bind again so the
            // icon reflects the new flag.
            mUpdateIconVisible = aBoolean != null ? aBoolean : false;
            notifyChanged();
        }
    };

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Layouts without check_update_icon are left alone; the flag still updates.
        if (holder.findViewById(R.id.check_update_icon) != null) {
            holder.findViewById(R.id.check_update_icon).setVisibility(mUpdateIconVisible ? View.VISIBLE : View.GONE);
        }
    }

    public Observer getUpdateIconVisibleObserver() {
        return mUpdateIconVisibleObserver;
    }
}
