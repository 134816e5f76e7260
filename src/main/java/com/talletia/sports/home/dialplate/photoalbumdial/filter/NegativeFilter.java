/*
 * Sends a Bitmap and its size to a native routine and returns the same object; apply passes the
 * caller's value and defaultApply passes 50.
 */
package com.talletia.sports.home.dialplate.photoalbumdial.filter;

import android.graphics.Bitmap;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

public class NegativeFilter extends AbstractFilter {
    private static final int NAME_RES_ID = R.string.filter_negative;

    @Override
    public Bitmap apply(Bitmap bitmap, int arg) {
        // The width and height passed are the bitmap's own, so they always match the buffer given.
        nativeApplyFilter(bitmap, bitmap.getWidth(), bitmap.getHeight(), arg);
        return bitmap;
    }

    protected static native void nativeApplyFilter(Bitmap bitmap, int width,
            int height, float arg);

    @Override
    public Bitmap defaultApply(Bitmap bitmap) {
        // The native routine is called with the constant 50.
        nativeApplyFilter(bitmap, bitmap.getWidth(), bitmap.getHeight(), 50);
        return bitmap;
    }

    @Override
    public String getName() {
        // The string is resolved through the static application context.
        return SportsApplication.sAppContext.getResources().getString(NAME_RES_ID);
    }
}
