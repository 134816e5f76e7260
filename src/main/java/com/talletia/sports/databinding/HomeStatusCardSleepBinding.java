/*
 * Gives typed access to the six text views of the sleep status card layout: a title, a summary, an
 * hour view and a minute view, and a companion text view for each of those two. It also provides
 * static factories that inflate the layout or bind a view that is already inflated. Inflate
 * overloads reach DataBindingUtil.inflate with R.layout.home_status_card_sleep, and bind overloads
 * reach the library's bind for it. Overloads without a component use DataBindingUtil's default.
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

public abstract class HomeStatusCardSleepBinding extends ViewDataBinding {
  @NonNull
  public final TextView sleepHours;

  @NonNull
  public final TextView sleepHoursText;

  @NonNull
  public final TextView sleepMinutes;

  @NonNull
  public final TextView sleepMinutesText;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  /**
   * Six views of the same type arrive by position, so the subclass's argument order is the only
   * thing that ties each field to its view.
   */
  protected HomeStatusCardSleepBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView sleepHours, TextView sleepHoursText, TextView sleepMinutes,
      TextView sleepMinutesText, TextView summary, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sleepHours = sleepHours;
    this.sleepHoursText = sleepHoursText;
    this.sleepMinutes = sleepMinutes;
    this.sleepMinutesText = sleepMinutesText;
    this.summary = summary;
    this.title = title;
  }

  @NonNull
  public static HomeStatusCardSleepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeStatusCardSleepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<HomeStatusCardSleepBinding>inflate(inflater, R.layout.home_status_card_sleep, root, attachToRoot, component);
  }

  @NonNull
  public static HomeStatusCardSleepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HomeStatusCardSleepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With no parent and attachToRoot false, the root comes back unattached, and the caller adds
    // it to a container.
    return DataBindingUtil.<HomeStatusCardSleepBinding>inflate(inflater, R.layout.home_status_card_sleep, null, false, component);
  }

  public static HomeStatusCardSleepBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static HomeStatusCardSleepBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The cast holds when the view is the root of home_status_card_sleep.
    return (HomeStatusCardSleepBinding)bind(component, view, R.layout.home_status_card_sleep);
  }
}
