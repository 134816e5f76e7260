/*
 * Exposes the stress-setting row and its switch as typed fields, looked up once by id. It plugs
 * into the data-binding runtime as a binding with no variables and no observed fields, so every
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
 * Binding of R.layout.activity_stress_setting, as the data-binding processor would make it: the views with ids, no
 * variables. ScreensDataBinderMapper creates it for that layout.
 */
public class ActivityStressSettingBinding extends ViewDataBinding {
    @NonNull
    public final View stressLayout;
    @NonNull
    public final Switch stressSwitch;

    public ActivityStressSettingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed local fields, so the runtime never calls onFieldChange.
        super(bindingComponent, root, 0);
        stressLayout = root.findViewById(R.id.stress_layout);
        stressSwitch = root.findViewById(R.id.stress_switch);
        // Clears the plain tag. setRootTag then stores this binding on the root, so
        // DataBindingUtil.getBinding(root) can find it.
        root.setTag(null);
        setRootTag(root);
    }

    @NonNull
    public static ActivityStressSettingBinding bind(@NonNull View view) {
        // Resolves through the mapper by layout id with the default component. The cast holds only
        // if the mapper returns this class for activity_stress_setting.
        return (ActivityStressSettingBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_stress_setting);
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
        // No variable ids are known, so every variable is refused.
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
