/*
 * Applies a native routine to a Bitmap and returns that same reference; apply forwards the
 * caller's int as a float, and defaultApply uses 50.
 */
package com.talletia.sports.home.dialplate.photoalbumdial.filter;

import android.graphics.Bitmap;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

public class MoonlightFilter extends AbstractFilter {
    private static final int NAME_RES_ID = R.string.filter_moonlight;

    @Override
    public Bitmap apply(Bitmap bitmap, int arg) {
        // No new bitmap is allocated; the caller gets back the object it passed in.
        nativeApplyFilter(bitmap, bitmap.getWidth(), bitmap.getHeight(), arg);
        return bitmap;
    }

    protected static native void nativeApplyFilter(Bitmap bitmap, int width,
            int height, float arg);

    @Override
    public Bitmap defaultApply(Bitmap bitmap) {
        // The default argument is 50.
        nativeApplyFilter(bitmap, bitmap.getWidth(), bitmap.getHeight(), 50);
        return bitmap;
    }

    @Override
    public String getName() {
        // sAppContext must be initialised before the name is read.
        return SportsApplication.sAppContext.getResources().getString(NAME_RES_ID);
    }
}
