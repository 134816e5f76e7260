/*
 * Base binding type for the home_sports_card_bottom2 layout. It holds five text view references
 * and four bindable values: view model, target calorie, today calorie and today duration. inflate
 * and bind create a binding through DataBindingUtil, either by inflating the layout or by wrapping
 * an existing view. The concrete subclass implements the abstract setters and keeps the texts in
 * step with the fields that these getters return.
 */
package com.talletia.sports.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
 *  HomeSportCard 中累积时长和卡路里部分
 *
 */
public abstract class HomeSportsCardBottom2Binding extends ViewDataBinding {
    /**
     * Each reference is assigned once in the constructor and is not reassigned.
     */
    @NonNull
    public final com.talletia.mifavor.widget.TextViewZTE calorieValue;
    @NonNull
    public final com.talletia.mifavor.widget.TextViewZTE summary;
    @NonNull
    public final com.talletia.mifavor.widget.TextViewZTE timeTitle;
    @NonNull
    public final com.talletia.mifavor.widget.TextViewZTE timeValue;
    @NonNull
    public final com.talletia.mifavor.widget.TextViewZTE title;
    /**
     * Values are 0, or null for the view model, until the first setter call.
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
     * All five view parameters share one type, so the subclass must pass its slots in exactly this
     * order; a swap compiles but binds the wrong view.
     */
    protected HomeSportsCardBottom2Binding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextViewZTE calorieValue
        , TextViewZTE summary
        , TextViewZTE timeTitle
        , TextViewZTE timeValue
        , TextViewZTE title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.calorieValue = calorieValue;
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

    /**
     * The setters are abstract so that the subclass can mark its dirty bit and request a rebind as
     * well as store the value.
     */
    public abstract void setTargetCalorie(int targetCalorie);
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
     * attachToRoot decides whether the inflated view is added to root. Root may be null.
     */
    @NonNull
    public static HomeSportsCardBottom2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HomeSportsCardBottom2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return DataBindingUtil.<HomeSportsCardBottom2Binding>inflate(inflater, R.layout.home_sports_card_bottom2, root, attachToRoot, component);
    }
    /**
     * With no parent, the inflated tree is detached and has no parent layout params.
     */
    @NonNull
    public static HomeSportsCardBottom2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HomeSportsCardBottom2Binding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return DataBindingUtil.<HomeSportsCardBottom2Binding>inflate(inflater, R.layout.home_sports_card_bottom2, null, false, component);
    }
    public static HomeSportsCardBottom2Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Casts the result of ViewDataBinding.bind for layout home_sports_card_bottom2, so the view
     * must come from that layout.
     */
    public static HomeSportsCardBottom2Binding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        return (HomeSportsCardBottom2Binding)bind(component, view, R.layout.home_sports_card_bottom2);
    }

}
