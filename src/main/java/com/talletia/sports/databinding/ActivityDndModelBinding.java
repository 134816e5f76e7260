/*
 * Binds the activity_dnd_model layout as three pairs, one each for mode, start time and end time,
 * of a layout view typed only as View and a value TextView. All six are looked up once by id in
 * the constructor. With no variables, every binding hook is a no-op, so the screen must write
 * values and set listeners on these fields itself.
 */
package com.talletia.sports.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;

/**
 * Binding of R.layout.activity_dnd_model, as the data-binding processor would make it: the views with ids, no
 * variables. ScreensDataBinderMapper creates it for that layout.
 */
public class ActivityDndModelBinding extends ViewDataBinding {
    /**
     * Typed as View, so any container kind in the layout fits, but only View methods such as
     * setting a click listener are reachable through it.
     */
    @NonNull
    public final View modeLayout;
    @NonNull
    public final TextView modeValue;
    @NonNull
    public final View startTimeLayout;
    @NonNull
    public final TextView startTimeValue;
    @NonNull
    public final View endTimeLayout;
    @NonNull
    public final TextView endTimeValue;

    public ActivityDndModelBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // These ids are camelCase, unlike the snake_case ids of the other bindings; they must
        // match the layout's ids exactly or the fields will be null.
        modeLayout = root.findViewById(R.id.modeLayout);
        modeValue = root.findViewById(R.id.modeValue);
        startTimeLayout = root.findViewById(R.id.startTimeLayout);
        startTimeValue = root.findViewById(R.id.startTimeValue);
        endTimeLayout = root.findViewById(R.id.endTimeLayout);
        endTimeValue = root.findViewById(R.id.endTimeValue);
        root.setTag(null);
        setRootTag(root);
    }

    @NonNull
    public static ActivityDndModelBinding bind(@NonNull View view) {
        return (ActivityDndModelBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_dnd_model);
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
        // Returns false for every variable id, since this layout declares no variables to set.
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
