/*
 * Relies on BaseFcFilter for all filtering; its own part is decoding one drawable in setFilter and
 * naming itself from a string resource.
 */
package com.talletia.sports.home.dialplate.photoalbumdial.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

public class WashoutColorFilter extends BaseFcFilter {
    private static final int NAME_RES_ID = R.string.filter_fx_washoutcolor;

    @Override
    public Bitmap apply(Bitmap bitmap, int arg) {
        // Both apply paths forward to the superclass unchanged.
        return super.apply(bitmap, arg);
    }

    @Override
    public Bitmap setFilter() {
        // Each call decodes the resource again and can return null if decoding fails.
        return BitmapFactory.decodeResource(SportsApplication.sAppContext.getResources(), R.drawable.filtershow_washout_color);
    }

    @Override
    public Bitmap defaultApply(Bitmap bitmap) {
        return super.defaultApply(bitmap);
    }

    @Override
    public String getName() {
        // The name is resolved through SportsApplication.sAppContext, which must already be set.
        return SportsApplication.sAppContext.getResources().getString(NAME_RES_ID);
    }
}
