/*
 * Fills the gallery dial binding from a view tree rooted in a ConstraintLayout. The public
 * constructor uses mapBindings to collect the root and thirteen views with ids into a
 * fourteen-slot array. The private constructor casts each slot and passes it to the parent in the
 * parent's parameter order, which differs from the slot order. With no variables or observed
 * fields, invalidateAll, hasPendingBindings and executeBindings only set, test and clear one dirty
 * flag.
 */
package com.talletia.sports.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;

public class GalleryDialPlateActivityBindingImpl extends GalleryDialPlateActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots follow this table, not the field order: for example, 1 is the preview container,
        // 10 the dial list, 11 the use button and 13 the progress text, while 0 is taken by the
        // root.
        sViewsWithIds.put(R.id.dial_preview_container, 1);
        sViewsWithIds.put(R.id.dial_preview, 2);
        sViewsWithIds.put(R.id.pattern_text, 3);
        sViewsWithIds.put(R.id.pattern_container, 4);
        sViewsWithIds.put(R.id.pattern1_container, 5);
        sViewsWithIds.put(R.id.pattern1_image, 6);
        sViewsWithIds.put(R.id.pattern2_container, 7);
        sViewsWithIds.put(R.id.pattern2_image, 8);
        sViewsWithIds.put(R.id.dial_bg_text, 9);
        sViewsWithIds.put(R.id.default_dial_recycler_view, 10);
        sViewsWithIds.put(R.id.button_use, 11);
        sViewsWithIds.put(R.id.progress_bar, 12);
        sViewsWithIds.put(R.id.progress_text, 13);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public GalleryDialPlateActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 14 must be one more than the highest slot, 13, so that progress_text has a place in
        // the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private GalleryDialPlateActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Worked trace: slot 11 is cast to the button and becomes the first parent argument, slot
        // 10 the second and slot 9 the third, while the preview image from slot 2 comes fourth and
        // its container from slot 1 fifth.
        super(bindingComponent, root, 0
            , (com.talletia.mifavor.widget.ButtonZTE) bindings[11]
            , (com.talletia.mifavor.androidx.widget.RecyclerView) bindings[10]
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[9]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[4]
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[3]
            , (android.widget.ProgressBar) bindings[12]
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[13]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the root's tag and then calling setRootTag links the root view to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called after every field is set, so the first rebind request sees a fully built binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a rebind is still owed; executeBindings is the only place
            // shown that sets it back to 0.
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
