/*
 * Exposes the blood-oxygen settings screen's three rows, each as a row view plus its control: the
 * continuous switch, the interval text and the remind text. All are looked up once by id. It
 * registers with the data-binding runtime as a binding with no variables and no observed fields,
 * so every binding override reports nothing to do and executeBindings writes nothing.
 */
package com.talletia.sports.databinding;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;

/**
 * Binding of R.layout.activity_blood_oxygen, as the data-binding processor would make it: the views with ids, no
 * variables. ScreensDataBinderMapper creates it for that layout.
 */
public class BloodOxygenBinding extends ViewDataBinding {
    @NonNull
    public final View switchLayout;
    @NonNull
    public final Switch continuousSwitch;
    @NonNull
    public final View intervalLayout;
    @NonNull
    public final TextView intervalText;
    @NonNull
    public final View remindLayout;
    @NonNull
    public final TextView remindText;

    public BloodOxygenBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed local fields, so the runtime never calls onFieldChange.
        super(bindingComponent, root, 0);
        switchLayout = root.findViewById(R.id.switch_layout);
        continuousSwitch = root.findViewById(R.id.continuous_switch);
        intervalLayout = root.findViewById(R.id.interval_layout);
        intervalText = root.findViewById(R.id.interval_text);
        remindLayout = root.findViewById(R.id.remind_layout);
        remindText = root.findViewById(R.id.remind_text);
        // Clears the plain tag. setRootTag then stores this binding on the root for
        // DataBindingUtil.getBinding(root).
        root.setTag(null);
        setRootTag(root);
    }

    @NonNull
    public static BloodOxygenBinding bind(@NonNull View view) {
        // Resolves through the mapper by layout id with the default component. The cast holds only
        // if the mapper builds this class for activity_blood_oxygen.
        return (BloodOxygenBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_blood_oxygen);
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
        // No variable ids belong to this layout, so every setVariable call is refused.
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
