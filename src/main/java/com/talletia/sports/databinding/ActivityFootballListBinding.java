/*
 * Declares the typed holder for the activity_football_list layout. It exposes final references to
 * the summary text views, their ConstraintLayout rows and the record ListView, plus five bindable
 * integer totals with getters and abstract setters. All four inflate overloads end in
 * DataBindingUtil.inflate with R.layout.activity_football_list, and both bind overloads wrap a
 * view that is already inflated. The casts rely on DataBindingUtil returning the binding class
 * mapped to that layout. A subclass implements the setters so that each stored total is turned
 * into text on the matching view.
 */
package com.talletia.sports.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public abstract class ActivityFootballListBinding extends ViewDataBinding {
  @NonNull
  public final TextView calorieData;

  @NonNull
  public final ConstraintLayout calorieLayout;

  @NonNull
  public final TextView calorieTitle;

  @NonNull
  public final TextView calorieUnit;

  @NonNull
  public final TextView distanceData;

  @NonNull
  public final ConstraintLayout distanceLayout;

  @NonNull
  public final TextView distanceTitle;

  @NonNull
  public final TextView distanceUnit;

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

  /**
   * Backing values for the bindable totals, each 0 until its setter runs. They are protected so
   * the subclass setters can write them while outside callers read them through the getters.
   */
  @Bindable
  protected int mTotalCalorie;

  @Bindable
  protected int mTotalDuration;

  @Bindable
  protected int mFootballCount;

  @Bindable
  protected int mTotalDays;

  @Bindable
  protected int mTotalDistance;

  /**
   * Receives the child views in the order the subclass pulls them from its bindings array.
   * _localFieldCount is the number of observable fields the base class watches, and the subclass
   * passes 0 here.
   */
  protected ActivityFootballListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView calorieData, ConstraintLayout calorieLayout, TextView calorieTitle,
      TextView calorieUnit, TextView distanceData, ConstraintLayout distanceLayout,
      TextView distanceTitle, TextView distanceUnit, TextView exerciseTimeData,
      TextView exerciseTimeTitle, TextView exerciseTimeUnit, ListView sportRecordList,
      ConstraintLayout timeLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.calorieData = calorieData;
    this.calorieLayout = calorieLayout;
    this.calorieTitle = calorieTitle;
    this.calorieUnit = calorieUnit;
    this.distanceData = distanceData;
    this.distanceLayout = distanceLayout;
    this.distanceTitle = distanceTitle;
    this.distanceUnit = distanceUnit;
    this.exerciseTimeData = exerciseTimeData;
    this.exerciseTimeTitle = exerciseTimeTitle;
    this.exerciseTimeUnit = exerciseTimeUnit;
    this.sportRecordList = sportRecordList;
    this.timeLayout = timeLayout;
  }

  /**
   * Abstract because the subclass must also mark the value dirty and request a rebind; assigning
   * mTotalCalorie directly would leave the views showing old text.
   */
  public abstract void setTotalCalorie(int totalCalorie);

  public int getTotalCalorie() {
    return mTotalCalorie;
  }

  public abstract void setTotalDuration(int totalDuration);

  public int getTotalDuration() {
    return mTotalDuration;
  }

  public abstract void setFootballCount(int footballCount);

  public int getFootballCount() {
    return mFootballCount;
  }

  public abstract void setTotalDays(int totalDays);

  public int getTotalDays() {
    return mTotalDays;
  }

  public abstract void setTotalDistance(int totalDistance);

  public int getTotalDistance() {
    return mTotalDistance;
  }

  /**
   * Uses the default DataBindingComponent. When attachToRoot is true the inflated layout is added
   * to root; otherwise root only supplies layout parameters.
   */
  @NonNull
  public static ActivityFootballListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFootballListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (ActivityFootballListBinding) DataBindingUtil.inflate(inflater, R.layout.activity_football_list, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent container, so the returned root view gets no parent-derived layout
   * parameters until something adds it to a container.
   */
  @NonNull
  public static ActivityFootballListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFootballListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (ActivityFootballListBinding) DataBindingUtil.inflate(inflater, R.layout.activity_football_list, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_football_list; the layout id tells the library
   * which binding class to build.
   */
  public static ActivityFootballListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityFootballListBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (ActivityFootballListBinding)bind(component, view, R.layout.activity_football_list);
  }
}
