/*
 * Builds the step binding from an inflated view tree. sViewsWithIds assigns slots 1 to 13,
 * mapBindings fills a 14-entry array with the root in slot 0, and the constructor passes the
 * entries to StepFragBinding by index. A dirty-flag long, locked on this, is set by invalidateAll
 * and cleared by executeBindings, which writes nothing to the views. No variable is stored and no
 * field is observed.
 */
package com.talletia.sports.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;

public class StepFragBindingImpl extends StepFragBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.today_step_container, 1);
    sViewsWithIds.put(R.id.title_prefix, 2);
    sViewsWithIds.put(R.id.step_value, 3);
    sViewsWithIds.put(R.id.step_histogram_view, 4);
    sViewsWithIds.put(R.id.step_container, 5);
    sViewsWithIds.put(R.id.calorie_container, 6);
    sViewsWithIds.put(R.id.calorie_label, 7);
    sViewsWithIds.put(R.id.calorie_value, 8);
    sViewsWithIds.put(R.id.calorie_unit, 9);
    sViewsWithIds.put(R.id.distance_container, 10);
    sViewsWithIds.put(R.id.distance_label, 11);
    sViewsWithIds.put(R.id.distance_value, 12);
    sViewsWithIds.put(R.id.distance_unit, 13);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public StepFragBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Asks for 14 slots: the root at 0 plus the 13 mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  private StepFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the base constructor's order. calorieUnit is third and takes bindings[9]
    // because sViewsWithIds maps R.id.calorie_unit to 9, and calorieValue comes next with
    // bindings[8].
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[7]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[9]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[8]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[11]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[13]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[12]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
        , (com.talletia.sports.widget.StepHistogramView) bindings[4]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (android.widget.LinearLayout) bindings[1]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's binding tag, then setRootTag records this binding on the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Replaces the all-ones initial flags with 0x1 and schedules the first binding pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The pending bit here is 0x1, where the sleep binding uses 0x2; any nonzero value counts
        // as pending.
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
    // Returns true for any id and stores nothing, since the class has no field for a variable.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so nothing is observed and the method always reports no change.
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Resetting under the lock makes hasPendingBindings return false after a pass; the pass does
    // nothing else.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
