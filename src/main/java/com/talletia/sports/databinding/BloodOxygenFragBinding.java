/*
 * Holds the views of the blood_oxygen_frag layout: a range row, a chart view, and three label,
 * value and unit groups for the range, the average and the measure time. It also carries one
 * bindable handlers reference of the fragment type. Instances come from the static inflate or bind
 * methods, which pass blood_oxygen_frag to DataBindingUtil, and a subclass implements setHandlers.
 * No numbers pass through this class, and it sets no text of its own.
 */
package com.talletia.sports.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talletia.mifavor.widget.TextViewZTE;
import com.talletia.sports.R;
import com.talletia.sports.home.health.BloodOxygenContentFragment;
import com.talletia.sports.widget.BloodOxygenView;

public abstract class BloodOxygenFragBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout averageOxygenContainer;

  @NonNull
  public final TextViewZTE averageOxygenLabel;

  @NonNull
  public final TextViewZTE averageOxygenUnit;

  @NonNull
  public final TextViewZTE averageOxygenValue;

  @NonNull
  public final BloodOxygenView bloodOxygenView;

  @NonNull
  public final ConstraintLayout generalOxygenContainer;

  @NonNull
  public final ConstraintLayout measureTimeContainer;

  @NonNull
  public final TextViewZTE measureTimeLabel;

  @NonNull
  public final TextViewZTE measureTimeUnit;

  @NonNull
  public final TextViewZTE measureTimeValue;

  /**
   * A plain TextView, unlike the other text fields, which use the app's own text view subclass.
   */
  @NonNull
  public final TextView oxygenRange;

  @NonNull
  public final LinearLayout oxygenRangeContainer;

  @NonNull
  public final ConstraintLayout oxygenRangeInfoContainer;

  @NonNull
  public final TextViewZTE oxygenRangeLabel;

  @NonNull
  public final TextViewZTE oxygenRangeUnit;

  @NonNull
  public final TextViewZTE oxygenRangeValue;

  /**
   * The fragment passed to setHandlers; it is null until that call, and getHandlers returns it
   * unchanged.
   */
  @Bindable
  protected BloodOxygenContentFragment mHandlers;

  /**
   * Stores the sixteen views in the order given; the subclass decides which bindings slot feeds
   * each argument.
   */
  protected BloodOxygenFragBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout averageOxygenContainer, TextViewZTE averageOxygenLabel,
      TextViewZTE averageOxygenUnit, TextViewZTE averageOxygenValue, BloodOxygenView bloodOxygenView,
      ConstraintLayout generalOxygenContainer, ConstraintLayout measureTimeContainer,
      TextViewZTE measureTimeLabel, TextViewZTE measureTimeUnit, TextViewZTE measureTimeValue,
      TextView oxygenRange, LinearLayout oxygenRangeContainer,
      ConstraintLayout oxygenRangeInfoContainer, TextViewZTE oxygenRangeLabel,
      TextViewZTE oxygenRangeUnit, TextViewZTE oxygenRangeValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.averageOxygenContainer = averageOxygenContainer;
    this.averageOxygenLabel = averageOxygenLabel;
    this.averageOxygenUnit = averageOxygenUnit;
    this.averageOxygenValue = averageOxygenValue;
    this.bloodOxygenView = bloodOxygenView;
    this.generalOxygenContainer = generalOxygenContainer;
    this.measureTimeContainer = measureTimeContainer;
    this.measureTimeLabel = measureTimeLabel;
    this.measureTimeUnit = measureTimeUnit;
    this.measureTimeValue = measureTimeValue;
    this.oxygenRange = oxygenRange;
    this.oxygenRangeContainer = oxygenRangeContainer;
    this.oxygenRangeInfoContainer = oxygenRangeInfoContainer;
    this.oxygenRangeLabel = oxygenRangeLabel;
    this.oxygenRangeUnit = oxygenRangeUnit;
    this.oxygenRangeValue = oxygenRangeValue;
  }

  /**
   * Abstract, so the subclass decides whether changing handlers triggers a rebind.
   */
  public abstract void setHandlers(@Nullable BloodOxygenContentFragment handlers);

  @Nullable
  public BloodOxygenContentFragment getHandlers() {
    return mHandlers;
  }

  /**
   * Uses the default component; attachToRoot true adds the inflated root to the given parent.
   */
  @NonNull
  public static BloodOxygenFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * All parented inflate calls end here, naming blood_oxygen_frag explicitly.
   */
  @NonNull
  public static BloodOxygenFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<BloodOxygenFragBinding>inflate(inflater, R.layout.blood_oxygen_frag, root, attachToRoot, component);
  }

  @NonNull
  public static BloodOxygenFragBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null parent with attachToRoot false, so the root gets no container layout parameters.
   */
  @NonNull
  public static BloodOxygenFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<BloodOxygenFragBinding>inflate(inflater, R.layout.blood_oxygen_frag, null, false, component);
  }

  public static BloodOxygenFragBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the base result to this type; the view is expected to come from blood_oxygen_frag.
   */
  public static BloodOxygenFragBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    return (BloodOxygenFragBinding)bind(component, view, R.layout.blood_oxygen_frag);
  }
}
