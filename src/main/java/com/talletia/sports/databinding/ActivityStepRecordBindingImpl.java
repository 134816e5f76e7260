/*
 * Finds the step record views once, then keeps a bit set recording which of its four integers
 * changed, so the next binding pass writes only those values into their text views. Each setter
 * stores its value, sets its own bit under the object lock, notifies property listeners and asks
 * for a rebind. executeBindings then takes and clears the bits in one locked step and converts
 * each dirty number with String.valueOf. Bit 0x10 marks a full refresh: invalidateAll sets it
 * during construction, so the first pass fills all four views.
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

public class ActivityStepRecordBindingImpl extends ActivityStepRecordBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static  {
    sIncludes = null;
    // Slots 6 to 15 are found by layout id; slots 0 to 5 are the views whose tags the constructor
    // clears.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.mapview, 6);
    sViewsWithIds.put(R.id.time_layout, 7);
    sViewsWithIds.put(R.id.exercise_time_title, 8);
    sViewsWithIds.put(R.id.exercise_time_unit, 9);
    sViewsWithIds.put(R.id.calories_layout, 10);
    sViewsWithIds.put(R.id.calories_title, 11);
    sViewsWithIds.put(R.id.calories_unit, 12);
    sViewsWithIds.put(R.id.times_layout, 13);
    sViewsWithIds.put(R.id.text_step, 14);
    sViewsWithIds.put(R.id.record_bg, 15);
  }

  /**
   * Container at slot 1 with no public field, held only so its tag can be cleared.
   */
  @NonNull
  private final LinearLayout mboundView1;

  /**
   * Text view at slot 4 with no public field; executeBindings writes the heart rate into it.
   */
  @NonNull
  private final TextView mboundView4;

  /**
   * Starts with every bit set; invalidateAll in the constructor narrows it to 0x10.
   */
  private long mDirtyFlags = -1L;

  public ActivityStepRecordBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 16 is the size of the bindings array, covering slots 0 to 15 used by the private
    // constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  private ActivityStepRecordBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the base constructor's order, not slot order: caloriesData is slot 3 and
    // exerciseTimeData is slot 2. A wrong index would throw ClassCastException or wire up the
    // wrong view. Zero local fields means no observable objects are watched.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.view.View) bindings[6]
        , (android.widget.ImageView) bindings[15]
        , (com.talletia.sports.widget.InterceptScrollView) bindings[0]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[5]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
        , (android.widget.LinearLayout) bindings[13]
        );
    // Clears the tags that were used to find these views; setRootTag below then ties the root view
    // to this binding.
    this.caloriesData.setTag(null);
    this.exerciseTimeData.setTag(null);
    this.mboundView1 = (android.widget.LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView4 = (android.widget.TextView) bindings[4];
    this.mboundView4.setTag(null);
    this.rootView.setTag(null);
    this.textStepNumber.setTag(null);
    setRootTag(root);
    // Schedules the first pass so all four views get text even if no setter is ever called.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs: 0x10 on its own matches every mask in executeBindings (0x11,
        // 0x12, 0x14, 0x18), so every view is refreshed.
        mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Reads the flags under the same lock the setters use, so a bit set on another thread is
        // seen.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  // Variable ids: 37 step, 8 duration, 32 heartRate, 7 cal
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // An unknown id returns false. A null value throws NullPointerException when it is unboxed to
    // int, and a value that is not an Integer throws ClassCastException.
    boolean variableSet = true;
    if (37 == variableId) {
      setStep((Integer) variable);
    }
    else if (8 == variableId) {
      setDuration((Integer) variable);
    }
    else if (32 == variableId) {
      setHeartRate((Integer) variable);
    }
    else if (7 == variableId) {
      setCal((Integer) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setStep(int step) {
    this.mStep = step;
    synchronized(this) {
      // Bit 0x1 belongs to step; notifyPropertyChanged(37) tells property listeners before the
      // rebind is requested.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(37);
    super.requestRebind();
  }
  @Override
  public void setDuration(int Duration) {
    this.mDuration = Duration;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }
  @Override
  public void setHeartRate(int HeartRate) {
    this.mHeartRate = HeartRate;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(32);
    super.requestRebind();
  }
  @Override
  public void setCal(int cal) {
    this.mCal = cal;
    synchronized(this) {
      // Bit 0x8 is cal. If only 0x8 is dirty, 0x8 & 0x18 is nonzero so caloriesData updates, while
      // 0x8 & 0x11 is 0 so textStepNumber keeps its text.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(7);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Always false, because no observable fields were registered (the local field count is 0).
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Reads and clears in one locked step, so a setter that runs after the clear sets a fresh bit
    // and gets its own pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Values are read after the lock is released, so a value set during this pass may show now and
    // be written again on the next pass.
    int step = mStep;
    java.lang.String stepJavaLangObjectNull = null;
    int Duration = mDuration;
    java.lang.String DurationJavaLangObjectNull = null;
    int HeartRate = mHeartRate;
    java.lang.String HeartRateJavaLangObjectNull = null;
    int cal = mCal;
    java.lang.String calJavaLangObjectNull = null;

    if ((dirtyFlags & 0x11L) != 0) {
          // Step 1234 becomes "1234". When the step bit is clear the string stays null and is
          // never used.
          stepJavaLangObjectNull = java.lang.String.valueOf(step);
    }
    if ((dirtyFlags & 0x12L) != 0) {
          DurationJavaLangObjectNull = java.lang.String.valueOf(Duration);
    }
    if ((dirtyFlags & 0x14L) != 0) {
          HeartRateJavaLangObjectNull = java.lang.String.valueOf(HeartRate);
    }
    if ((dirtyFlags & 0x18L) != 0) {
          calJavaLangObjectNull = java.lang.String.valueOf(cal);
    }
    if ((dirtyFlags & 0x18L) != 0) {
        // Each view is written only under the same mask that built its string, so no view is given
        // a null string.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.caloriesData, calJavaLangObjectNull);
    }
    if ((dirtyFlags & 0x12L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.exerciseTimeData, DurationJavaLangObjectNull);
    }
    if ((dirtyFlags & 0x14L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, HeartRateJavaLangObjectNull);
    }
    if ((dirtyFlags & 0x11L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textStepNumber, stepJavaLangObjectNull);
    }
  }
  // flag mapping
  //   0: step
  //   1: duration
  //   2: heartRate
  //   3: cal
}
