/*
 * Holds typed references to the four text views of the blood-oxygen status card layout and offers
 * static factories that either inflate that layout or wrap a view that is already inflated. Every
 * inflate overload ends in DataBindingUtil.inflate with R.layout.home_status_card_blood_oxygen.
 * Both bind overloads end in the library's bind for the same layout, so the concrete subclass
 * receives the views. Callers that pass no component get DataBindingUtil's default one.
 */
package com.talletia.sports.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;

public abstract class HomeStatusCardBloodOxygenBinding extends ViewDataBinding {
  @NonNull
  public final TextView bloodOxygen;

  @NonNull
  public final TextView bloodOxygenValue;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView unit;

  /**
   * The subclass supplies the views already cast from its binding slots. Its argument order must
   * match this parameter list: all four views share one type, so a swap would still compile but
   * would show text in the wrong view.
   */
  protected HomeStatusCardBloodOxygenBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView bloodOxygen, TextView bloodOxygenValue, TextView time,
      TextView unit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bloodOxygen = bloodOxygen;
    this.bloodOxygenValue = bloodOxygenValue;
    this.time = time;
    this.unit = unit;
  }

  @NonNull
  public static HomeStatusCardBloodOxygenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeStatusCardBloodOxygenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<HomeStatusCardBloodOxygenBinding>inflate(inflater, R.layout.home_status_card_blood_oxygen, root, attachToRoot, component);
  }

  @NonNull
  public static HomeStatusCardBloodOxygenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null parent and attachToRoot false, so the card comes back detached and without
   * layout parameters from a parent. Use the three-argument overload when the parent is known.
   */
  @NonNull
  public static HomeStatusCardBloodOxygenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<HomeStatusCardBloodOxygenBinding>inflate(inflater, R.layout.home_status_card_blood_oxygen, null, false, component);
  }

  public static HomeStatusCardBloodOxygenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static HomeStatusCardBloodOxygenBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    return (HomeStatusCardBloodOxygenBinding)bind(component, view, R.layout.home_status_card_blood_oxygen);
  }
}
