/*
 * Declares the typed view references and bindable values for the card layout that shows calories
 * and accumulated time, plus static factories that create a binding for
 * R.layout.home_ports_card_bottom. inflate builds a new view tree from that layout, while bind
 * wraps a view that is already inflated; both go through DataBindingUtil. Subclasses implement the
 * abstract setters, which also update the views, and the getters here read the same protected
 * fields.
 */
package com.talletia.sports.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.talletia.mifavor.widget.TextViewZTE;
import com.talletia.sports.R;
import com.talletia.sports.home.health.model.HomeSportCardViewModel;

/**
 *  HomeSportCard 中卡路里和累积时长部分
 *
 */
public abstract class HomePortsCardBottomBinding extends ViewDataBinding {
    /**
     * View references are final. The constructor sets each one once from the slots its subclass
     * looked up.
     */
    @NonNull
    public final RelativeLayout calorieInfoGroup;
    @NonNull
    public final TextViewZTE calorieValue;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline guideline;
    @NonNull
    public final androidx.constraintlayout.widget.Barrier horizontalBarrier;
    @NonNull
    public final com.talletia.mifavor.widget.TextViewZTE summary;
    @NonNull
    public final com.talletia.mifavor.widget.TextViewZTE timeTitle;
    @NonNull
    public final com.talletia.mifavor.widget.TextViewZTE timeValue;
    @NonNull
    public final com.talletia.mifavor.widget.TextViewZTE title;
    /**
     * The bindable values are protected so that subclass setters can write them directly. The ints
     * read 0 until a setter runs.
     */
    @Bindable
    protected HomeSportCardViewModel mSportsViewModel;
    @Bindable
    protected int mTargetCalorie;
    @Bindable
    protected int mTodayCalorie;
    @Bindable
    protected int mTodayDuration;

    /**
     * _localFieldCount goes to ViewDataBinding as the number of observable fields to track. The
     * views are matched by position, and several parameters share one type, so swapping two
     * arguments in a subclass call still compiles but binds the wrong view.
     */
    protected HomePortsCardBottomBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout calorieInfoGroup
        , TextViewZTE calorieValue
        , androidx.constraintlayout.widget.Guideline guideline
        , androidx.constraintlayout.widget.Barrier horizontalBarrier
        , TextViewZTE summary
        , TextViewZTE timeTitle
        , TextViewZTE timeValue
        , TextViewZTE title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.calorieInfoGroup = calorieInfoGroup;
        this.calorieValue = calorieValue;
        this.guideline = guideline;
        this.horizontalBarrier = horizontalBarrier;
        this.summary = summary;
        this.timeTitle = timeTitle;
        this.timeValue = timeValue;
        this.title = title;
    }

    public abstract void setSportsViewModel(@Nullable HomeSportCardViewModel sportsViewModel);
    @Nullable
    public HomeSportCardViewModel getSportsViewModel() {
        return mSportsViewModel;
    }

    public abstract void setTargetCalorie(int targetCalorie);
    /**
     * Returns the last value stored by the matching setter; no expression is evaluated here.
     */
    public int getTodayCalorie() {
        return mTodayCalorie;
    }
    public abstract void setTodayCalorie(int todayCalorie);
    public int getTargetCalorie() {
        return mTargetCalorie;
    }
    public abstract void setTodayDuration(int todayDuration);
    public int getTodayDuration() {
        return mTodayDuration;
    }

    /**
     * With attachToRoot false, root only supplies layout params, and the returned binding's root
     * view is not added to it.
     */
    @NonNull
    public static HomePortsCardBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HomePortsCardBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return DataBindingUtil.<HomePortsCardBottomBinding>inflate(inflater, R.layout.home_ports_card_bottom, root, attachToRoot, component);
    }
    /**
     * Passes a null parent, so the inflated tree is detached and gets no layout params from a
     * container.
     */
    @NonNull
    public static HomePortsCardBottomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HomePortsCardBottomBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return DataBindingUtil.<HomePortsCardBottomBinding>inflate(inflater, R.layout.home_ports_card_bottom, null, false, component);
    }
    /**
     * The view is expected to have been inflated from home_ports_card_bottom, since the result of
     * ViewDataBinding.bind is cast to this type.
     */
    public static HomePortsCardBottomBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static HomePortsCardBottomBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        return (HomePortsCardBottomBinding)bind(component, view, R.layout.home_ports_card_bottom);
    }

}
