/*
 * Concrete binding for the sports record screen that shows three integers as text. Each setter
 * stores its value, sets one bit in mDirtyFlags, notifies listeners and requests a rebind.
 * executeBindings swaps the flags out under the lock and updates only the views whose bit, or the
 * full-invalidate bit 0x8, is set. invalidateAll uses bit 0x8 to force the first complete pass
 * after construction.
 */
package com.talletia.sports.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;

public class ActivitySportsRecordBindingImpl extends ActivitySportsRecordBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.time_layout, 4);
        sViewsWithIds.put(R.id.exercise_time_title, 5);
        sViewsWithIds.put(R.id.exercise_time_unit, 6);
        sViewsWithIds.put(R.id.calories_layout, 7);
        sViewsWithIds.put(R.id.calories_title, 8);
        sViewsWithIds.put(R.id.calories_unit, 9);
        sViewsWithIds.put(R.id.times_layout, 10);
        sViewsWithIds.put(R.id.sport_record_list, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Displays sportCount as text; it has no public field in the base class.
     */
    @NonNull
    private final android.widget.TextView mboundView3;

    public ActivitySportsRecordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the whole inflated tree into a 12-slot array for the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivitySportsRecordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ListView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[10]
            );
        // Clears the tags that were used only to locate these views.
        this.caloriesData.setTag(null);
        this.exerciseTimeData.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        // Links this binding to the root view so a later lookup on that view returns this
        // instance.
        setRootTag(root);
        // Forces the first full bind so all three texts are filled without any setter being
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 alone reaches every branch, since each mask (0x9, 0xa, 0xc) contains it.
                mDirtyFlags = 0x8L;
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
        // The ids match those each setter passes to notifyPropertyChanged. The cast unboxes, so a
        // null or non-Integer throws, and unknown ids return false with nothing changed.
        if (17 == variableId) {
            setTotalCalorie((int) variable);
        }
        else if (15 == variableId) {
            setTotalDuration((int) variable);
        }
        else if (9 == variableId) {
            setSportCount((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTotalCalorie(int TotalCalorie) {
        // The setter stores the value, sets its dirty bit under the lock, notifies listeners, then
        // queues the rebind rather than updating views now.
        this.mTotalCalorie = TotalCalorie;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setTotalDuration(int TotalDuration) {
        this.mTotalDuration = TotalDuration;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setSportCount(int SportCount) {
        this.mSportCount = SportCount;
        synchronized(this) {
            // Bit 0x4 selects mboundView3 through mask 0xc.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is watched, so no field change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing together under the lock keeps a concurrent setter's bit for the next
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int totalCalorie = mTotalCalorie;
        int totalDuration = mTotalDuration;
        int sportCount = mSportCount;
        java.lang.String stringValueOfTotalCalorie1 = null;
        java.lang.String stringValueOfTotalDuration2 = null;
        java.lang.String stringValueOfSportCount3 = null;

        // 0x9 is flag 0 (totalCalorie) plus flag 3 (full invalidation). After setTotalDuration
        // alone, dirtyFlags is 0x2, so only the 0xa branches run.
        if ((dirtyFlags & 0x9L) != 0) {
            // read String.valueOf(totalCalorie)
            stringValueOfTotalCalorie1 = java.lang.String.valueOf(totalCalorie);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // read String.valueOf(totalDuration)
            stringValueOfTotalDuration2 = java.lang.String.valueOf(totalDuration);
        }
        // 0xc is flag 2 (sportCount) plus flag 3.
        if ((dirtyFlags & 0xcL) != 0) {
            // read String.valueOf(sportCount)
            stringValueOfSportCount3 = java.lang.String.valueOf(sportCount);
        }
        // The writes reuse the build masks, so each view gets a string built in this same pass,
        // never the initial null.
        if ((dirtyFlags & 0x9L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.caloriesData, stringValueOfTotalCalorie1);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.exerciseTimeData, stringValueOfTotalDuration2);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, stringValueOfSportCount3);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): totalCalorie
        flag 1 (0x2L): totalDuration
        flag 2 (0x4L): sportCount
        flag 3 (0x8L): null
      flag mapping end*/
}
