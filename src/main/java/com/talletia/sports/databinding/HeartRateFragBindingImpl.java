/*
 * Connects the heart-rate layout's views to typed references and tracks whether a rebind is
 * pending. The static table gives each of 20 view ids a slot in the array that mapBindings fills,
 * and the private constructor passes those slots to the base class as typed views. A
 * HeartRateContentFragment handler can be set directly or through setVariable. Dirty flags record
 * pending work: invalidateAll sets them and requests a rebind, and executeBindings takes and
 * clears them without writing to any view.
 */
package com.talletia.sports.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;

/**
 * HeartRateContentFragment 完全数据绑定实现类
 *
 */
public class HeartRateFragBindingImpl extends HeartRateFragBinding  {

    /**
     * Null tells mapBindings that there are no included layouts with bindings of their own to set
     * up.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry pairs a view id with its slot in the bindings array, and slot 0 is the root.
        // Insertion order does not matter because the array is keyed by id: highest_rate_unit is
        // put before highest_rate_value yet still gets slot 16 and the value gets 15.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.heart_rate_range_container, 1);
        sViewsWithIds.put(R.id.heart_rate_range, 2);
        sViewsWithIds.put(R.id.heart_rate_view, 3);
        sViewsWithIds.put(R.id.general_rate_container, 4);
        sViewsWithIds.put(R.id.resting_rate_container, 5);
        sViewsWithIds.put(R.id.resting_rate_label, 6);
        sViewsWithIds.put(R.id.resting_rate_value, 7);
        sViewsWithIds.put(R.id.resting_rate_unit, 8);
        sViewsWithIds.put(R.id.average_rate_container, 9);
        sViewsWithIds.put(R.id.average_rate_label, 10);
        sViewsWithIds.put(R.id.average_rate_value, 11);
        sViewsWithIds.put(R.id.average_rate_unit, 12);
        sViewsWithIds.put(R.id.highest_rate_container, 13);
        sViewsWithIds.put(R.id.highest_rate_label, 14);
        sViewsWithIds.put(R.id.highest_rate_unit, 16);
        sViewsWithIds.put(R.id.highest_rate_value, 15);
        sViewsWithIds.put(R.id.lowest_rate_container, 17);
        sViewsWithIds.put(R.id.lowest_rate_label, 18);
        sViewsWithIds.put(R.id.lowest_rate_unit, 20);
        sViewsWithIds.put(R.id.lowest_rate_value, 19);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public HeartRateFragBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's view tree once and returns 21 slots, the root plus the 20
        // ids from the table, filled as sViewsWithIds directs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private HeartRateFragBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must agree with the table: slot 9 is average_rate_container, so it is passed
        // first. A wrong slot for a view of another type throws ClassCastException here. The 0
        // means no observable fields are tracked, which is why onFieldChange simply returns false.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[10]
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[12]
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (com.talletia.sports.widget.HeartRateView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[14]
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[16]
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[18]
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[20]
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[6]
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[8]
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[7]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag stores this binding on the root view so that later bind or getBinding calls
        // on that view return it.
        setRootTag(root);
        // Runs after the field initializer, so the all-ones start value of mDirtyFlags is replaced
        // by 0x2 before the first rebind is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag counts, so this stays true from invalidateAll until executeBindings
            // has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Other ids return false so the caller knows this binding has no such variable. The cast
        // throws ClassCastException for any object that is not the fragment type; null passes
        // through.
        if (34 == variableId) {
            setHandlers((com.talletia.sports.home.health.heart.HeartRateContentFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandlers(@Nullable com.talletia.sports.home.health.heart.HeartRateContentFragment Handlers) {
        // Only the reference is stored; no dirty flag is set, so this call alone schedules no
        // rebind.
        this.mHandlers = Handlers;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and reset under the same lock that invalidateAll uses, so a flag set
        // while this method runs is kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
