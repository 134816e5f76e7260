/*
 * Applies an effect that combines the source bitmap with a bitmap decoded from a drawable
 * resource, using a native routine that writes into the source in place. Both apply methods decode
 * that drawable on each call and return the source untouched if decoding yields null. Otherwise
 * they pass both bitmaps and their sizes, a fixed -1 and either the caller's strength or the
 * default of 50.
 */
package com.talletia.sports.home.dialplate.photoalbumdial.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

public class JapanFilter extends AbstractFilter {

    private static final int NAME_RES_ID = R.string.filter_japan;

    /**
     * Sent as the native call's seventh argument in both paths; nothing here varies it.
     */
    private static final float DEFAULT_FLOAT_PARAM1 = -1.0f;
    private static final float DEFAULT_FLOAT_PARAM2 = 50.0f;

    @Override
    public Bitmap apply(Bitmap source, int parameterNum) {
        Bitmap filter = BitmapFactory.decodeResource(SportsApplication.sAppContext.getResources(), R.drawable.beauty_effect_sucai3);
        int width = source.getWidth();
        int height = source.getHeight();
        // A null decode skips the native call, so the caller still gets the same bitmap back, only
        // unfiltered.
        if (filter == null) {
            return source;
        }
        nativeApplyFilter(source, width, height, filter, filter.getWidth(), filter.getHeight(), DEFAULT_FLOAT_PARAM1, parameterNum);
        return source;
    }

    @Override
    public Bitmap defaultApply(Bitmap source) {
        Bitmap filter = BitmapFactory.decodeResource(SportsApplication.sAppContext.getResources(), R.drawable.beauty_effect_sucai3);
        int width = source.getWidth();
        int height = source.getHeight();
        if (filter == null) {
            return source;
        }
        // Same steps as apply, except that the strength is the default 50 instead of the caller's
        // value.
        nativeApplyFilter(source, width, height, filter, filter.getWidth(), filter.getHeight(), DEFAULT_FLOAT_PARAM1, DEFAULT_FLOAT_PARAM2);
        return source;
    }

    @Override
    public String getName() {
        return SportsApplication.sAppContext.getResources().getString(NAME_RES_ID);
    }

    protected static native void nativeApplyFilter(Bitmap source, int width, int height, Bitmap Frame, int frameW, int frameH, float frameWIdth, float parameterNum);
}
