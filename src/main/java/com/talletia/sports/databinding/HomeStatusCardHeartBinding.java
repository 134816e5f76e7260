/*
 * Declares the heart-rate status card binding: typed references to four text views of
 * home_status_card_heart, plus three bindable values. These values are a minimum, a maximum and a
 * HomeHeartCardViewModel; the subclass implements their setters, and the getters read the
 * protected fields directly. Static inflate overloads reach DataBindingUtil.inflate for that
 * layout, and bind overloads reach the library's bind. Both use DataBindingUtil's default
 * component when none is passed.
 */
package com.talletia.sports.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;
import com.talletia.sports.home.health.model.HomeHeartCardViewModel;

public abstract class HomeStatusCardHeartBinding extends ViewDataBinding {
  /**
   * Protected so that the subclass setters can write it. As an int, it reads 0 until setHeartMin
   * is called.
   */
  @Bindable
  protected int mHeartMin;

  @Bindable
  protected int mHeartMax;

  /**
   * Null until setViewmodel is called, which is why getViewmodel is marked nullable.
   */
  @Bindable
  protected HomeHeartCardViewModel mViewmodel;

  @NonNull
  public final TextView heartReached;

  @NonNull
  public final TextView heartTarget;

  @NonNull
  public final TextView heartValue;

  @NonNull
  public final TextView todayHeartTarget;

  /**
   * All four views share the TextView type, so the caller's argument order alone decides which
   * on-screen view each field refers to.
   */
  protected HomeStatusCardHeartBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView heartReached, TextView heartTarget, TextView heartValue,
      TextView todayHeartTarget) {
    super(_bindingComponent, _root, _localFieldCount);
    this.heartReached = heartReached;
    this.heartTarget = heartTarget;
    this.heartValue = heartValue;
    this.todayHeartTarget = todayHeartTarget;
  }

  /**
   * Abstract so that the subclass decides what storing the value does; the getter below only
   * returns the field.
   */
  public abstract void setHeartMin(int heartMin);

  public int getHeartMin() {
    return mHeartMin;
  }

  public abstract void setHeartMax(int heartMax);

  public int getHeartMax() {
    return mHeartMax;
  }

  public abstract void setViewmodel(@Nullable HomeHeartCardViewModel viewmodel);

  @Nullable
  public HomeHeartCardViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static HomeStatusCardHeartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeStatusCardHeartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<HomeStatusCardHeartBinding>inflate(inflater, R.layout.home_status_card_heart, root, attachToRoot, component);
  }

  @NonNull
  public static HomeStatusCardHeartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeStatusCardHeartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Returns the card detached, with no parent and attachToRoot false.
    return DataBindingUtil.<HomeStatusCardHeartBinding>inflate(inflater, R.layout.home_status_card_heart, null, false, component);
  }

  public static HomeStatusCardHeartBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static HomeStatusCardHeartBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    return (HomeStatusCardHeartBinding)bind(component, view, R.layout.home_status_card_heart);
  }
}
