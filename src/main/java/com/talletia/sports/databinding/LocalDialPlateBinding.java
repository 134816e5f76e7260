/*
 * Gives typed access to the GridView of the local_dial_plate layout. The static inflate overloads
 * build that layout through DataBindingUtil, and bind wraps a view already inflated from it. Each
 * overload without a component passes the default component to the one that takes it. The subclass
 * supplies the GridView it found, and the constructor stores it.
 */
package com.talletia.sports.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.talletia.sports.R;

public abstract class LocalDialPlateBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.GridView localDialPlateGrid;
    protected LocalDialPlateBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , android.widget.GridView localDialPlateGrid) {
        // The subclass for this layout passes 0 local fields, so no observables are watched.
        super(_bindingComponent, _root, _localFieldCount);
        this.localDialPlateGrid = localDialPlateGrid;
    }

    @NonNull
    public static LocalDialPlateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component set on DataBindingUtil.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LocalDialPlateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent component) {
        // When attachToRoot is false, root is used only for layout parameters and the view is not
        // added to it.
        return (LocalDialPlateBinding)androidx.databinding.DataBindingUtil.<LocalDialPlateBinding>inflate(inflater, R.layout.local_dial_plate, root, attachToRoot, component);
    }
    @NonNull
    public static LocalDialPlateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LocalDialPlateBinding inflate(@NonNull LayoutInflater inflater, @Nullable androidx.databinding.DataBindingComponent component) {
        // Inflates with no parent and without attaching, so no container supplies layout
        // parameters.
        return (LocalDialPlateBinding)androidx.databinding.DataBindingUtil.<LocalDialPlateBinding>inflate(inflater, R.layout.local_dial_plate, null, false, component);
    }
    public static LocalDialPlateBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static LocalDialPlateBinding bind(@NonNull View view, @Nullable androidx.databinding.DataBindingComponent component) {
        // Expects a view inflated from local_dial_plate; a view from another layout fails the
        // cast.
        return (LocalDialPlateBinding)bind(component, view, R.layout.local_dial_plate);
    }
}
