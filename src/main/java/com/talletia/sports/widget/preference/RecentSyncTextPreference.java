/*
 * A settings row that shows when the last sync ran. On every bind it reads a stored timestamp from
 * PrefsUtils under a fixed last-sync key, formats it with ToastUtils.formatTimestamp and writes it
 * into the recentSyncText view.
 */
package com.talletia.sports.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.talletia.mifavor.widget.TextViewZTE;
import com.talletia.sports.R;

import com.talletia.sports.utils.PrefsUtils;
import com.talletia.sports.utils.ToastUtils;

public class RecentSyncTextPreference extends Preference {
    public RecentSyncTextPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public RecentSyncTextPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecentSyncTextPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecentSyncTextPreference(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        final View view = holder.itemView;
        // The timestamp is read at bind time rather than kept on the row, so any rebind picks up a
        // newer sync. When nothing is stored, 0 is passed to the formatter.
        final TextViewZTE summaryView = (TextViewZTE)view.findViewById(R.id.recentSyncText);

        if (summaryView != null) {
            summaryView.setText(ToastUtils.formatTimestamp(getContext(), PrefsUtils.getLong("WECHAT_LAST_SYNC_TIMESTAMP", 0L)));
        }
    }
}
