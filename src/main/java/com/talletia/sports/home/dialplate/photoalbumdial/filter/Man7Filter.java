/*
 * Passes a Bitmap and its size to a native routine and returns the same object; the argument is
 * the caller's int or, in defaultApply, 50.
 */
package com.talletia.sports.home.dialplate.photoalbumdial.filter;

import android.graphics.Bitmap;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

public class Man7Filter extends AbstractFilter {
    private static final int NAME_RES_ID = R.string.filter_man7;

    @Override
    public Bitmap apply(Bitmap bitmap, int arg) {
        // The returned reference is the input, so any change the native call makes is in the
        // caller's bitmap.
        nativeApplyFilter(bitmap, bitmap.getWidth(), bitmap.getHeight(), arg);
        return bitmap;
    }

    protected static native void nativeApplyFilter(Bitmap bitmap, int width,
            int height, float arg);

    @Override
    public Bitmap defaultApply(Bitmap bitmap) {
        // The fixed 50 is the only difference from apply.
        nativeApplyFilter(bitmap, bitmap.getWidth(), bitmap.getHeight(), 50);
        return bitmap;
    }

    @Override
    public String getName() {
        // This depends on a non-null static application context.
        return SportsApplication.sAppContext.getResources().getString(NAME_RES_ID);
    }
}
