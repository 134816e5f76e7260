/*
 * Gives a screen typed access to the single RecyclerView of the grid dial plate layout. It is
 * registered with the data-binding runtime as a binding that has no variables and never rebinds.
 */
package com.talletia.sports.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;

/**
 * Binding of R.layout.activity_grid_dial_plate, as the data-binding processor would make it: the views with ids,
 * no variables. ScreensDataBinderMapper creates it for that layout.
 */
public class ActivityGridDialPlateBinding extends ViewDataBinding {
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    public ActivityGridDialPlateBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // No observed fields are allocated, so onFieldChange is never triggered.
        super(bindingComponent, root, 0);
        recyclerView = root.findViewById(R.id.recycler_view);
        // Clearing the plain tag and then setting the root tag lets
        // DataBindingUtil.getBinding(root) return this instance.
        root.setTag(null);
        setRootTag(root);
    }

    @NonNull
    public static ActivityGridDialPlateBinding bind(@NonNull View view) {
        // Goes through the mapper by layout id with the default component. The cast holds only if
        // the mapper builds this class for activity_grid_dial_plate.
        return (ActivityGridDialPlateBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_grid_dial_plate);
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
