/*
 * Delegates apply and defaultApply to BaseFcFilter, providing through setFilter a bitmap decoded
 * from its own drawable and a name from a string resource.
 */
package com.talletia.sports.home.dialplate.photoalbumdial.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

public class XProcessFilter extends BaseFcFilter {
    private static final int NAME_RES_ID = R.string.filter_fx_xprocess;

    @Override
    public Bitmap apply(Bitmap bitmap, int arg) {
        // The call forwards unchanged to the superclass.
        return super.apply(bitmap, arg);
    }

    @Override
    public Bitmap setFilter() {
        // The resource is decoded on every call, and the result is null if decoding fails.
        return BitmapFactory.decodeResource(SportsApplication.sAppContext.getResources(), R.drawable.filtershow_x_process);
    }

    @Override
    public Bitmap defaultApply(Bitmap bitmap) {
        return super.defaultApply(bitmap);
    }

    @Override
    public String getName() {
        // This throws if the static context has not been set.
        return SportsApplication.sAppContext.getResources().getString(NAME_RES_ID);
    }
}
