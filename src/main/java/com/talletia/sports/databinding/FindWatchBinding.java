/*
 * Exposes the find-watch row and its switch as typed fields, looked up once by id. It registers
 * with the data-binding runtime as a binding with no variables and no observed fields, so every
 * binding override reports nothing to do.
 */
package com.talletia.sports.databinding;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;

/**
 * Binding of R.layout.find_watch, as the data-binding processor would make it: the views with ids, no
 * variables. ScreensDataBinderMapper creates it for that layout.
 */
public class FindWatchBinding extends ViewDataBinding {
    @NonNull
    public final View findWatchLayout;
    @NonNull
    public final Switch findWatchSwitch;

    public FindWatchBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed local fields, so onFieldChange is never triggered.
        super(bindingComponent, root, 0);
        findWatchLayout = root.findViewById(R.id.find_watch_layout);
        findWatchSwitch = root.findViewById(R.id.find_watch_switch);
        // Clears the plain tag. setRootTag then stores this binding on the root so
        // DataBindingUtil.getBinding(root) can return it.
        root.setTag(null);
        setRootTag(root);
    }

    @NonNull
    public static FindWatchBinding bind(@NonNull View view) {
        // Goes through the mapper by layout id with the default component. The cast holds only if
        // the mapper returns this class for find_watch.
        return (FindWatchBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.find_watch);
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
        // Returning false tells the runtime that no variable id is known here.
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
