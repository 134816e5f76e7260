/*
 * Holds the views of the dial_plate_activity layout: a tab layout, a view pager and two tab items,
 * with no bindable values. Callers get an instance from the static inflate or bind methods, which
 * pass that layout to DataBindingUtil, and then use the public view fields directly.
 */
package com.talletia.sports.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabItem;
import com.talletia.mifavor.widget.TabLayoutZTE;
import com.talletia.sports.R;

public abstract class DialPlateActivityBinding extends ViewDataBinding {
  @NonNull
  public final TabLayoutZTE dialPlateTabLayout;

  @NonNull
  public final ViewPager dialPlateViewPager;

  @NonNull
  public final TabItem localDialPlateItem;

  @NonNull
  public final TabItem onlineDialPlateItem;

  /**
   * Only keeps the four view references; a subclass supplies the view lookup.
   */
  protected DialPlateActivityBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TabLayoutZTE dialPlateTabLayout, ViewPager dialPlateViewPager,
      TabItem localDialPlateItem, TabItem onlineDialPlateItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialPlateTabLayout = dialPlateTabLayout;
    this.dialPlateViewPager = dialPlateViewPager;
    this.localDialPlateItem = localDialPlateItem;
    this.onlineDialPlateItem = onlineDialPlateItem;
  }

  /**
   * attachToRoot true adds the inflated root to the parent; false uses the parent only for layout
   * parameters.
   */
  @NonNull
  public static DialPlateActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialPlateActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<DialPlateActivityBinding>inflate(inflater, R.layout.dial_plate_activity, root, attachToRoot, component);
  }

  @NonNull
  public static DialPlateActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Form with no parent; the returned root has no container layout parameters.
   */
  @NonNull
  public static DialPlateActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<DialPlateActivityBinding>inflate(inflater, R.layout.dial_plate_activity, null, false, component);
  }

  public static DialPlateActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Expects a view inflated from dial_plate_activity and casts the base result to this type.
   */
  public static DialPlateActivityBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    return (DialPlateActivityBinding)bind(component, view, R.layout.dial_plate_activity);
  }
}
