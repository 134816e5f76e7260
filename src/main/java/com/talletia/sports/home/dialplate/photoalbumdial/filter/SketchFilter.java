/*
 * Runs a native routine over a Bitmap and returns the same object; apply uses the caller's
 * argument and defaultApply uses 50.
 */
package com.talletia.sports.home.dialplate.photoalbumdial.filter;

import android.graphics.Bitmap;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

public class SketchFilter extends AbstractFilter {
     private static final int NAME_RES_ID = R.string.filter_sketch;

    @Override
    public Bitmap apply(Bitmap bitmap, int arg) {
        // Because it returns the input reference, any change the native call makes is seen by the
        // caller.
        nativeApplyFilter(bitmap, bitmap.getWidth(), bitmap.getHeight(), arg);
        return bitmap;
    }

    protected static native void nativeApplyFilter(Bitmap bitmap, int width,
            int height, float arg);

    @Override
    public Bitmap defaultApply(Bitmap bitmap) {
        // With no caller value, the fixed 50 is passed.
        nativeApplyFilter(bitmap, bitmap.getWidth(), bitmap.getHeight(), 50);
        return bitmap;
    }

    @Override
    public String getName() {
        // The name lookup throws NullPointerException if the context is null.
        return SportsApplication.sAppContext.getResources().getString(NAME_RES_ID);
    }
}
