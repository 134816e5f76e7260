/*
 * Exposes typed handles for the gallery dial screen. These are a preview image and its container,
 * two pattern options that each have a container and an image, a list of default dials, a use
 * button, and a progress bar with its text. Every static inflate method reaches
 * DataBindingUtil.inflate for gallery_dial_plate_activity, while bind attaches to a view already
 * inflated from that layout. Both return the layout's concrete binding cast to this type. Callers
 * that omit a component get DataBindingUtil's default one. No variables are declared, so callers
 * set up the views through these fields rather than through binding expressions.
 */
package com.talletia.sports.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talletia.mifavor.androidx.widget.RecyclerView;
import com.talletia.mifavor.widget.ButtonZTE;
import com.talletia.mifavor.widget.TextViewZTE;
import com.talletia.sports.R;

public abstract class GalleryDialPlateActivityBinding extends ViewDataBinding {
  @NonNull
  public final ButtonZTE buttonUse;

  /**
   * RecyclerView here is the class imported from the mifavor androidx widget package, not the one
   * from the AndroidX library, so code using this field must use that package's adapter and layout
   * manager types.
   */
  @NonNull
  public final RecyclerView defaultDialRecyclerView;

  @NonNull
  public final TextViewZTE dialBgText;

  @NonNull
  public final ImageView dialPreview;

  @NonNull
  public final FrameLayout dialPreviewContainer;

  /**
   * Each pattern option is exposed as a FrameLayout container field plus an ImageView field, and
   * pattern 2 repeats the same pair.
   */
  @NonNull
  public final FrameLayout pattern1Container;

  @NonNull
  public final ImageView pattern1Image;

  @NonNull
  public final FrameLayout pattern2Container;

  @NonNull
  public final ImageView pattern2Image;

  @NonNull
  public final LinearLayout patternContainer;

  @NonNull
  public final TextViewZTE patternText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextViewZTE progressText;

  /**
   * Stores all thirteen view references in parameter order; the implementation fills these
   * parameters from scattered slots, so any change to this parameter list must be matched there.
   */
  protected GalleryDialPlateActivityBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ButtonZTE buttonUse, RecyclerView defaultDialRecyclerView,
      TextViewZTE dialBgText, ImageView dialPreview, FrameLayout dialPreviewContainer,
      FrameLayout pattern1Container, ImageView pattern1Image, FrameLayout pattern2Container,
      ImageView pattern2Image, LinearLayout patternContainer, TextViewZTE patternText,
      ProgressBar progressBar, TextViewZTE progressText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonUse = buttonUse;
    this.defaultDialRecyclerView = defaultDialRecyclerView;
    this.dialBgText = dialBgText;
    this.dialPreview = dialPreview;
    this.dialPreviewContainer = dialPreviewContainer;
    this.pattern1Container = pattern1Container;
    this.pattern1Image = pattern1Image;
    this.pattern2Container = pattern2Container;
    this.pattern2Image = pattern2Image;
    this.patternContainer = patternContainer;
    this.patternText = patternText;
    this.progressBar = progressBar;
    this.progressText = progressText;
  }

  @NonNull
  public static GalleryDialPlateActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component so the four-argument overload does all the work.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GalleryDialPlateActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // When attachToRoot is false, root only supplies layout parameters and the returned tree stays
    // detached.
    return (GalleryDialPlateActivityBinding)DataBindingUtil.<GalleryDialPlateActivityBinding>inflate(inflater, R.layout.gallery_dial_plate_activity, root, attachToRoot, component);
  }

  @NonNull
  public static GalleryDialPlateActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GalleryDialPlateActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // A null parent and false produce a detached tree without parent layout parameters.
    return (GalleryDialPlateActivityBinding)DataBindingUtil.<GalleryDialPlateActivityBinding>inflate(inflater, R.layout.gallery_dial_plate_activity, null, false, component);
  }

  public static GalleryDialPlateActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static GalleryDialPlateActivityBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Binding is requested for gallery_dial_plate_activity, so the view should be the root
    // inflated from that layout.
    return (GalleryDialPlateActivityBinding)bind(component, view, R.layout.gallery_dial_plate_activity);
  }
}
