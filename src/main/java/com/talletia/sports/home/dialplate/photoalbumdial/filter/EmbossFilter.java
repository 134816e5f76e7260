/*
 * Runs a native filter on the photo from its size and a scale alone, and returns the same Bitmap
 * object it was given.
 */
package com.talletia.sports.home.dialplate.photoalbumdial.filter;

import android.graphics.Bitmap;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

public class EmbossFilter extends AbstractFilter {
    private static final int NAME_RES_ID = R.string.filter_eboss;

    protected static native void nativeApplyFilter(Bitmap bitmap, int width,
                                                   int height, float scale);

    @Override
    public Bitmap apply(Bitmap bitmap, int value) {
            nativeApplyFilter(bitmap, bitmap.getWidth(), bitmap.getHeight(), value);
        return bitmap;
    }

    @Override
    public Bitmap defaultApply(Bitmap bitmap) {
        // The default scale is 50; apply instead passes value, converted from int to float.
        nativeApplyFilter(bitmap, bitmap.getWidth(), bitmap.getHeight(), 50);
        return bitmap;
    }

    @Override
    public String getName() {
        return SportsApplication.sAppContext.getResources().getString(
                NAME_RES_ID);
    }

}
