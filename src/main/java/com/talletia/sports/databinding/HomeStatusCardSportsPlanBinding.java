/*
 * Gives typed access to the home_status_card_sports_plan layout. It exposes the icon image and two
 * text views, and offers static inflate and bind methods that go through DataBindingUtil with that
 * layout id. It declares no bindable variables, so callers fill the views directly through the
 * public fields.
 */
package com.talletia.sports.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talletia.mifavor.widget.TextViewZTE;
import com.talletia.sports.R;

@SuppressWarnings("unchecked")
public abstract class HomeStatusCardSportsPlanBinding extends ViewDataBinding {
  /**
   * Public final references set once in the constructor. They hold the views the subclass found
   * for the icon, title and summary ids.
   */
  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextViewZTE summary;

  @NonNull
  public final TextViewZTE title;

  protected HomeStatusCardSportsPlanBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView icon, TextViewZTE summary, TextViewZTE title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.summary = summary;
    this.title = title;
  }

  /**
   * The four-argument form is the one that inflates with a parent. The shorter forms supply the
   * default component, or inflate with no parent and no attachment.
   */
  @NonNull
  public static HomeStatusCardSportsPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeStatusCardSportsPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<HomeStatusCardSportsPlanBinding>inflate(inflater, R.layout.home_status_card_sports_plan, root, attachToRoot, component);
  }

  @NonNull
  public static HomeStatusCardSportsPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeStatusCardSportsPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<HomeStatusCardSportsPlanBinding>inflate(inflater, R.layout.home_status_card_sports_plan, null, false, component);
  }

  /**
   * Attaches to an already inflated view of this layout. The cast assumes the view came from
   * home_status_card_sports_plan.
   */
  public static HomeStatusCardSportsPlanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static HomeStatusCardSportsPlanBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    return (HomeStatusCardSportsPlanBinding)bind(component, view, R.layout.home_status_card_sports_plan);
  }
}
