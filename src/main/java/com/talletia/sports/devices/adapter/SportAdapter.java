package com.talletia.sports.devices.adapter;

import android.content.Context;

import com.talletia.sports.R;
import com.talletia.sports.ble.tellavio.GTDeviceConstants;

import java.util.List;

/**
 * The workouts of SportTypeActivity, by workout id: the ones on the watch (TYPE_SELECTED, a tap
 * removes one) or the other ones it supports (TYPE_AVAILABLE, a tap adds one).
 */
public class SportAdapter extends ItemTypeAdapter<Integer> {
    public static final int TYPE_SELECTED = 0;
    public static final int TYPE_AVAILABLE = 1;

    public SportAdapter(Context context, int type, List<Integer> data) {
        super(context, type, data);
    }

    @Override
    protected int actionText(int type) {
        return type == TYPE_SELECTED ? R.string.sport_type_remove : R.string.sport_type_add;
    }

    /** The workout's name where the app knows the id (the sport types of its records), else its id. */
    @Override
    protected String label(Integer id) {
        Integer res = id == null ? null : GTDeviceConstants.SPORT_TYPE.get(id);
        return res != null ? mContext.getString(res) : mContext.getString(R.string.sport_type_numbered, id);
    }
}
