package com.talletia.sports.databinding;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;

/**
 * The mapper of the newer dial screens' bindings, as the data-binding processor would make it:
 * it maps their layouts (root tag "layout/NAME_0") to their binding classes.
 */
public class DialsDataBinderMapper extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        if (layoutId == R.layout.activity_category_dial_plate && "layout/activity_category_dial_plate_0".equals(tag)) {
            return new ActivityCategoryDialPlateBinding(component, view);
        } else if (layoutId == R.layout.activity_grid_dial_plate && "layout/activity_grid_dial_plate_0".equals(tag)) {
            return new ActivityGridDialPlateBinding(component, view);
        } else if (layoutId == R.layout.fragment_recommend_dial_plate
                && "layout/fragment_recommend_dial_plate_0".equals(tag)) {
            return new FragmentRecommendDialPlateBinding(component, view);
        } else if (layoutId == R.layout.activity_gallery_dial_plate && "layout/activity_gallery_dial_plate_0".equals(tag)) {
            return new GalleryDialPlateBinding(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/activity_category_dial_plate_0": return R.layout.activity_category_dial_plate;
            case "layout/activity_grid_dial_plate_0": return R.layout.activity_grid_dial_plate;
            case "layout/fragment_recommend_dial_plate_0": return R.layout.fragment_recommend_dial_plate;
            case "layout/activity_gallery_dial_plate_0": return R.layout.activity_gallery_dial_plate;
            default: return 0;
        }
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
