/*
 * Runs a native filter that changes the given bitmap in place and hands the same bitmap back.
 * apply passes the caller's strength, widened to float, and defaultApply a fixed 50; getName reads
 * the label through the static application context.
 */
package com.talletia.sports.home.dialplate.photoalbumdial.filter;

import android.graphics.Bitmap;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

public class Man2Filter extends AbstractFilter {

    private static final int NAME_RES_ID = R.string.filter_man2;
    private static final float DEFAULT_FLOAT_PARAM = 50.0f;

    @Override
    public Bitmap apply(Bitmap source, int parameterNum) {
        // The returned value is the argument itself, so callers see the change even if they ignore
        // it.
        nativeApplyFilter(source,source.getWidth(),source.getHeight(), parameterNum);
        return source;
    }

    @Override
    public Bitmap defaultApply(Bitmap source) {
        nativeApplyFilter(source,source.getWidth(),source.getHeight(), DEFAULT_FLOAT_PARAM);
        return source;
    }

    @Override
    public String getName() {
        return SportsApplication.sAppContext.getResources().getString(NAME_RES_ID);
    }

    protected static native void nativeApplyFilter(Bitmap bitmap, int width, int height,float sharp);
}
