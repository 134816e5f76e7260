/*
 * Shared apply path for filters that blend the photo with a bitmap supplied by setFilter.
 * Subclasses only provide that bitmap. apply and defaultApply fetch it, pass both images and their
 * sizes to the native routine, and return the input bitmap. defaultApply fixes the intensity at
 * 50.
 */
package com.talletia.sports.home.dialplate.photoalbumdial.filter;

import android.graphics.Bitmap;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

public abstract class BaseFcFilter extends AbstractFilter {

    private static final int NAME_RES_ID = R.string.filter_fx;


    protected native void nativeApplyFilter(Bitmap bitmap, int width, int height, Bitmap border,
                                            int bWidth, int bHeight, int bx, int by, float intensity);

    public abstract Bitmap setFilter();

    @Override
    public Bitmap apply(Bitmap bitmap, int value) {
        Bitmap blurBitmapFilter = setFilter();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A null from setFilter skips the native call and returns the input as it came.
        if (null == blurBitmapFilter) {
            return bitmap;
        }
        // The offsets passed are 0 and width * 4 * height, so a 100 x 50 input passes by = 20000.
        nativeApplyFilter(bitmap, width, height, blurBitmapFilter, blurBitmapFilter.getWidth(),
                blurBitmapFilter.getHeight(), 0, width * 4 * height, value);
        return bitmap;
    }

    @Override
    public Bitmap defaultApply(Bitmap bitmap) {
        Bitmap blurBitmapFilter = setFilter();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (null == blurBitmapFilter) {
            return bitmap;
        }
        nativeApplyFilter(bitmap, width, height, blurBitmapFilter, blurBitmapFilter.getWidth(),
                blurBitmapFilter.getHeight(), 0, width * 4 * height, 50);
        return bitmap;
    }

    @Override
    public String getName() {
        return SportsApplication.sAppContext.getResources().getString(NAME_RES_ID);
    }
}
