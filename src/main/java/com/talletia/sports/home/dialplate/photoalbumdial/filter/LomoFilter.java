/*
 * Applies an effect that blends the source with a bitmap decoded from a drawable resource, the
 * same drawable JapanFilter decodes, through a native routine that alters the source in place.
 * Each apply decodes that drawable afresh, returns the source unchanged if decoding gives null,
 * and otherwise passes both bitmaps, their sizes, a fixed -1 and a strength: the caller's value or
 * 50.
 */
package com.talletia.sports.home.dialplate.photoalbumdial.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

public class LomoFilter extends AbstractFilter {

    private static final int NAME_RES_ID = R.string.filter_lomo;

    /**
     * Passed in the native call's slot declared as ratio; both paths send this same value.
     */
    private static final float DEFAULT_FLOAT_PARAM1 = -1.0f;
    private static final float DEFAULT_FLOAT_PARAM2 = 50.0f;

    @Override
    public Bitmap apply(Bitmap source, int parameterNum) {
        Bitmap filter = BitmapFactory.decodeResource(SportsApplication.sAppContext.getResources(), R.drawable.beauty_effect_sucai3);

        int width = source.getWidth();
        int height = source.getHeight();

        // Without the second bitmap the native routine is not called, and the source comes back as
        // it was.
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

        nativeApplyFilter(source, width, height,  filter, filter.getWidth(), filter.getHeight(), DEFAULT_FLOAT_PARAM1, DEFAULT_FLOAT_PARAM2);
        return source;
    }

    @Override
    public String getName() {
        return SportsApplication.sAppContext.getResources().getString(NAME_RES_ID);
    }

    /**
     * The native routine receives the decoded bitmap as mask and the strength as sharp, and
     * returns nothing; all its output lands in the bitmap argument.
     */
    protected static native void nativeApplyFilter(Bitmap bitmap, int width, int height, Bitmap mask, int maskWidth, int maskHeight, float ratio, float sharp);
}
