/*
 * Backs a grid of local dial plates: each cell shows the plate's image resource and description,
 * and carries the plate object as its tag.
 */
package com.talletia.sports.home.dialplate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.sports.R;
import com.talletia.sports.home.dialplate.entity.BaseDialPlate;

import java.util.List;

/**
 * Grid adapter of the local dial plates: each cell shows the plate's image and name, and carries
 * the plate as its view tag, which the grid's click listener reads.
 */
public class DialPlateGridAdapter extends BaseAdapter {
    /**
     * Held as passed in, so the caller's later changes appear only after it calls
     * notifyDataSetChanged.
     */
    private final List<BaseDialPlate> mDialPlates;
    private final int mItemLayout;

    public DialPlateGridAdapter(List<BaseDialPlate> dialPlates, int itemLayout) {
        mDialPlates = dialPlates;
        mItemLayout = itemLayout;
    }

    @Override
    public int getCount() {
        return mDialPlates.size();
    }

    @Override
    public BaseDialPlate getItem(int position) {
        return mDialPlates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is refilled in place; image, name and tag are all overwritten below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(mItemLayout, parent, false);
        BaseDialPlate plate = mDialPlates.get(position);
        ((ImageView) view.findViewById(R.id.dial_preview_img)).setImageResource(plate.getImgResourceId());
        ((TextView) view.findViewById(R.id.dial_plate_name)).setText(plate.getDescription());
        // The tag is replaced on every bind, so a click always reads the plate now shown in the
        // cell.
        view.setTag(plate);
        return view;
    }
}
