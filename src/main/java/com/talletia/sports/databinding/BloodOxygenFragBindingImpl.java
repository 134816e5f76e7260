/*
 * Looks up the blood oxygen views once and keeps a dirty bit set, but no view's content depends on
 * a variable. setHandlers stores the handlers reference without touching the flags or requesting a
 * rebind. executeBindings only takes and clears the flags, so a binding pass changes no view. It
 * just ends the pending state that invalidateAll starts in the constructor.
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
import com.talletia.sports.home.health.BloodOxygenContentFragment;

public class BloodOxygenFragBindingImpl extends BloodOxygenFragBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static  {
    sIncludes = null;
    // Slots 1 to 16 are found by layout id; slot 0 is the root container, which has no id entry
    // here.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.oxygen_range_container, 1);
    sViewsWithIds.put(R.id.oxygen_range, 2);
    sViewsWithIds.put(R.id.blood_oxygen_view, 3);
    sViewsWithIds.put(R.id.general_oxygen_container, 4);
    sViewsWithIds.put(R.id.oxygen_range_info_container, 5);
    sViewsWithIds.put(R.id.oxygen_range_label, 6);
    sViewsWithIds.put(R.id.oxygen_range_value, 7);
    sViewsWithIds.put(R.id.oxygen_range_unit, 8);
    sViewsWithIds.put(R.id.average_oxygen_container, 9);
    sViewsWithIds.put(R.id.average_oxygen_label, 10);
    sViewsWithIds.put(R.id.average_oxygen_value, 11);
    sViewsWithIds.put(R.id.average_oxygen_unit, 12);
    sViewsWithIds.put(R.id.measure_time_container, 13);
    sViewsWithIds.put(R.id.measure_time_label, 14);
    sViewsWithIds.put(R.id.measure_time_value, 15);
    sViewsWithIds.put(R.id.measure_time_unit, 16);
  }

  /**
   * Root container at slot 0, held privately only so its tag can be cleared.
   */
  @NonNull
  private final ConstraintLayout mboundView0;

  /**
   * Starts with all bits set; invalidateAll in the constructor narrows it to 0x2.
   */
  private long mDirtyFlags = -1L;

  public BloodOxygenFragBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 17 slots: the root at 0 plus the 16 views found by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }

  private BloodOxygenFragBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the base constructor's order, so the slots are not in sequence:
    // averageOxygenUnit is 12 and averageOxygenValue is 11, and the same swap holds for measure
    // time and range.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[10]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[12]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[11]
        , (com.talletia.sports.widget.BloodOxygenView) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[14]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[16]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[15]
        , (android.widget.TextView) bindings[2]
        , (android.widget.LinearLayout) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[6]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[8]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[7]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks a pass as pending, so hasPendingBindings reports true until the first pass runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the only bit used here; handlers has no bit of its own.
        mDirtyFlags = 0x2L;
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

  // Variable id 34: handlers
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Ids other than 34 return false; a value of the wrong type throws ClassCastException at the
    // cast, while null is stored as is.
    boolean variableSet = true;
    if (34 == variableId) {
      setHandlers((BloodOxygenContentFragment) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setHandlers(@Nullable BloodOxygenContentFragment Handlers) {
    // Only stores the reference; no listeners are notified and no pass is scheduled.
    this.mHandlers = Handlers;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, so field changes never cause a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Clears the flags under the lock and reads nothing else, so the views keep whatever the
    // layout or callers gave them.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
}
