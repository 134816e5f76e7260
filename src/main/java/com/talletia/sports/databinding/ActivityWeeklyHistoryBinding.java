/*
 * Holds the weekly-history ListView and a separate empty view, each looked up once by id after the
 * ViewIdBinding base takes the component and root. A missing id leaves its field null.
 */
package com.talletia.sports.databinding;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.talletia.sports.R;

/** Binding of R.layout.activity_weekly_history. */
public class ActivityWeeklyHistoryBinding extends ViewIdBinding {
    public final ListView weeklyList;
    public final View emptyView;

    public ActivityWeeklyHistoryBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root);
        weeklyList = root.findViewById(R.id.weekly_list);
        emptyView = root.findViewById(R.id.empty_view);
    }
}
