/*
 * Passes a Bitmap and its size to a native routine and returns the same reference; the float
 * argument is the caller's or 50.
 */
package com.talletia.sports.home.dialplate.photoalbumdial.filter;

import android.graphics.Bitmap;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

public class PragueFilter extends AbstractFilter {
    private static final int NAME_RES_ID = R.string.filter_prague;

    @Override
    public Bitmap apply(Bitmap bitmap, int arg) {
        // The caller's int is widened to float for the native call.
        nativeApplyFilter(bitmap, bitmap.getWidth(), bitmap.getHeight(), arg);
        return bitmap;
    }

    protected static native void nativeApplyFilter(Bitmap bitmap, int width,
            int height, float arg);

    @Override
    public Bitmap defaultApply(Bitmap bitmap) {
        // The default argument is the constant 50.
        nativeApplyFilter(bitmap, bitmap.getWidth(), bitmap.getHeight(), 50);
        return bitmap;
    }

    @Override
    public String getName() {
        // The name is read through the static application context.
        return SportsApplication.sAppContext.getResources().getString(NAME_RES_ID);
    }
}
