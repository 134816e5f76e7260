/*
 * Offers the two time-style pictures in the shared selection list, each shown as its drawable.
 */
package com.talletia.sports.home.dialplate.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.talletia.sports.R;

/**
 * The time styles of the photo dial, as drawables.
 */
public class PatternAdapter extends SelectionAdapter {
    public PatternAdapter(Context context) {
        // Position 0 is the first pattern and position 1 the second.
        super(context, new int[]{R.drawable.dial_pattern_01, R.drawable.dial_pattern_02});
    }

    @Override
    protected void show(ImageView view, int resource) {
        view.setImageResource(resource);
    }
}
