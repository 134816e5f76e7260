/*
 * Gives typed access to five views of the simple_frame_layout layout: a view pager, a segment
 * background container, the selected-segment background image, a segment selector and a scroll
 * view. The static inflate overloads build that layout through DataBindingUtil, and bind wraps a
 * view that was already inflated from it. Overloads without a component pass the default one on. A
 * subclass finds the views and passes them to the protected constructor, which stores them in
 * final fields.
 */
package com.talletia.sports.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.talletia.sports.R;

public abstract class SimpleFrameLayoutBinding extends androidx.databinding.ViewDataBinding {
    /**
     * Every field is final, non-null and set once in the constructor from the view the subclass
     * supplies.
     */
    @NonNull
    public final com.talletia.sports.widget.MyViewPager mainHealthViewpager;
    @NonNull
    public final android.widget.FrameLayout segmentItemBgContainer;
    @NonNull
    public final android.widget.ImageView segmentSelectedItemBg;
    @NonNull
    public final com.talletia.sports.widget.SegmentSelector segmentSelector;
    @NonNull
    public final com.talletia.sports.widget.SegmentScrollView viewTypeSelector;
    protected SimpleFrameLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , com.talletia.sports.widget.MyViewPager mainHealthViewpager, android.widget.FrameLayout segmentItemBgContainer
        , android.widget.ImageView segmentSelectedItemBg, com.talletia.sports.widget.SegmentSelector segmentSelector
        , com.talletia.sports.widget.SegmentScrollView viewTypeSelector) {
        // The subclass for this layout passes 0 local fields, so no observables are watched.
        super(_bindingComponent, _root, _localFieldCount);
        this.mainHealthViewpager = mainHealthViewpager;
        this.segmentItemBgContainer = segmentItemBgContainer;
        this.segmentSelectedItemBg = segmentSelectedItemBg;
        this.segmentSelector = segmentSelector;
        this.viewTypeSelector = viewTypeSelector;
    }

    @NonNull
    public static SimpleFrameLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component set on DataBindingUtil.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SimpleFrameLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent component) {
        // With attachToRoot false, root supplies only layout parameters and the inflated view is
        // not added to it.
        return (SimpleFrameLayoutBinding)androidx.databinding.DataBindingUtil.<SimpleFrameLayoutBinding>inflate(inflater, R.layout.simple_frame_layout, root, attachToRoot, component);
    }
    @NonNull
    public static SimpleFrameLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SimpleFrameLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable androidx.databinding.DataBindingComponent component) {
        // Inflates with no parent and without attaching, so no container supplies layout
        // parameters.
        return (SimpleFrameLayoutBinding)androidx.databinding.DataBindingUtil.<SimpleFrameLayoutBinding>inflate(inflater, R.layout.simple_frame_layout, null, false, component);
    }
    public static SimpleFrameLayoutBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static SimpleFrameLayoutBinding bind(@NonNull View view, @Nullable androidx.databinding.DataBindingComponent component) {
        // The cast succeeds only for a view inflated from simple_frame_layout.
        return (SimpleFrameLayoutBinding)bind(component, view, R.layout.simple_frame_layout);
    }
}
