/*
 * Exposes typed references to the eight views with ids in the habit status card layout: two
 * constraint barriers, a plain divider view, an image, and custom text and button widgets. It also
 * provides static factories that inflate the layout or bind an existing view. Each inflate
 * overload reaches DataBindingUtil.inflate with R.layout.home_status_card_habit, and each bind
 * overload reaches the library's bind for that layout. When no component is given,
 * DataBindingUtil's default is used.
 */
package com.talletia.sports.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talletia.mifavor.widget.ButtonZTE;
import com.talletia.mifavor.widget.TextViewZTE;
import com.talletia.sports.R;

public abstract class HomeStatusCardHabitBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final Barrier dividerBarrier;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ButtonZTE info;

  @NonNull
  public final TextViewZTE summary;

  @NonNull
  public final TextViewZTE textView5;

  @NonNull
  public final TextViewZTE title;

  @NonNull
  public final Barrier titleSummaryBarrier;

  /**
   * Arguments arrive from the subclass in field order. Title, summary and textView5 share a type,
   * as do the two barriers, so reordering them would still compile but would wire the wrong views.
   */
  protected HomeStatusCardHabitBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, View divider, Barrier dividerBarrier, ImageView icon, ButtonZTE info,
      TextViewZTE summary, TextViewZTE textView5, TextViewZTE title, Barrier titleSummaryBarrier) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.dividerBarrier = dividerBarrier;
    this.icon = icon;
    this.info = info;
    this.summary = summary;
    this.textView5 = textView5;
    this.title = title;
    this.titleSummaryBarrier = titleSummaryBarrier;
  }

  @NonNull
  public static HomeStatusCardHabitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeStatusCardHabitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<HomeStatusCardHabitBinding>inflate(inflater, R.layout.home_status_card_habit, root, attachToRoot, component);
  }

  @NonNull
  public static HomeStatusCardHabitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the card detached, with no parent and attachToRoot false, so the caller must add the
   * returned root to a container itself.
   */
  @NonNull
  public static HomeStatusCardHabitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<HomeStatusCardHabitBinding>inflate(inflater, R.layout.home_status_card_habit, null, false, component);
  }

  public static HomeStatusCardHabitBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the library's result to this type; the view is expected to be the root of
   * home_status_card_habit.
   */
  public static HomeStatusCardHabitBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    return (HomeStatusCardHabitBinding)bind(component, view, R.layout.home_status_card_habit);
  }
}
