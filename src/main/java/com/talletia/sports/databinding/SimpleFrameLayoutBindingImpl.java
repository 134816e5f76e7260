/*
 * Finds the five views and the root LinearLayout of simple_frame_layout once and passes them to
 * the base class. There are no variables or observed fields, so executeBindings only takes and
 * clears mDirtyFlags. The constructor ends with invalidateAll, which schedules one empty binding
 * pass.
 */
package com.talletia.sports.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;

public class SimpleFrameLayoutBindingImpl extends SimpleFrameLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each number is the view's index in the bindings array; the private constructor casts
        // index 5 to the view pager, 2 to the background container, 3 to the selected-item image,
        // 4 to the segment selector and 1 to the scroll view.
        sViewsWithIds.put(R.id.view_type_selector, 1);
        sViewsWithIds.put(R.id.segment_item_bg_container, 2);
        sViewsWithIds.put(R.id.segment_selected_item_bg, 3);
        sViewsWithIds.put(R.id.segment_selector, 4);
        sViewsWithIds.put(R.id.main_health_viewpager, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public SimpleFrameLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: index 0 holds the root LinearLayout and indexes 1 to 5 hold the views found
        // by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SimpleFrameLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's order, not index order, so a change to
        // either the indexes or that order must be matched here.
        super(bindingComponent, root, 0
            , (com.talletia.sports.widget.MyViewPager) bindings[5]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (com.talletia.sports.widget.SegmentSelector) bindings[4]
            , (com.talletia.sports.widget.SegmentScrollView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root layout's tag after it is read into the bindings array; setRootTag then
        // links this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag, so hasPendingBindings reports true until executeBindings
                // resets it.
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
