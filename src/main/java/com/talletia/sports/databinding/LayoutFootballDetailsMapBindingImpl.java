/*
 * Finds the map layout's views once and hands them to the base class. The layout has no variables
 * or observed fields, so binding does nothing but clear the dirty flag. The constructor calls
 * mapBindings, passes the views up in the order the base constructor expects, then calls
 * invalidateAll. That schedules an executeBindings which only resets mDirtyFlags.
 */
package com.talletia.sports.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;

public class LayoutFootballDetailsMapBindingImpl extends LayoutFootballDetailsMapBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The number given here is where each view lands in the bindings array; the private
        // constructor casts index 1 to the map view, 2 to the heat map and 3 to the loading panel.
        sViewsWithIds.put(R.id.mapview, 1);
        sViewsWithIds.put(R.id.heatMapView, 2);
        sViewsWithIds.put(R.id.loading, 3);
    }

    public LayoutFootballDetailsMapBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: index 0 is the root, which is the map container, and indexes 1 to 3 hold the
        // views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutFootballDetailsMapBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are declared because nothing observable is registered.
        super(bindingComponent, root, 0
            , (com.talletia.sports.widget.RatioImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (com.baidu.mapapi.map.MapView) bindings[1]
            );
        this.mapContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag in use; hasPendingBindings reports true until
                // executeBindings clears it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Nothing is written to views, so taking and clearing the flags is the whole binding
            // step.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
