/*
 * Holds typed references to the heart rate screen's views, plus a bindable handlers object of type
 * HeartRateContentFragment. Four of the view groups, for average, highest, lowest and resting
 * rate, each consist of a ConstraintLayout container with label, unit and value texts. The rest
 * are a general container, a range text with its LinearLayout container, and a HeartRateView. The
 * inflate and bind overloads resolve to the heart_rate_frag layout and return its concrete binding
 * cast to this type, using DataBindingUtil's default component when none is given. setHandlers is
 * left abstract, so the concrete binding decides how a new handler is stored and applied.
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
import com.talletia.sports.home.health.heart.HeartRateContentFragment;
import com.talletia.sports.widget.HeartRateView;

public abstract class HeartRateFragBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout averageRateContainer;

  @NonNull
  public final TextViewZTE averageRateLabel;

  @NonNull
  public final TextViewZTE averageRateUnit;

  @NonNull
  public final TextViewZTE averageRateValue;

  @NonNull
  public final ConstraintLayout generalRateContainer;

  /**
   * Unlike the other text fields this is a plain TextView, so only TextView methods are available
   * on it.
   */
  @NonNull
  public final TextView heartRateRange;

  @NonNull
  public final LinearLayout heartRateRangeContainer;

  @NonNull
  public final HeartRateView heartRateView;

  @NonNull
  public final ConstraintLayout highestRateContainer;

  @NonNull
  public final TextViewZTE highestRateLabel;

  @NonNull
  public final TextViewZTE highestRateUnit;

  @NonNull
  public final TextViewZTE highestRateValue;

  @NonNull
  public final ConstraintLayout lowestRateContainer;

  @NonNull
  public final TextViewZTE lowestRateLabel;

  @NonNull
  public final TextViewZTE lowestRateUnit;

  @NonNull
  public final TextViewZTE lowestRateValue;

  @NonNull
  public final ConstraintLayout restingRateContainer;

  @NonNull
  public final TextViewZTE restingRateLabel;

  @NonNull
  public final TextViewZTE restingRateUnit;

  @NonNull
  public final TextViewZTE restingRateValue;

  @Bindable
  protected HeartRateContentFragment mHandlers;

  /**
   * The twenty views arrive in the same order as the fields above and are each stored once; the
   * handlers field is not a parameter and starts out null.
   */
  protected HeartRateFragBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout averageRateContainer,
      TextViewZTE averageRateLabel, TextViewZTE averageRateUnit, TextViewZTE averageRateValue,
      ConstraintLayout generalRateContainer, TextView heartRateRange,
      LinearLayout heartRateRangeContainer, HeartRateView heartRateView,
      ConstraintLayout highestRateContainer, TextViewZTE highestRateLabel,
      TextViewZTE highestRateUnit, TextViewZTE highestRateValue,
      ConstraintLayout lowestRateContainer, TextViewZTE lowestRateLabel,
      TextViewZTE lowestRateUnit, TextViewZTE lowestRateValue,
      ConstraintLayout restingRateContainer, TextViewZTE restingRateLabel,
      TextViewZTE restingRateUnit, TextViewZTE restingRateValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.averageRateContainer = averageRateContainer;
    this.averageRateLabel = averageRateLabel;
    this.averageRateUnit = averageRateUnit;
    this.averageRateValue = averageRateValue;
    this.generalRateContainer = generalRateContainer;
    this.heartRateRange = heartRateRange;
    this.heartRateRangeContainer = heartRateRangeContainer;
    this.heartRateView = heartRateView;
    this.highestRateContainer = highestRateContainer;
    this.highestRateLabel = highestRateLabel;
    this.highestRateUnit = highestRateUnit;
    this.highestRateValue = highestRateValue;
    this.lowestRateContainer = lowestRateContainer;
    this.lowestRateLabel = lowestRateLabel;
    this.lowestRateUnit = lowestRateUnit;
    this.lowestRateValue = lowestRateValue;
    this.restingRateContainer = restingRateContainer;
    this.restingRateLabel = restingRateLabel;
    this.restingRateUnit = restingRateUnit;
    this.restingRateValue = restingRateValue;
  }

  /**
   * The parameter is nullable, so null is an accepted value here.
   */
  public abstract void setHandlers(@Nullable HeartRateContentFragment Handlers);

  @Nullable
  public HeartRateContentFragment getHandlers() {
    // Returns mHandlers, which stays null unless the concrete binding has stored a handler in it.
    return mHandlers;
  }

  @NonNull
  public static HeartRateFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and defers to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HeartRateFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // When attachToRoot is false, root only supplies layout parameters and the returned tree is
    // not added to it.
    return (HeartRateFragBinding)DataBindingUtil.<HeartRateFragBinding>inflate(inflater, R.layout.heart_rate_frag, root, attachToRoot, component);
  }

  @NonNull
  public static HeartRateFragBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HeartRateFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // A null parent and false give a detached tree without parent layout parameters.
    return (HeartRateFragBinding)DataBindingUtil.<HeartRateFragBinding>inflate(inflater, R.layout.heart_rate_frag, null, false, component);
  }

  public static HeartRateFragBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static HeartRateFragBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Binding is requested for heart_rate_frag, so the view should be the root inflated from that
    // layout.
    return (HeartRateFragBinding)bind(component, view, R.layout.heart_rate_frag);
  }
}
