/*
 * Binds the emergency-contact screen: an add-contact view, an empty-state layout, the contact
 * layout, and the contact's initial, name and phone texts, all found once by id. bind goes through
 * DataBindingUtil, so ScreensDataBinderMapper picks the class from the layout id and root tag. The
 * overrides report no variables and nothing pending.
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
 * Binding of R.layout.sos, as the data-binding processor would make it: the views with ids, no
 * variables. ScreensDataBinderMapper creates it for that layout.
 */
public class SosBinding extends ViewDataBinding {
    @NonNull
    public final View addContact;
    @NonNull
    public final View emptyContactLayout;
    @NonNull
    public final View sosContactLayout;
    @NonNull
    public final TextView contactInitial;
    @NonNull
    public final TextView contactName;
    @NonNull
    public final TextView contactPhone;

    public SosBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means the base class tracks no observable fields.
        super(bindingComponent, root, 0);
        addContact = root.findViewById(R.id.add_contact);
        emptyContactLayout = root.findViewById(R.id.empty_contact_layout);
        sosContactLayout = root.findViewById(R.id.sos_contact_layout);
        contactInitial = root.findViewById(R.id.contact_initial);
        contactName = root.findViewById(R.id.contact_name);
        contactPhone = root.findViewById(R.id.contact_phone);
        // Drops the "layout/sos_0" tag the mapper matched on. setRootTag then stores this binding
        // on the root for later lookups.
        root.setTag(null);
        setRootTag(root);
    }

    @NonNull
    public static SosBinding bind(@NonNull View view) {
        return (SosBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.sos);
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
        // Returns false for every id, telling the caller this binding has no such variable.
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
