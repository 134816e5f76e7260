/*
 * Concrete heart card binding. The constructor gathers four text views by id into slots 1 to 4,
 * keeps the root LinearLayout in slot 0, tags the root with this binding and schedules a first
 * pass. Values reach the binding either through the typed setters or through setVariable, which
 * routes by numeric variable id. The setters here only store the value in the parent's field, and
 * executeBindings only swaps mDirtyFlags to zero, so this class changes no view text.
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
import com.talletia.sports.home.health.model.HomeHeartCardViewModel;

public class HomeStatusCardHeartBindingImpl extends HomeStatusCardHeartBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.heart_target, 1);
        sViewsWithIds.put(R.id.today_heart_target, 2);
        sViewsWithIds.put(R.id.heart_value, 3);
        sViewsWithIds.put(R.id.heart_reached, 4);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public HomeStatusCardHeartBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private HomeStatusCardHeartBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // heartReached is slot 4, heartTarget is slot 1, heartValue is slot 3 and todayHeartTarget
        // is slot 2, matching the ids put into sViewsWithIds.
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (TextView) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Unlike the cards with no variables, this card marks the pending pass with bit 3
                // rather than bit 0. Any non-zero value makes hasPendingBindings return true.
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

    // Variable ids: 23 heartMax, 40 heartMin, 20 viewmodel
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (23 == variableId) {
            // Unboxes the Integer, so passing null for heartMax or heartMin throws
            // NullPointerException, and a value of another type throws ClassCastException.
            setHeartMax((Integer) variable);
        }
        else if (40 == variableId) {
            setHeartMin((Integer) variable);
        }
        else if (20 == variableId) {
            setViewmodel((HomeHeartCardViewModel) variable);
        }
        else {
            // An unknown id leaves every field unchanged and reports false to the caller.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHeartMax(int HeartMax) {
        // Only assigns the field; it sets no dirty bit and does not call requestRebind.
        this.mHeartMax = HeartMax;
    }
    @Override
    public void setHeartMin(int HeartMin) {
        this.mHeartMin = HeartMin;
    }
    @Override
    public void setViewmodel(@Nullable HomeHeartCardViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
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
