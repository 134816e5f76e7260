/*
 * Concrete sleep card binding. When constructed, it has mapBindings collect the root and six views
 * with ids into a seven-slot array, passes the six views to the parent in its parameter order and
 * tags the root with this binding. Nothing is bound from data: setVariable accepts any id without
 * storing it, onFieldChange reports no change, and executeBindings just clears the pending flag
 * that invalidateAll set.
 */
package com.talletia.sports.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;

public class HomeStatusCardSleepBindingImpl extends HomeStatusCardSleepBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot indexes run from 1 to 6 in the order the ids are put here. Slot 0 is reserved for
        // the root, which gives the array size of 7 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.summary, 2);
        sViewsWithIds.put(R.id.sleep_hours, 3);
        sViewsWithIds.put(R.id.sleep_hours_text, 4);
        sViewsWithIds.put(R.id.sleep_minutes, 5);
        sViewsWithIds.put(R.id.sleep_minutes_text, 6);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public HomeStatusCardSleepBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private HomeStatusCardSleepBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 becomes sleepHours, 4 becomes sleepHoursText, 5 becomes sleepMinutes, 6 becomes
        // sleepMinutesText, 2 becomes summary and 1 becomes title.
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, after the views and the root tag are set, so the scheduled pass sees a fully
        // built binding.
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
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
