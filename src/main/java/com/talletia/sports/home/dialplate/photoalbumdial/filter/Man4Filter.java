/*
 * Changes the given bitmap in place through a native routine and returns that bitmap. apply sends
 * the caller's strength as a float and defaultApply sends a fixed 50; getName fetches the label
 * from string resources using the application context.
 */
package com.talletia.sports.home.dialplate.photoalbumdial.filter;

import android.graphics.Bitmap;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

public class Man4Filter extends AbstractFilter {

    private static final int NAME_RES_ID = R.string.filter_man4;
    private static final float DEFAULT_FLOAT_PARAM = 50.0f;

    @Override
    public Bitmap apply(Bitmap src, int parameterNum) {
        // Passing the full width and height lets the native code process every pixel of src.
        nativeApplyFilter(src,src.getWidth(),src.getHeight(), parameterNum);
        return src;
    }

    @Override
    public Bitmap defaultApply(Bitmap src) {
        nativeApplyFilter(src,src.getWidth(),src.getHeight(), DEFAULT_FLOAT_PARAM);
        return src;
    }

    @Override
    public String getName() {
        return SportsApplication.sAppContext.getResources().getString(NAME_RES_ID);
    }

    protected static native void nativeApplyFilter(Bitmap bitmap, int width, int height,float sharp);
}
