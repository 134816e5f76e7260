/*
 * Concrete binding for the habit card. Its constructor has mapBindings walk the view tree under
 * root into a nine-slot array. It passes slots 1 to 8 to the parent as typed views, keeps slot 0
 * as the root ConstraintLayout and tags the root with this binding. No variables or observable
 * fields are bound, so invalidateAll, hasPendingBindings and executeBindings only set, test and
 * clear mDirtyFlags.
 */
package com.talletia.sports.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talletia.mifavor.widget.ButtonZTE;
import com.talletia.mifavor.widget.TextViewZTE;
import com.talletia.sports.R;

public class HomeStatusCardHabitBindingImpl extends HomeStatusCardHabitBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers start at 1 because slot 0 holds the root. The highest slot, 8 for
        // textView5, is why the array size below is 9.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.summary, 3);
        sViewsWithIds.put(R.id.title_summary_barrier, 4);
        sViewsWithIds.put(R.id.info, 5);
        sViewsWithIds.put(R.id.divider_barrier, 6);
        sViewsWithIds.put(R.id.divider, 7);
        sViewsWithIds.put(R.id.textView5, 8);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public HomeStatusCardHabitBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private HomeStatusCardHabitBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the parent's fields, not slot order: divider comes from slot 7,
        // dividerBarrier from 6, icon from 1, info from 5, summary from 3, textView5 from 8, title
        // from 2 and titleSummaryBarrier from 4.
        super(bindingComponent, root, 0
            , (View) bindings[7]
            , (Barrier) bindings[6]
            , (ImageView) bindings[1]
            , (ButtonZTE) bindings[5]
            , (TextViewZTE) bindings[3]
            , (TextViewZTE) bindings[8]
            , (TextViewZTE) bindings[2]
            , (Barrier) bindings[4]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
                return true;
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
    /**
     * Starts with every bit set, so a pass is pending even before the constructor's invalidateAll
     * narrows it to bit 0.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
