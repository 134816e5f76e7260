package com.talletia.sports.home.dialplate.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.talletia.sports.R;


/**
 * The backgrounds of the photo dial of the second watch family: position 0 is the own photo, the
 * others built-in pictures.
 */
public class DialPlateAdapter extends SelectionAdapter {
    public DialPlateAdapter(Context context) {
        super(context, new int[]{R.drawable.photo_album, R.drawable.dial_picture1, R.drawable.dial_picture2,
                R.drawable.dial_picture3, R.drawable.dial_picture4});
    }

    public void setDefaultSelection(int position) {
        setSelectedPosition(position);
    }

    public int getImageRes(int position) {
        return getItemResource(position);
    }

    @Override
    protected void show(ImageView view, int resource) {
        view.setImageResource(resource);
    }
}
