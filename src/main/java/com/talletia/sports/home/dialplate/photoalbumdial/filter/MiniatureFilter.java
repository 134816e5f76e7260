/*
 * Hands a Bitmap, its width and height, and one float to a native routine and returns the input
 * object; defaultApply uses 50 where apply uses the caller's value.
 */
package com.talletia.sports.home.dialplate.photoalbumdial.filter;

import android.graphics.Bitmap;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

public class MiniatureFilter extends AbstractFilter {
     private static final int NAME_RES_ID = R.string.filter_miniature;

    @Override
    public Bitmap apply(Bitmap bitmap, int arg) {
        // Both dimensions come from the bitmap at call time, so a bitmap of any size is passed
        // through as is.
        nativeApplyFilter(bitmap, bitmap.getWidth(), bitmap.getHeight(), arg);
        return bitmap;
    }

    protected static native void nativeApplyFilter(Bitmap bitmap, int width,
            int height, float arg);

    @Override
    public Bitmap defaultApply(Bitmap bitmap) {
        // A constant 50 replaces the caller's argument.
        nativeApplyFilter(bitmap, bitmap.getWidth(), bitmap.getHeight(), 50);
        return bitmap;
    }

    @Override
    public String getName() {
        // The name is looked up on every call.
        return SportsApplication.sAppContext.getResources().getString(NAME_RES_ID);
    }
}
