/*
 * A hand-written binding for the contact layout, holding six views found by id: a hint, select-all
 * and confirm buttons, a list, a letter index bar and an overlay text. No variables exist, so
 * setVariable rejects every id and executeBindings does nothing. Callers work with the fields
 * directly, and the constructor, which sets all six fields, is the binding's only work.
 */
package com.talletia.sports.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;
import com.talletia.sports.home.sos.widget.SideLetterBar;

/**
 * Binding of R.layout.activity_contact, as the data-binding processor would make it: the views with ids, no
 * variables. ScreensDataBinderMapper creates it for that layout.
 */
public class ActivityContactBinding extends ViewDataBinding {
    @NonNull
    public final TextView hintView;
    @NonNull
    public final Button selectAllButton;
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SideLetterBar letterIndexBar;
    @NonNull
    public final TextView overlayText;

    public ActivityContactBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        hintView = root.findViewById(R.id.hint_view);
        selectAllButton = root.findViewById(R.id.select_all_button);
        confirmButton = root.findViewById(R.id.confirm_button);
        // The same id is used in the category dial plate layout, but the lookup searches only
        // under this root, so each binding gets its own list.
        recyclerView = root.findViewById(R.id.recycler_view);
        letterIndexBar = root.findViewById(R.id.letter_index_bar);
        overlayText = root.findViewById(R.id.overlay_text);
        // Clears the plain tag before setRootTag stores this binding on the root, so a later bind
        // of the same view can find it.
        root.setTag(null);
        setRootTag(root);
    }

    @NonNull
    public static ActivityContactBinding bind(@NonNull View view) {
        // Goes through the default component; the cast fails with ClassCastException if the object
        // created for activity_contact is not this class.
        return (ActivityContactBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_contact);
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
        // Returning false tells the caller that this layout does not recognise the variable id.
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
