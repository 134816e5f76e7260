/*
 * Holds the views and four integer values (duration, calories, steps, heart rate) for the
 * activity_step_record layout, and offers static factories that inflate that layout or bind a view
 * already inflated from it. Callers get an instance from inflate or bind, then pass numbers
 * through the abstract setters. A subclass implements those setters and turns each value into text
 * on the views. The getters only read the protected fields back, so they return what the last
 * setter stored, or 0 before any call.
 */
package com.talletia.sports.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;
import com.talletia.sports.widget.InterceptScrollView;

public abstract class ActivityStepRecordBinding extends ViewDataBinding {
  @NonNull
  public final TextView caloriesData;

  @NonNull
  public final ConstraintLayout caloriesLayout;

  @NonNull
  public final TextView caloriesTitle;

  @NonNull
  public final TextView caloriesUnit;

  @NonNull
  public final TextView exerciseTimeData;

  @NonNull
  public final TextView exerciseTimeTitle;

  @NonNull
  public final TextView exerciseTimeUnit;

  /**
   * Typed as a plain View, so a caller that needs a more specific view class has to cast it.
   */
  @NonNull
  public final View mapview;

  @NonNull
  public final ImageView recordBg;

  /**
   * Root of the layout; the concrete binding takes it from slot 0 of its bindings array.
   */
  @NonNull
  public final InterceptScrollView rootView;

  @NonNull
  public final TextView textStep;

  @NonNull
  public final TextView textStepNumber;

  @NonNull
  public final ConstraintLayout timeLayout;

  @NonNull
  public final LinearLayout timesLayout;

  /**
   * Bindable so property-change notifications can refer to it; the subclass setters write it and
   * getDuration reads it back.
   */
  @Bindable
  protected int mDuration;

  @Bindable
  protected int mCal;

  @Bindable
  protected int mStep;

  @Bindable
  protected int mHeartRate;

  /**
   * Only stores the view references it is given; the views are looked up before this runs, and
   * _localFieldCount tells the base class how many observable fields to track.
   */
  protected ActivityStepRecordBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView caloriesData, ConstraintLayout caloriesLayout,
      TextView caloriesTitle, TextView caloriesUnit, TextView exerciseTimeData,
      TextView exerciseTimeTitle, TextView exerciseTimeUnit, View mapview, ImageView recordBg,
      InterceptScrollView rootView, TextView textStep, TextView textStepNumber,
      ConstraintLayout timeLayout, LinearLayout timesLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.caloriesData = caloriesData;
    this.caloriesLayout = caloriesLayout;
    this.caloriesTitle = caloriesTitle;
    this.caloriesUnit = caloriesUnit;
    this.exerciseTimeData = exerciseTimeData;
    this.exerciseTimeTitle = exerciseTimeTitle;
    this.exerciseTimeUnit = exerciseTimeUnit;
    this.mapview = mapview;
    this.recordBg = recordBg;
    this.rootView = rootView;
    this.textStep = textStep;
    this.textStepNumber = textStepNumber;
    this.timeLayout = timeLayout;
    this.timesLayout = timesLayout;
  }

  /**
   * Abstract so the subclass can store the value and schedule a rebind together; getDuration
   * cannot tell whether that rebind has run yet.
   */
  public abstract void setDuration(int duration);

  public int getDuration() {
    return mDuration;
  }

  public abstract void setCal(int cal);

  public int getCal() {
    return mCal;
  }

  public abstract void setStep(int step);

  public int getStep() {
    return mStep;
  }

  public abstract void setHeartRate(int heartRate);

  public int getHeartRate() {
    return mHeartRate;
  }

  /**
   * Uses the default binding component; when attachToRoot is false the parent only supplies layout
   * parameters.
   */
  @NonNull
  public static ActivityStepRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityStepRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<ActivityStepRecordBinding>inflate(inflater, R.layout.activity_step_record, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the returned root has no container layout parameters until it is
   * added somewhere.
   */
  @NonNull
  public static ActivityStepRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityStepRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<ActivityStepRecordBinding>inflate(inflater, R.layout.activity_step_record, null, false, component);
  }

  /**
   * Expects a view inflated from activity_step_record; the two-argument form casts the base result
   * to this type.
   */
  public static ActivityStepRecordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityStepRecordBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    return (ActivityStepRecordBinding)bind(component, view, R.layout.activity_step_record);
  }
}
