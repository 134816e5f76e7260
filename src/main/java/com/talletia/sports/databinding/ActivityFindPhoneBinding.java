/*
 * Holds typed references to the four id'd views of the find-phone layout: the notification status
 * text, the permission button, and the find-phone row with its switch. It plugs into the
 * data-binding runtime as a binding with no variables and no observed fields. The constructor
 * looks up each view once, and callers then read the public fields instead of calling
 * findViewById. Every binding override reports that there is nothing to bind, so
 * executePendingBindings and setVariable change nothing.
 */
package com.talletia.sports.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;

/**
 * Binding of R.layout.activity_find_phone, as the data-binding processor would make it: the views with ids, no
 * variables. ScreensDataBinderMapper creates it for that layout.
 */
public class ActivityFindPhoneBinding extends ViewDataBinding {
    @NonNull
    public final TextView notificationStatusText;
    @NonNull
    public final Button notificationPermissionButton;
    @NonNull
    public final View findPhoneLayout;
    @NonNull
    public final Switch findPhoneSwitch;

    public ActivityFindPhoneBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed local fields are requested, so the runtime never has a field change to
        // pass to onFieldChange.
        super(bindingComponent, root, 0);
        notificationStatusText = root.findViewById(R.id.notificationStatusText);
        notificationPermissionButton = root.findViewById(R.id.notificationPermissionButton);
        findPhoneLayout = root.findViewById(R.id.findPhoneLayout);
        findPhoneSwitch = root.findViewById(R.id.findPhoneSwitch);
        // Clears the root's plain tag. setRootTag then stores this binding on the root, so
        // DataBindingUtil.getBinding(root) returns this instance.
        root.setTag(null);
        setRootTag(root);
    }

    @NonNull
    public static ActivityFindPhoneBinding bind(@NonNull View view) {
        // Resolves through the data-binding mapper by layout id with the default component. The
        // cast holds only if the mapper builds this class for activity_find_phone.
        return (ActivityFindPhoneBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_find_phone);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // There are no variables, so no binding can ever be pending.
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
