/*
 * Holds typed references to every view with an id in the sleep_frag layout, plus a nullable
 * SleepContentFragment reference exposed as the handlers variable. Callers get an instance through
 * the static inflate or bind methods, which pass R.layout.sleep_frag to DataBindingUtil; the
 * library then builds the concrete subclass, whose constructor fills every final view field in one
 * pass. The view fields never change after construction, so callers can keep them for the life of
 * the binding. The handlers reference is the only mutable state and is changed only through the
 * abstract setHandlers.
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
import com.talletia.sports.home.health.sleep.SleepContentFragment;
import com.talletia.sports.widget.SleepChartView;

public abstract class SleepFragBinding extends ViewDataBinding {
  /**
   * Fields are declared in alphabetical order, which is also the order of the constructor
   * parameters. The subclass passes views by position, and many fields share a type such as
   * TextViewZTE or ConstraintLayout, so a swapped argument would still compile and wire the wrong
   * view.
   */
  @NonNull
  public final ConstraintLayout deepSleepContainer;

  @NonNull
  public final TextViewZTE deepSleepHourUnit;

  @NonNull
  public final TextViewZTE deepSleepHourValue;

  @NonNull
  public final TextViewZTE deepSleepLabel;

  @NonNull
  public final TextViewZTE deepSleepMinuteUnit;

  @NonNull
  public final TextViewZTE deepSleepMinuteValue;

  @NonNull
  public final TextViewZTE eyeMoveHourUnit;

  @NonNull
  public final TextViewZTE eyeMoveHourValue;

  @NonNull
  public final TextViewZTE eyeMoveLabel;

  @NonNull
  public final TextViewZTE eyeMoveMinuteUnit;

  @NonNull
  public final TextViewZTE eyeMoveMinuteValue;

  @NonNull
  public final TextViewZTE shallowSleepLabel;

  @NonNull
  public final ConstraintLayout sleepAwakeContainer;

  @NonNull
  public final TextViewZTE sleepAwakeHourUnit;

  @NonNull
  public final TextViewZTE sleepAwakeHourValue;

  @NonNull
  public final TextViewZTE sleepAwakeLabel;

  @NonNull
  public final TextViewZTE sleepAwakeMinuteUnit;

  @NonNull
  public final TextViewZTE sleepAwakeMinuteValue;

  @NonNull
  public final LinearLayout sleepAwakeView;

  @NonNull
  public final SleepChartView sleepContentView;

  @NonNull
  public final ConstraintLayout sleepDetailContainer;

  @NonNull
  public final ConstraintLayout sleepEyeMoveContainer;

  @NonNull
  public final TextView sleepHours;

  @NonNull
  public final TextView sleepMinutes;

  @NonNull
  public final ConstraintLayout sleepShallowContainer;

  @NonNull
  public final TextViewZTE sleepShallowHourUnit;

  @NonNull
  public final TextViewZTE sleepShallowHourValue;

  @NonNull
  public final TextViewZTE sleepShallowMinuteUnit;

  @NonNull
  public final TextViewZTE sleepShallowMinuteValue;

  @NonNull
  public final LinearLayout sleepTimeContainer;

  @NonNull
  public final LinearLayout sleepTypeColorContainer;

  @Bindable
  protected SleepContentFragment mHandlers;

  /**
   * Receives views the subclass has already located and stores each one in its final field.
   * _localFieldCount goes to ViewDataBinding, which sizes its table of observed fields from it;
   * the subclass passes 0.
   */
  protected SleepFragBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout deepSleepContainer, TextViewZTE deepSleepHourUnit,
      TextViewZTE deepSleepHourValue, TextViewZTE deepSleepLabel, TextViewZTE deepSleepMinuteUnit,
      TextViewZTE deepSleepMinuteValue, TextViewZTE eyeMoveHourUnit, TextViewZTE eyeMoveHourValue,
      TextViewZTE eyeMoveLabel, TextViewZTE eyeMoveMinuteUnit, TextViewZTE eyeMoveMinuteValue,
      TextViewZTE shallowSleepLabel, ConstraintLayout sleepAwakeContainer,
      TextViewZTE sleepAwakeHourUnit, TextViewZTE sleepAwakeHourValue, TextViewZTE sleepAwakeLabel,
      TextViewZTE sleepAwakeMinuteUnit, TextViewZTE sleepAwakeMinuteValue,
      LinearLayout sleepAwakeView, SleepChartView sleepContentView,
      ConstraintLayout sleepDetailContainer, ConstraintLayout sleepEyeMoveContainer,
      TextView sleepHours, TextView sleepMinutes, ConstraintLayout sleepShallowContainer,
      TextViewZTE sleepShallowHourUnit, TextViewZTE sleepShallowHourValue,
      TextViewZTE sleepShallowMinuteUnit, TextViewZTE sleepShallowMinuteValue,
      LinearLayout sleepTimeContainer, LinearLayout sleepTypeColorContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deepSleepContainer = deepSleepContainer;
    this.deepSleepHourUnit = deepSleepHourUnit;
    this.deepSleepHourValue = deepSleepHourValue;
    this.deepSleepLabel = deepSleepLabel;
    this.deepSleepMinuteUnit = deepSleepMinuteUnit;
    this.deepSleepMinuteValue = deepSleepMinuteValue;
    this.eyeMoveHourUnit = eyeMoveHourUnit;
    this.eyeMoveHourValue = eyeMoveHourValue;
    this.eyeMoveLabel = eyeMoveLabel;
    this.eyeMoveMinuteUnit = eyeMoveMinuteUnit;
    this.eyeMoveMinuteValue = eyeMoveMinuteValue;
    this.shallowSleepLabel = shallowSleepLabel;
    this.sleepAwakeContainer = sleepAwakeContainer;
    this.sleepAwakeHourUnit = sleepAwakeHourUnit;
    this.sleepAwakeHourValue = sleepAwakeHourValue;
    this.sleepAwakeLabel = sleepAwakeLabel;
    this.sleepAwakeMinuteUnit = sleepAwakeMinuteUnit;
    this.sleepAwakeMinuteValue = sleepAwakeMinuteValue;
    this.sleepAwakeView = sleepAwakeView;
    this.sleepContentView = sleepContentView;
    this.sleepDetailContainer = sleepDetailContainer;
    this.sleepEyeMoveContainer = sleepEyeMoveContainer;
    this.sleepHours = sleepHours;
    this.sleepMinutes = sleepMinutes;
    this.sleepShallowContainer = sleepShallowContainer;
    this.sleepShallowHourUnit = sleepShallowHourUnit;
    this.sleepShallowHourValue = sleepShallowHourValue;
    this.sleepShallowMinuteUnit = sleepShallowMinuteUnit;
    this.sleepShallowMinuteValue = sleepShallowMinuteValue;
    this.sleepTimeContainer = sleepTimeContainer;
    this.sleepTypeColorContainer = sleepTypeColorContainer;
  }

  /**
   * The concrete binding implements this by assigning mHandlers, so a null argument clears the
   * reference.
   */
  public abstract void setHandlers(@Nullable SleepContentFragment handlers);

  @Nullable
  public SleepContentFragment getHandlers() {
    return mHandlers;
  }

  /**
   * getDefaultComponent returns the component last registered with DataBindingUtil, which may be
   * null.
   */
  @NonNull
  public static SleepFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SleepFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // DataBindingUtil inflates the layout and maps its id to the concrete binding class. When
    // attachToRoot is false, root only supplies layout params and the inflated view is not added
    // to it.
    return DataBindingUtil.<SleepFragBinding>inflate(inflater, R.layout.sleep_frag, root, attachToRoot, component);
  }

  @NonNull
  public static SleepFragBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SleepFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // No parent is passed, so the inflated root gets no LayoutParams from a parent and stays
    // detached until the caller adds it.
    return DataBindingUtil.<SleepFragBinding>inflate(inflater, R.layout.sleep_frag, null, false, component);
  }

  public static SleepFragBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static SleepFragBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The inherited static bind resolves the layout id to the concrete binding class and
    // constructs it over view. The cast holds only when view is the root of a sleep_frag layout.
    return (SleepFragBinding)bind(component, view, R.layout.sleep_frag);
  }
}
