package com.talletia.sports.databinding;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;

/**
 * The mapper of the avatar screen's binding, as the data-binding processor would make it: it maps
 * its layout (root tag "layout/activity_user_avatar_0") to ActivityUserAvatarBinding.
 */
public class AccountDataBinderMapper extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_user_avatar && "layout/activity_user_avatar_0".equals(view.getTag())) {
            return new ActivityUserAvatarBinding(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return "layout/activity_user_avatar_0".equals(tag) ? R.layout.activity_user_avatar : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
