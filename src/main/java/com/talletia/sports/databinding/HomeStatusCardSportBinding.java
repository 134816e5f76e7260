/*
 * Gives typed access to the home_status_card_sport layout. Public final fields expose its views
 * and two nested include bindings. @Bindable fields hold the values the card shows, and the static
 * inflate and bind methods create or attach an instance through DataBindingUtil. The concrete
 * subclass implements the abstract setters and turns the stored values into view state, while the
 * getters here only read those fields back.
 */
package com.talletia.sports.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.talletia.mifavor.widget.TextViewZTE;
import com.talletia.sports.R;
import com.talletia.sports.home.health.model.HomeSportCardViewModel;
import com.talletia.sports.home.health.model.HomeTitleViewModel;
import com.talletia.sports.widget.CircleProgressBar;

@SuppressWarnings("unchecked")
public abstract class HomeStatusCardSportBinding extends androidx.databinding.ViewDataBinding {
  /**
   * Binding of the included bottom layout. The constructor registers it as a contained binding, so
   * it is scheduled and rebound together with this card.
   */
  @NonNull
  public final HomeSportsCardBottom2Binding bottom;
  @NonNull
  public final LinearLayout footballRecord;
  @NonNull
  public final TextView healthReached;
  @NonNull
  public final CircleProgressBar sportCircleProgressBar;
  @NonNull
  public final LinearLayout stepContainer;
  @NonNull
  public final HomeStatusCardTitleBinding title;
  @NonNull
  public final TextView todaySportStep;
  @NonNull
  public final TextView todayStepValue;
  @NonNull
  public final TextViewZTE value;
  /**
   * The bindable values are written only by the subclass setters. Each getter below returns the
   * last value set, which is 0 or null before any call.
   */
  @Bindable
  protected int mFootballCount;

  @Bindable
  protected int mFootballDays;

  @Bindable
  protected int mProgress;

  @Bindable
  protected int mTargetStep;

  @Bindable
  protected HomeSportCardViewModel mViewmodel;

  @Bindable
  protected int mTodayStep;

  @Bindable
  protected HomeTitleViewModel mTitleViewModel;

  /**
   * Receives views that the subclass has already located in the inflated hierarchy and stores each
   * one as given.
   */
  protected HomeStatusCardSportBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      HomeSportsCardBottom2Binding bottom, LinearLayout footballRecord, TextView healthReached,
      CircleProgressBar sportCircleProgressBar, LinearLayout stepContainer,
      HomeStatusCardTitleBinding title, TextView todaySportStep, TextView todayStepValue,
      TextViewZTE value) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottom = bottom;
    // Links the include to this binding as its parent. This happens for both includes, bottom and
    // title, and for no other field.
    setContainedBinding(this.bottom);
    this.footballRecord = footballRecord;
    this.healthReached = healthReached;
    this.sportCircleProgressBar = sportCircleProgressBar;
    this.stepContainer = stepContainer;
    this.title = title;
    setContainedBinding(this.title);
    this.todaySportStep = todaySportStep;
    this.todayStepValue = todayStepValue;
    this.value = value;
  }

  /**
   * Returns the stored reference only. The title include is filled from viewmodel.titleViewModel
   * in the subclass, so this value can differ from what is shown.
   */
  public @Nullable HomeTitleViewModel getTitleViewModel() {
    return mTitleViewModel;
  }

  public abstract void setTargetStep(int setTargetStep);

  public abstract void setTodayStep(int setTodayStep);

  public abstract void setProgress(int setProgress);

  public int getTargetStep() {
    return mTargetStep;
  }

  public int getTodayStep() {
    return mTodayStep;
  }

  public int getProgress() {
    return mProgress;
  }

  public abstract void setViewmodel(@Nullable HomeSportCardViewModel setViewmodel);

  public @Nullable HomeSportCardViewModel getViewmodel() {
    return mViewmodel;
  }

  public abstract void setFootballCount(int setFootballCount);

  public abstract void setFootballDays(int setFootballDays);

  public int getFootballCount() {
    return mFootballCount;
  }

  public int getFootballDays() {
    return mFootballDays;
  }

  public abstract void setTitleViewModel(@Nullable HomeTitleViewModel setTitleViewModel);

  /**
   * Inflates the card with the default binding component. With attachToRoot true the view is added
   * to root; otherwise root only supplies layout parameters.
   */
  @NonNull
  public static HomeStatusCardSportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeStatusCardSportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<HomeStatusCardSportBinding>inflate(inflater, R.layout.home_status_card_sport, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the root view gets no layout parameters from a container until
   * it is added to one.
   */
  @NonNull
  public static HomeStatusCardSportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeStatusCardSportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<HomeStatusCardSportBinding>inflate(inflater, R.layout.home_status_card_sport, null, false, component);
  }

  /**
   * Binds to a view already inflated from home_status_card_sport. The cast in the two-argument
   * form relies on that layout id.
   */
  public static HomeStatusCardSportBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static HomeStatusCardSportBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (HomeStatusCardSportBinding)bind(component, view, R.layout.home_status_card_sport);
  }
}
