/*
 * Shows four time colours as swatches in the shared selection list, each colour resource filled
 * into its image view as a solid colour.
 */
package com.talletia.sports.home.dialplate.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.talletia.sports.R;

/**
 * The time colours of the photo dial, as colour resources.
 */
public class ColorAdapter extends SelectionAdapter {
    public ColorAdapter(Context context) {
        // The array order gives the positions, so position 2 is the orange swatch and position 0
        // the white one.
        super(context, new int[]{R.color.dial_time_white, R.color.dial_time_black, R.color.orange_color,
                R.color.dial_time_blue});
    }

    @Override
    protected void show(ImageView view, int resource) {
        // ContextCompat resolves the resource to an ARGB value, and the ColorDrawable fills the
        // whole view with it.
        view.setImageDrawable(new android.graphics.drawable.ColorDrawable(
                ContextCompat.getColor(view.getContext(), resource)));
    }
}
