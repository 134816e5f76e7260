/*
 * Runs a native pass over a Bitmap and returns the input object, with the argument supplied by the
 * caller or fixed at 50; the label comes from a string resource.
 */
package com.talletia.sports.home.dialplate.photoalbumdial.filter;

import android.graphics.Bitmap;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

public class NatureFilter extends AbstractFilter {
    private static final int NAME_RES_ID = R.string.filter_nature;

    @Override
    public Bitmap apply(Bitmap bitmap, int arg) {
        // The int arg is converted to float to match the native signature.
        nativeApplyFilter(bitmap, bitmap.getWidth(), bitmap.getHeight(), arg);
        return bitmap;
    }

    protected static native void nativeApplyFilter(Bitmap bitmap, int width,
            int height, float arg);

    @Override
    public Bitmap defaultApply(Bitmap bitmap) {
        // The fixed value 50 takes the place of a caller argument.
        nativeApplyFilter(bitmap, bitmap.getWidth(), bitmap.getHeight(), 50);
        return bitmap;
    }

    @Override
    public String getName() {
        // This throws if SportsApplication.sAppContext is still null.
        return SportsApplication.sAppContext.getResources().getString(NAME_RES_ID);
    }
}
