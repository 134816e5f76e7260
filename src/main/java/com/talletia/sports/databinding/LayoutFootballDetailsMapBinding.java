/*
 * Gives typed access to four views of the layout_football_details_map layout: a heat map image, a
 * loading panel, the map container and a map view. The static inflate overloads build that layout
 * through DataBindingUtil, using the default binding component unless one is passed. bind wraps a
 * view that was already inflated from the same layout. A concrete subclass finds the views and
 * passes them to the protected constructor, which stores them in final fields.
 */
package com.talletia.sports.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.talletia.sports.R;

public abstract class LayoutFootballDetailsMapBinding extends androidx.databinding.ViewDataBinding {
    /**
     * Each field is set once in the constructor from the view the subclass looked up, and is
     * declared non-null.
     */
    @NonNull
    public final com.talletia.sports.widget.RatioImageView heatMapView;
    @NonNull
    public final android.widget.LinearLayout loading;
    @NonNull
    public final android.widget.LinearLayout mapContainer;
    @NonNull
    public final com.baidu.mapapi.map.MapView mapview;
    protected LayoutFootballDetailsMapBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , com.talletia.sports.widget.RatioImageView heatMapView, android.widget.LinearLayout loading, android.widget.LinearLayout mapContainer
        , com.baidu.mapapi.map.MapView mapview) {
        // _localFieldCount tells ViewDataBinding how many observable fields the subclass may
        // watch; the implementation for this layout passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.heatMapView = heatMapView;
        this.loading = loading;
        this.mapContainer = mapContainer;
        this.mapview = mapview;
    }

    @NonNull
    public static LayoutFootballDetailsMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the component set on DataBindingUtil as the default, which may be null.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutFootballDetailsMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent component) {
        // With attachToRoot false, root still supplies layout parameters, but the inflated view is
        // not added to it.
        return (LayoutFootballDetailsMapBinding)androidx.databinding.DataBindingUtil.<LayoutFootballDetailsMapBinding>inflate(inflater, R.layout.layout_football_details_map, root, attachToRoot, component);
    }
    @NonNull
    public static LayoutFootballDetailsMapBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutFootballDetailsMapBinding inflate(@NonNull LayoutInflater inflater, @Nullable androidx.databinding.DataBindingComponent component) {
        // No parent is given, so the inflated view gets no layout parameters from a container and
        // is not attached.
        return (LayoutFootballDetailsMapBinding)androidx.databinding.DataBindingUtil.<LayoutFootballDetailsMapBinding>inflate(inflater, R.layout.layout_football_details_map, null, false, component);
    }
    public static LayoutFootballDetailsMapBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static LayoutFootballDetailsMapBinding bind(@NonNull View view, @Nullable androidx.databinding.DataBindingComponent component) {
        // The cast holds only if the view was inflated from layout_football_details_map.
        return (LayoutFootballDetailsMapBinding)bind(component, view, R.layout.layout_football_details_map);
    }
}
