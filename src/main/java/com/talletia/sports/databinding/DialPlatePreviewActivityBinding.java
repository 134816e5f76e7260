/*
 * Declares typed handles for the dial preview screen's views, namely a use button, two images, a
 * progress bar and its text, along with the static ways to obtain them. Every inflate overload
 * ends in DataBindingUtil.inflate with the dial_plate_preview_activity layout. The bind overloads
 * wrap a view that was already inflated from that layout. Both paths return that layout's concrete
 * binding, cast to this type, and the overloads without a component argument fill in
 * DataBindingUtil's default component.
 */
package com.talletia.sports.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talletia.mifavor.widget.ButtonZTE;
import com.talletia.mifavor.widget.TextViewZTE;
import com.talletia.sports.R;

public abstract class DialPlatePreviewActivityBinding extends ViewDataBinding {
  @NonNull
  public final ButtonZTE buttonUse;

  @NonNull
  public final ImageView dialPlatePreviewImg;

  @NonNull
  public final ImageView dialPreviewBg;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextViewZTE progressText;

  /**
   * The view references arrive already resolved from the layout; _localFieldCount tells the base
   * class how many observable fields to track, and the implementation shown passes 0.
   */
  protected DialPlatePreviewActivityBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ButtonZTE buttonUse, ImageView dialPlatePreviewImg, ImageView dialPreviewBg,
      ProgressBar progressBar, TextViewZTE progressText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonUse = buttonUse;
    this.dialPlatePreviewImg = dialPlatePreviewImg;
    this.dialPreviewBg = dialPreviewBg;
    this.progressBar = progressBar;
    this.progressText = progressText;
  }

  @NonNull
  public static DialPlatePreviewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload so that every root-taking inflate shares one code
    // path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialPlatePreviewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // When attachToRoot is false, root only supplies layout parameters and the returned tree is
    // not added to it.
    return (DialPlatePreviewActivityBinding)DataBindingUtil.<DialPlatePreviewActivityBinding>inflate(inflater, R.layout.dial_plate_preview_activity, root, attachToRoot, component);
  }

  @NonNull
  public static DialPlatePreviewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialPlatePreviewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // A null parent with false creates a detached tree whose root gets no parent layout
    // parameters.
    return (DialPlatePreviewActivityBinding)DataBindingUtil.<DialPlatePreviewActivityBinding>inflate(inflater, R.layout.dial_plate_preview_activity, null, false, component);
  }

  public static DialPlatePreviewActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static DialPlatePreviewActivityBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Binding is requested for this layout id, so the view passed in should be the root inflated
    // from dial_plate_preview_activity.
    return (DialPlatePreviewActivityBinding)bind(component, view, R.layout.dial_plate_preview_activity);
  }
}
