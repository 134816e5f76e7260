/*
 * Declares the typed holder for the activity_sports_record layout. It exposes final references to
 * the calorie and exercise-time texts, their layouts, a LinearLayout and the record ListView, plus
 * three bindable integers with getters and abstract setters. The inflate overloads pass
 * R.layout.activity_sports_record to DataBindingUtil.inflate, and the bind overloads wrap an
 * existing view. The subclass implements the setters so that each value reaches its text view.
 */
package com.talletia.sports.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;

public abstract class ActivitySportsRecordBinding extends ViewDataBinding {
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

  @NonNull
  public final ListView sportRecordList;

  @NonNull
  public final ConstraintLayout timeLayout;

  @NonNull
  public final LinearLayout timesLayout;

  @Bindable
  protected int mTotalCalorie;

  @Bindable
  protected int mTotalDuration;

  /**
   * Backing values, each 0 until set. The subclass setters write them, and they are read back
   * through the public getters.
   */
  @Bindable
  protected int mSportCount;

  /**
   * Receives the views in the order the subclass extracts them from its bindings array. The
   * subclass passes _localFieldCount as 0 because no observable fields are watched.
   */
  protected ActivitySportsRecordBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView caloriesData, ConstraintLayout caloriesLayout, TextView caloriesTitle,
      TextView caloriesUnit, TextView exerciseTimeData, TextView exerciseTimeTitle,
      TextView exerciseTimeUnit, ListView sportRecordList, ConstraintLayout timeLayout,
      LinearLayout timesLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.caloriesData = caloriesData;
    this.caloriesLayout = caloriesLayout;
    this.caloriesTitle = caloriesTitle;
    this.caloriesUnit = caloriesUnit;
    this.exerciseTimeData = exerciseTimeData;
    this.exerciseTimeTitle = exerciseTimeTitle;
    this.exerciseTimeUnit = exerciseTimeUnit;
    this.sportRecordList = sportRecordList;
    this.timeLayout = timeLayout;
    this.timesLayout = timesLayout;
  }

  /**
   * Abstract so the implementation can mark the value dirty and schedule a rebind along with
   * storing it.
   */
  public abstract void setTotalCalorie(int totalCalorie);

  public int getTotalCalorie() {
    return mTotalCalorie;
  }

  public abstract void setTotalDuration(int totalDuration);

  public int getTotalDuration() {
    return mTotalDuration;
  }

  public abstract void setSportCount(int sportCount);

  public int getSportCount() {
    return mSportCount;
  }

  @NonNull
  public static ActivitySportsRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passing a null component falls back to no custom component. With attachToRoot false, root only
   * provides layout parameters.
   */
  @NonNull
  public static ActivitySportsRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (ActivitySportsRecordBinding) DataBindingUtil.inflate(inflater, R.layout.activity_sports_record, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySportsRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySportsRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (ActivitySportsRecordBinding) DataBindingUtil.inflate(inflater, R.layout.activity_sports_record, null, false, component);
  }

  /**
   * Uses the default component; the layout id selects which binding class wraps the view.
   */
  public static ActivitySportsRecordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivitySportsRecordBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (ActivitySportsRecordBinding)bind(component, view, R.layout.activity_sports_record);
  }
}
