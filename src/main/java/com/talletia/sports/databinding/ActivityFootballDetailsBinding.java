/*
 * Declares the data-binding holder for the activity_football_details layout. It keeps a final
 * reference to each identified view, including a nested map binding. It also keeps a set of
 * bindable workout values: distance, date, duration, calories, pace, speeds, steps, heart rate and
 * five *Mnt counts. The getters read the protected fields, while the setters are abstract and left
 * to a subclass. Instances are obtained through the static inflate and bind methods. These go
 * through DataBindingUtil with this layout's resource id and cast the result to this type.
 */
package com.talletia.sports.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talletia.mifavor.widget.TextViewZTE;
import com.talletia.sports.R;
import com.talletia.sports.widget.InterceptScrollView;

public abstract class ActivityFootballDetailsBinding extends ViewDataBinding {
  @NonNull
  public final TextView avgHr;

  @NonNull
  public final Barrier barrier5;

  @NonNull
  public final TextView calorieValue;

  @NonNull
  public final TextViewZTE distanceUnit;

  @NonNull
  public final TextViewZTE distanceValue;

  @NonNull
  public final TextView duration;

  /**
   * The included map section is exposed as its own binding rather than as a plain view, so its
   * views are reached through it.
   */
  @NonNull
  public final LayoutFootballDetailsMapBinding footballMapGroup;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final LinearLayout linearLayout4;

  @NonNull
  public final LinearLayout linearLayout5;

  @NonNull
  public final LinearLayout linearLayout6;

  @NonNull
  public final ProgressBar progressBar2;

  @NonNull
  public final ProgressBar progressBar3;

  @NonNull
  public final ProgressBar progressBar4;

  @NonNull
  public final ProgressBar progressBar5;

  @NonNull
  public final ProgressBar progressBar6;

  /**
   * The layout's root, typed as InterceptScrollView and stored under the name rootView.
   */
  @NonNull
  public final InterceptScrollView rootView;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView textView14;

  @NonNull
  public final TextView textView15;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final TextView textView17;

  @NonNull
  public final TextView textView18;

  @NonNull
  public final TextView textView19;

  @NonNull
  public final TextView textView24;

  @NonNull
  public final TextView textView25;

  @NonNull
  public final TextView textView26;

  @NonNull
  public final TextView textView27;

  @NonNull
  public final TextView textView28;

  @NonNull
  public final TextView textView31;

  @NonNull
  public final TextView textView32;

  @NonNull
  public final TextView textView33;

  @NonNull
  public final TextView textView34;

  @NonNull
  public final TextView textView35;

  @NonNull
  public final TextView textView36;

  @NonNull
  public final TextView textView37;

  @NonNull
  public final TextView textView38;

  @NonNull
  public final TextView textView40;

  @NonNull
  public final TextView textView42;

  @NonNull
  public final TextView textView44;

  @NonNull
  public final TextView textView45;

  @NonNull
  public final TextView textView46;

  @NonNull
  public final TextView textView47;

  @NonNull
  public final TextView textView48;

  @NonNull
  public final TextView textView49;

  @NonNull
  public final TextView textView50;

  @NonNull
  public final TextView textView51;

  @NonNull
  public final TextView textView52;

  @NonNull
  public final TextView textView53;

  @NonNull
  public final TextView textView54;

  @NonNull
  public final TextView textView55;

  @NonNull
  public final TextView textView56;

  @NonNull
  public final TextView textView57;

  @NonNull
  public final TextView textView58;

  @NonNull
  public final TextView textView59;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final TextViewZTE textViewZTE;

  @NonNull
  public final TextView textViewZTE1;

  /**
   * Bindable backing fields: the getters below read them, and they hold null for Strings and 0 for
   * ints until a setter stores a value.
   */
  @Bindable
  protected String mDistance;

  @Bindable
  protected String mFootballDate;

  @Bindable
  protected String mDurationString;

  /**
   * Duration is kept twice, as formatted text in mDurationString and as a raw second count here,
   * and nothing in this class keeps the two in step.
   */
  @Bindable
  protected int mDurationSecond;

  @Bindable
  protected int mCal;

  @Bindable
  protected String mAvgPace;

  @Bindable
  protected String mAvgSpeed;

  /**
   * Speeds and pace are held as preformatted strings, so units and rounding are decided by whoever
   * calls the setters.
   */
  @Bindable
  protected String mMinSpeed;

  @Bindable
  protected String mMaxSpeed;

  @Bindable
  protected int mStep;

  @Bindable
  protected int mAvgStepFrequency;

  /**
   * Heart-rate values are plain ints, and 0 is also their value before any setter runs, so a shown
   * 0 may mean not yet set.
   */
  @Bindable
  protected int mAvgHr;

  @Bindable
  protected int mMinHr;

  @Bindable
  protected int mMaxHr;

  /**
   * Each *Mnt value is a plain int with no range or sum check here, so its meaning and units come
   * from the caller.
   */
  @Bindable
  protected int mExtremeMnt;

  @Bindable
  protected int mAnaerobicMnt;

  @Bindable
  protected int mAerobicMnt;

  @Bindable
  protected int mFatBurningMnt;

  @Bindable
  protected int mWarmUpMnt;

  /**
   * Only a subclass calls this; _localFieldCount is passed straight to the base class, which uses
   * it to size its tracking of observable local fields.
   */
  protected ActivityFootballDetailsBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView avgHr, Barrier barrier5, TextView calorieValue,
      TextViewZTE distanceUnit, TextViewZTE distanceValue, TextView duration,
      LayoutFootballDetailsMapBinding footballMapGroup, Guideline guideline3, ImageView imageView2,
      ImageView imageView3, LinearLayout linearLayout, LinearLayout linearLayout2,
      LinearLayout linearLayout3, LinearLayout linearLayout4, LinearLayout linearLayout5,
      LinearLayout linearLayout6, ProgressBar progressBar2, ProgressBar progressBar3,
      ProgressBar progressBar4, ProgressBar progressBar5, ProgressBar progressBar6,
      InterceptScrollView rootView, TextView textView12, TextView textView13, TextView textView14,
      TextView textView15, TextView textView16, TextView textView17, TextView textView18,
      TextView textView19, TextView textView24, TextView textView25, TextView textView26,
      TextView textView27, TextView textView28, TextView textView31, TextView textView32,
      TextView textView33, TextView textView34, TextView textView35, TextView textView36,
      TextView textView37, TextView textView38, TextView textView40, TextView textView42,
      TextView textView44, TextView textView45, TextView textView46, TextView textView47,
      TextView textView48, TextView textView49, TextView textView50, TextView textView51,
      TextView textView52, TextView textView53, TextView textView54, TextView textView55,
      TextView textView56, TextView textView57, TextView textView58, TextView textView59,
      TextView textView7, TextView textView9, TextViewZTE textViewZTE, TextView textViewZTE1) {
    // The base constructor must run first, because it records the root view and binding component
    // that the rest of the binding relies on.
    super(_bindingComponent, _root, _localFieldCount);
    this.avgHr = avgHr;
    this.barrier5 = barrier5;
    this.calorieValue = calorieValue;
    this.distanceUnit = distanceUnit;
    this.distanceValue = distanceValue;
    this.duration = duration;
    this.footballMapGroup = footballMapGroup;
    // Links the included map binding to this one, so that its rebinds are scheduled through this
    // parent binding.
    setContainedBinding(this.footballMapGroup);
    this.guideline3 = guideline3;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.linearLayout = linearLayout;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
    this.linearLayout4 = linearLayout4;
    this.linearLayout5 = linearLayout5;
    this.linearLayout6 = linearLayout6;
    this.progressBar2 = progressBar2;
    this.progressBar3 = progressBar3;
    this.progressBar4 = progressBar4;
    this.progressBar5 = progressBar5;
    this.progressBar6 = progressBar6;
    this.rootView = rootView;
    this.textView12 = textView12;
    this.textView13 = textView13;
    this.textView14 = textView14;
    this.textView15 = textView15;
    this.textView16 = textView16;
    this.textView17 = textView17;
    this.textView18 = textView18;
    this.textView19 = textView19;
    this.textView24 = textView24;
    this.textView25 = textView25;
    this.textView26 = textView26;
    this.textView27 = textView27;
    this.textView28 = textView28;
    this.textView31 = textView31;
    this.textView32 = textView32;
    this.textView33 = textView33;
    this.textView34 = textView34;
    this.textView35 = textView35;
    this.textView36 = textView36;
    this.textView37 = textView37;
    this.textView38 = textView38;
    this.textView40 = textView40;
    this.textView42 = textView42;
    this.textView44 = textView44;
    this.textView45 = textView45;
    this.textView46 = textView46;
    this.textView47 = textView47;
    this.textView48 = textView48;
    this.textView49 = textView49;
    this.textView50 = textView50;
    this.textView51 = textView51;
    this.textView52 = textView52;
    this.textView53 = textView53;
    this.textView54 = textView54;
    this.textView55 = textView55;
    this.textView56 = textView56;
    this.textView57 = textView57;
    this.textView58 = textView58;
    this.textView59 = textView59;
    this.textView7 = textView7;
    this.textView9 = textView9;
    this.textViewZTE = textViewZTE;
    this.textViewZTE1 = textViewZTE1;
  }

  /**
   * Each getter returns the field as last stored, or null or 0 if nothing was set, with no
   * formatting or conversion.
   */
  @Nullable
  public String getDistance() {
    return mDistance;
  }

  @Nullable
  public String getFootballDate() {
    return mFootballDate;
  }

  @Nullable
  public String getDurationString() {
    return mDurationString;
  }

  /**
   * Raw seconds as an int, unlike getDurationString, which returns text.
   */
  public int getDurationSecond() {
    return mDurationSecond;
  }

  public int getCal() {
    return mCal;
  }

  @Nullable
  public String getAvgPace() {
    return mAvgPace;
  }

  @Nullable
  public String getAvgSpeed() {
    return mAvgSpeed;
  }

  @Nullable
  public String getMinSpeed() {
    return mMinSpeed;
  }

  @Nullable
  public String getMaxSpeed() {
    return mMaxSpeed;
  }

  public int getStep() {
    return mStep;
  }

  public int getAvgStepFrequency() {
    return mAvgStepFrequency;
  }

  public int getAvgHr() {
    return mAvgHr;
  }

  public int getMinHr() {
    return mMinHr;
  }

  public int getMaxHr() {
    return mMaxHr;
  }

  public int getExtremeMnt() {
    return mExtremeMnt;
  }

  public int getAnaerobicMnt() {
    return mAnaerobicMnt;
  }

  public int getAerobicMnt() {
    return mAerobicMnt;
  }

  public int getFatBurningMnt() {
    return mFatBurningMnt;
  }

  public int getWarmUpMnt() {
    return mWarmUpMnt;
  }

  /**
   * The setters are abstract, and since the getters read the m-prefixed fields, an implementation
   * must store each value there.
   */
  public abstract void setDistance(@Nullable String Distance);

  public abstract void setFootballDate(@Nullable String FootballDate);

  public abstract void setDurationString(@Nullable String DurationString);

  /**
   * Takes a whole count of seconds; any text form of the duration goes through setDurationString
   * instead.
   */
  public abstract void setDurationSecond(int DurationSecond);

  public abstract void setCal(int cal);

  public abstract void setAvgPace(@Nullable String AvgPace);

  public abstract void setAvgSpeed(@Nullable String AvgSpeed);

  public abstract void setMinSpeed(@Nullable String MinSpeed);

  public abstract void setMaxSpeed(@Nullable String MaxSpeed);

  public abstract void setStep(int step);

  public abstract void setAvgStepFrequency(int AvgStepFrequency);

  public abstract void setAvgHr(int AvgHr);

  public abstract void setMinHr(int MinHr);

  public abstract void setMaxHr(int MaxHr);

  public abstract void setExtremeMnt(int ExtremeMnt);

  public abstract void setAnaerobicMnt(int AnaerobicMnt);

  public abstract void setAerobicMnt(int AerobicMnt);

  public abstract void setFatBurningMnt(int FatBurningMnt);

  public abstract void setWarmUpMnt(int WarmUpMnt);

  /**
   * Uses DataBindingUtil's default binding component, which may be null. When attachToRoot is
   * true, the new root is added to root.
   */
  @NonNull
  public static ActivityFootballDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFootballDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on DataBindingUtil returning the binding class it maps to
    // activity_football_details, which is this type or a subclass.
    return (ActivityFootballDetailsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_football_details, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates with no parent, so no layout params are computed against a container for the root
   * view.
   */
  @NonNull
  public static ActivityFootballDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFootballDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Passes null and false for parent and attach, which is why the result must be added to a view
    // tree by the caller.
    return (ActivityFootballDetailsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_football_details, null, false, bindingComponent);
  }

  /**
   * The view must be the root of a hierarchy inflated from activity_football_details, because
   * binding is resolved by that layout id.
   */
  public static ActivityFootballDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityFootballDetailsBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Goes through ViewDataBinding's own bind with this layout id and casts the result, like
    // inflate, but without a @NonNull promise on the return.
    return (ActivityFootballDetailsBinding)bind(bindingComponent, view, R.layout.activity_football_details);
  }
}
