/*
 * Defers all pixel work to BaseFcFilter and supplies it, through setFilter, with a bitmap decoded
 * from a drawable resource.
 */
package com.talletia.sports.home.dialplate.photoalbumdial.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

public class PunchFilter extends BaseFcFilter {
    private static final int NAME_RES_ID = R.string.filter_fx_punch;

    @Override
    public Bitmap apply(Bitmap bitmap, int arg) {
        // This call adds nothing beyond the superclass's apply.
        return super.apply(bitmap, arg);
    }

    @Override
    public Bitmap setFilter() {
        // It returns a newly decoded Bitmap on each call, or null if decoding fails.
        return BitmapFactory.decodeResource(SportsApplication.sAppContext.getResources(), R.drawable.filtershow_punch);
    }

    @Override
    public Bitmap defaultApply(Bitmap bitmap) {
        return super.defaultApply(bitmap);
    }

    @Override
    public String getName() {
        // SportsApplication.sAppContext must be set first.
        return SportsApplication.sAppContext.getResources().getString(NAME_RES_ID);
    }
}
