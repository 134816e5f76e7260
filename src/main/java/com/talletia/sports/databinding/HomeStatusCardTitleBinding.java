/*
 * Gives typed access to the home_status_card_title layout, which the sport card includes. It
 * exposes the weekly icon and the title text, holds one bindable HomeTitleViewModel, and provides
 * inflate and bind methods tied to that layout. The sport card supplies the model through
 * setTitleViewModel, passing viewmodel.titleViewModel whenever its own viewmodel changes.
 */
package com.talletia.sports.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;
import com.talletia.sports.home.health.model.HomeTitleViewModel;

@SuppressWarnings("unchecked")
public abstract class HomeStatusCardTitleBinding extends ViewDataBinding {
  /**
   * Set once in the constructor from the views the subclass located. Callers that need the icon or
   * title directly read them here.
   */
  @NonNull
  public final ImageView sportsWeekly;

  @NonNull
  public final TextView title;

  /**
   * The last model set through setTitleViewModel; null until the first call.
   */
  @Bindable
  protected HomeTitleViewModel mTitleViewModel;

  protected HomeStatusCardTitleBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView sportsWeekly, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sportsWeekly = sportsWeekly;
    this.title = title;
  }

  /**
   * Returns the stored model, which may be null.
   */
  public @Nullable HomeTitleViewModel getTitleViewModel() {
    return mTitleViewModel;
  }

  /**
   * The sport card calls this during its binding pass, so a value set here directly can be
   * overwritten when that card's viewmodel changes.
   */
  public abstract void setTitleViewModel(@Nullable HomeTitleViewModel titleViewModel);

  /**
   * Inflates home_status_card_title with the default component, attaching to root only when
   * attachToRoot is true.
   */
  @NonNull
  public static HomeStatusCardTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeStatusCardTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<HomeStatusCardTitleBinding>inflate(inflater, R.layout.home_status_card_title, root, attachToRoot, component);
  }

  @NonNull
  public static HomeStatusCardTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeStatusCardTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<HomeStatusCardTitleBinding>inflate(inflater, R.layout.home_status_card_title, null, false, component);
  }

  /**
   * Binds an existing view of this layout and casts the result to this type.
   */
  public static HomeStatusCardTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static HomeStatusCardTitleBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (HomeStatusCardTitleBinding)bind(component, view, R.layout.home_status_card_title);
  }
}
