/*
 * Gives typed, final access to the thirteen views with ids in the step_frag layout and leaves
 * construction to the concrete subclass that the library picks for R.layout.step_frag. The static
 * inflate and bind overloads differ only in whether a parent, an attach flag or a custom
 * DataBindingComponent is supplied, and the shorter ones fill in the default component and
 * delegate. Unlike the sleep binding, it declares no bindable variable, so callers only read views
 * from it.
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talletia.mifavor.widget.TextViewZTE;
import com.talletia.sports.R;
import com.talletia.sports.widget.StepHistogramView;

public abstract class StepFragBinding extends ViewDataBinding {
  /**
   * Fields follow alphabetical order, matching the constructor parameters. The subclass passes
   * views by position, so swapping two arguments of the same type, such as calorieUnit and
   * calorieValue, would compile and bind the wrong view.
   */
  @NonNull
  public final ConstraintLayout calorieContainer;

  @NonNull
  public final TextViewZTE calorieLabel;

  @NonNull
  public final TextViewZTE calorieUnit;

  @NonNull
  public final TextViewZTE calorieValue;

  @NonNull
  public final ConstraintLayout distanceContainer;

  @NonNull
  public final TextViewZTE distanceLabel;

  @NonNull
  public final TextViewZTE distanceUnit;

  @NonNull
  public final TextViewZTE distanceValue;

  @NonNull
  public final ConstraintLayout stepContainer;

  @NonNull
  public final StepHistogramView stepHistogramView;

  @NonNull
  public final TextView stepValue;

  @NonNull
  public final TextView titlePrefix;

  @NonNull
  public final LinearLayout todayStepContainer;

  protected StepFragBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout calorieContainer, TextViewZTE calorieLabel, TextViewZTE calorieUnit,
      TextViewZTE calorieValue, ConstraintLayout distanceContainer, TextViewZTE distanceLabel,
      TextViewZTE distanceUnit, TextViewZTE distanceValue, ConstraintLayout stepContainer,
      StepHistogramView stepHistogramView, TextView stepValue, TextView titlePrefix,
      LinearLayout todayStepContainer) {
    // _localFieldCount is passed through to ViewDataBinding; the subclass passes 0, so no fields
    // are observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.calorieContainer = calorieContainer;
    this.calorieLabel = calorieLabel;
    this.calorieUnit = calorieUnit;
    this.calorieValue = calorieValue;
    this.distanceContainer = distanceContainer;
    this.distanceLabel = distanceLabel;
    this.distanceUnit = distanceUnit;
    this.distanceValue = distanceValue;
    this.stepContainer = stepContainer;
    this.stepHistogramView = stepHistogramView;
    this.stepValue = stepValue;
    this.titlePrefix = titlePrefix;
    this.todayStepContainer = todayStepContainer;
  }

  @NonNull
  public static StepFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent supplies the component last registered with DataBindingUtil, which may
    // be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static StepFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // root provides layout params, and the view is added to root only when attachToRoot is true.
    return DataBindingUtil.<StepFragBinding>inflate(inflater, R.layout.step_frag, root, attachToRoot, component);
  }

  @NonNull
  public static StepFragBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static StepFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // No parent is passed, so the result is detached and has no LayoutParams from a parent.
    return DataBindingUtil.<StepFragBinding>inflate(inflater, R.layout.step_frag, null, false, component);
  }

  public static StepFragBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static StepFragBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Casts the result of the inherited bind, which builds the concrete step_frag binding around
    // view. view must be that layout's root for the cast to hold.
    return (StepFragBinding)bind(component, view, R.layout.step_frag);
  }
}
