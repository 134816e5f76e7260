/*
 * Holds the world clock screen's toolbar, clock list, empty text, add button and action-mode bar,
 * each found once by id when the binding is built. With no variables and no observed fields, the
 * overridden binding hooks do nothing: there is nothing to set, rebind or mark as pending, so
 * callers read the view fields directly.
 */
package com.talletia.sports.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;

/**
 * Binding of R.layout.activity_world_clock, as the data-binding processor would make it: the views with ids, no
 * variables. ScreensDataBinderMapper creates it for that layout.
 */
public class WorldClockBinding extends ViewDataBinding {
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final RecyclerView worldClockList;
    @NonNull
    public final TextView emptyView;
    @NonNull
    public final Button addButton;
    @NonNull
    public final LinearLayout actionModeBar;

    public WorldClockBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 is the count of observed local fields, which agrees with onFieldChange never
        // reporting a change.
        super(bindingComponent, root, 0);
        toolbar = root.findViewById(R.id.toolbar);
        worldClockList = root.findViewById(R.id.world_clock_list);
        emptyView = root.findViewById(R.id.empty_view);
        addButton = root.findViewById(R.id.add_button);
        actionModeBar = root.findViewById(R.id.action_mode_bar);
        // Clears any tag on the root before setRootTag stores this binding there, so that the root
        // view leads back to the binding.
        root.setTag(null);
        setRootTag(root);
    }

    @NonNull
    public static WorldClockBinding bind(@NonNull View view) {
        // Goes through DataBindingUtil's layout mapping with the default component; the cast holds
        // only if the mapper creates this class for activity_world_clock.
        return (WorldClockBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_world_clock);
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
