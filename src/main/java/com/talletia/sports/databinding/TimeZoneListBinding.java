/*
 * Binds the time-zone list screen, whose only view with an id is its RecyclerView. bind goes
 * through DataBindingUtil, so ScreensDataBinderMapper builds this class when the root carries
 * "layout/activity_time_zone_list_0". The overrides report no variables, no observed fields and
 * nothing pending.
 */
package com.talletia.sports.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;

/**
 * Binding of R.layout.activity_time_zone_list, as the data-binding processor would make it: the views with ids, no
 * variables. ScreensDataBinderMapper creates it for that layout.
 */
public class TimeZoneListBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView timeZoneList;

    public TimeZoneListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        timeZoneList = root.findViewById(R.id.time_zone_list);
        // The layout tag is no longer needed once the mapper has matched it. setRootTag then
        // stores this binding on the root, so it can be looked up from the view.
        root.setTag(null);
        setRootTag(root);
    }

    @NonNull
    public static TimeZoneListBinding bind(@NonNull View view) {
        return (TimeZoneListBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_time_zone_list);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
