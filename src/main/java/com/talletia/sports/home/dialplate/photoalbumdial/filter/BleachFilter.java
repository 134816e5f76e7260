/*
 * Bleach variant of the shared overlay filter. setFilter supplies the filtershow_bleach drawable,
 * and both apply methods defer unchanged to BaseFcFilter.
 */
package com.talletia.sports.home.dialplate.photoalbumdial.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

public class BleachFilter extends BaseFcFilter {

    private static final int NAME_RES_ID = R.string.filter_fx_bleach;

    @Override
    public Bitmap apply(Bitmap bitmap, int value) {
        return super.apply(bitmap, value);
    }

    @Override
    public Bitmap setFilter() {
        // Decodes a fresh bitmap on each call; a null result makes the parent return the input
        // unfiltered.
        return BitmapFactory.decodeResource(SportsApplication.sAppContext
                .getResources(), R.drawable.filtershow_bleach);
    }

    @Override
    public Bitmap defaultApply(Bitmap bitmap) {
        return super.defaultApply(bitmap);
    }


    @Override
    public String getName() {
        return SportsApplication.sAppContext.getResources().getString(NAME_RES_ID);
    }
}
