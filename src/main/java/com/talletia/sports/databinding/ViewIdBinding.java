package com.talletia.sports.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Base of the bindings of the newer health, sport and weekly layouts: their views are found by id
 * and their few variables are set on the views directly, so there is nothing to rebind.
 * ScreensDataBinderMapper creates them for DataBindingUtil.
 */
public abstract class ViewIdBinding extends ViewDataBinding {

    protected ViewIdBinding(@Nullable DataBindingComponent component, View root) {
        super(component, root, 0);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
