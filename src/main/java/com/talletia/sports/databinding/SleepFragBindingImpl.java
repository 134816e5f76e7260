/*
 * Builds the concrete sleep binding by walking the inflated view tree once and storing each view
 * it finds in the fields of SleepFragBinding. The static sViewsWithIds table maps each view id to
 * a slot in the array that mapBindings returns, and the constructor reads those slots by index.
 * mDirtyFlags, guarded by synchronized(this), records whether a binding pass is pending:
 * invalidateAll sets it and schedules a pass, hasPendingBindings reads it, and executeBindings
 * clears it. The handlers variable can be set directly or through setVariable with its id, and
 * neither path touches the dirty flags.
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

public class SleepFragBindingImpl extends SleepFragBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // No included layouts are mapped, so mapBindings treats every slot as a plain view.
    sIncludes = null;
    // Slot 0 is kept for the root view, so ids start at 1. The 31 entries fill slots 1 to 31,
    // which is why the constructor asks mapBindings for 32 slots.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.sleep_time_container, 1);
    sViewsWithIds.put(R.id.sleep_hours, 2);
    sViewsWithIds.put(R.id.sleep_minutes, 3);
    sViewsWithIds.put(R.id.sleep_type_color_container, 4);
    sViewsWithIds.put(R.id.sleep_awake_view, 5);
    sViewsWithIds.put(R.id.sleep_content_view, 6);
    sViewsWithIds.put(R.id.sleep_detail_container, 7);
    sViewsWithIds.put(R.id.deep_sleep_container, 8);
    sViewsWithIds.put(R.id.deep_sleep_label, 9);
    sViewsWithIds.put(R.id.deep_sleep_hour_value, 10);
    sViewsWithIds.put(R.id.deep_sleep_hour_unit, 11);
    sViewsWithIds.put(R.id.deep_sleep_minute_value, 12);
    sViewsWithIds.put(R.id.deep_sleep_minute_unit, 13);
    sViewsWithIds.put(R.id.sleep_shallow_container, 14);
    sViewsWithIds.put(R.id.shallow_sleep_label, 15);
    sViewsWithIds.put(R.id.sleep_shallow_hour_value, 16);
    sViewsWithIds.put(R.id.sleep_shallow_hour_unit, 17);
    sViewsWithIds.put(R.id.sleep_shallow_minute_value, 18);
    sViewsWithIds.put(R.id.sleep_shallow_minute_unit, 19);
    sViewsWithIds.put(R.id.sleep_eye_move_container, 20);
    sViewsWithIds.put(R.id.eye_move_label, 21);
    sViewsWithIds.put(R.id.eye_move_hour_value, 22);
    sViewsWithIds.put(R.id.eye_move_hour_unit, 23);
    sViewsWithIds.put(R.id.eye_move_minute_value, 24);
    sViewsWithIds.put(R.id.eye_move_minute_unit, 25);
    sViewsWithIds.put(R.id.sleep_awake_container, 26);
    sViewsWithIds.put(R.id.sleep_awake_label, 27);
    sViewsWithIds.put(R.id.sleep_awake_hour_value, 28);
    sViewsWithIds.put(R.id.sleep_awake_hour_unit, 29);
    sViewsWithIds.put(R.id.sleep_awake_minute_value, 30);
    sViewsWithIds.put(R.id.sleep_awake_minute_unit, 31);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public SleepFragBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks root and returns a 32-entry array filled using sViewsWithIds. The private
    // constructor then casts each entry to its declared view type.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
  }
  private SleepFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the base constructor's parameter order, not slot order. For example,
    // deepSleepContainer comes first and takes bindings[8] because sViewsWithIds maps
    // R.id.deep_sleep_container to 8. The 0 passed as the local field count means no observable
    // fields are tracked.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[11]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[10]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[9]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[13]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[12]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[23]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[22]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[21]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[25]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[24]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[15]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[29]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[28]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[27]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[31]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[30]
        , (android.widget.LinearLayout) bindings[5]
        , (com.talletia.sports.widget.SleepChartView) bindings[6]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[17]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[16]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[19]
        , (com.talletia.mifavor.widget.TextViewZTE) bindings[18]
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[4]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // The root's binding tag is only needed while mapping, so it is cleared here. setRootTag then
    // records this binding on the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Field initializers run before this constructor body, so mDirtyFlags is all ones at this
    // point. This call replaces it with 0x2 and schedules the first binding pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Any nonzero value counts as pending; this binding only ever writes 0x2 here.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Reads under the same lock the writers use, so a value set on another thread is seen. After
    // executeBindings runs, this returns false until invalidateAll is called again.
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
    // 34 is the generated id of the "handlers" variable
    if (34 == variableId) {
      setHandlers((com.talletia.sports.home.health.sleep.SleepContentFragment) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setHandlers(@Nullable com.talletia.sports.home.health.sleep.SleepContentFragment Handlers) {
    // Only stores the reference. It sets no dirty bit and does not call requestRebind, so this
    // call alone does not start a binding pass.
    this.mHandlers = Handlers;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so nothing is registered for observation and the method always
    // reports no change.
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The flags are read and reset together under the lock. An invalidateAll that runs after the
    // reset sets the flag again and schedules another pass. Nothing is written to the views
    // afterwards.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
