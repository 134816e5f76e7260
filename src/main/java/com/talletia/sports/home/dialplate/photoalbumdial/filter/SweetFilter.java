/*
 * Passes a Bitmap, its size and one float to a native routine and returns that bitmap; the float
 * is the caller's int or 50.
 */
package com.talletia.sports.home.dialplate.photoalbumdial.filter;

import android.graphics.Bitmap;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

public class SweetFilter extends AbstractFilter {
     private static final int NAME_RES_ID = R.string.filter_sweet;

    @Override
    public Bitmap apply(Bitmap bitmap, int arg) {
        // Width and height are taken from the bitmap at the time of the call.
        nativeApplyFilter(bitmap, bitmap.getWidth(), bitmap.getHeight(), arg);
        return bitmap;
    }

    protected static native void nativeApplyFilter(Bitmap bitmap, int width,
            int height, float arg);

    @Override
    public Bitmap defaultApply(Bitmap bitmap) {
        // The constant 50 stands in for a caller argument.
        nativeApplyFilter(bitmap, bitmap.getWidth(), bitmap.getHeight(), 50);
        return bitmap;
    }

    @Override
    public String getName() {
        // This relies on the static application context being initialised.
        return SportsApplication.sAppContext.getResources().getString(NAME_RES_ID);
    }
}
