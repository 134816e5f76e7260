/*
 * Runs a native routine over a Bitmap and returns that same object, using either the caller's
 * value or a fixed 50, and reads its display name from a string resource.
 */
package com.talletia.sports.home.dialplate.photoalbumdial.filter;

import android.graphics.Bitmap;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

public class Man6Filter extends AbstractFilter {
     private static final int NAME_RES_ID = R.string.filter_man6;

    @Override
    public Bitmap apply(Bitmap bitmap, int arg) {
        // The int arg is widened to float for the native call, and the size is taken from the
        // bitmap itself.
        nativeApplyFilter(bitmap, bitmap.getWidth(), bitmap.getHeight(), arg);
        return bitmap;
    }

    protected static native void nativeApplyFilter(Bitmap bitmap, int width,
            int height, float arg);

    @Override
    public Bitmap defaultApply(Bitmap bitmap) {
        // With no caller value, the fixed argument 50 is passed.
        nativeApplyFilter(bitmap, bitmap.getWidth(), bitmap.getHeight(), 50);
        return bitmap;
    }

    @Override
    public String getName() {
        // SportsApplication.sAppContext must be set first, or this line throws
        // NullPointerException.
        return SportsApplication.sAppContext.getResources().getString(NAME_RES_ID);
    }
}
