/*
 * Binds the dial plate screen layout: a LinearLayout root that holds a view pager, a tab layout
 * and two tab items. The public constructor walks the inflated view tree once with mapBindings,
 * which uses the id table to put each view with an id into a fixed slot. The private constructor
 * then casts those slots into the typed fields of the parent binding. The class declares no layout
 * variables and observes no fields, so its dirty flag only records whether a rebind has been
 * requested.
 */
package com.talletia.sports.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;

public class DialPlateActivityBindingImpl extends DialPlateActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot numbers start at 1 because slot 0 of the bindings array holds the root view, which
        // gives the five slots passed to mapBindings.
        sViewsWithIds.put(R.id.dial_plate_view_pager, 1);
        sViewsWithIds.put(R.id.dial_plate_tab_layout, 2);
        sViewsWithIds.put(R.id.local_dial_plate_item, 3);
        sViewsWithIds.put(R.id.online_dial_plate_item, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DialPlateActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DialPlateActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parent constructor's parameter order, not slot order: the tab
        // layout from slot 2 comes before the view pager from slot 1.
        super(bindingComponent, root, 0
            , (com.talletia.mifavor.widget.TabLayoutZTE) bindings[2]
            , (androidx.viewpager.widget.ViewPager) bindings[1]
            , (com.google.android.material.tabs.TabItem) bindings[3]
            , (com.google.android.material.tabs.TabItem) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the root's tag and then calling setRootTag links the root view to this binding
        // object.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last so that the flag is set and a rebind is requested only once every field has
        // been assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because there are no variables whose changes need
                // separate bits; any nonzero value counts as pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
