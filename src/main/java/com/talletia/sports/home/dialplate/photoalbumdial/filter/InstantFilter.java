/*
 * Supplies a named filter whose apply and defaultApply pass straight through to BaseFcFilter,
 * while setFilter provides a bitmap decoded from a drawable resource and getName provides the
 * label from string resources.
 */
package com.talletia.sports.home.dialplate.photoalbumdial.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

public class InstantFilter extends BaseFcFilter {

    private static final int NAME_RES_ID = R.string.filter_fx_instant;

    @Override
    public Bitmap apply(Bitmap source, int parameterNum) {
        return super.apply(source, parameterNum);
    }

    @Override
    public Bitmap setFilter() {
        // Decodes a new bitmap on every call instead of reusing one, and may return null if
        // decoding fails.
        return BitmapFactory.decodeResource(SportsApplication.sAppContext.getResources(), R.drawable.filtershow_instant);
    }

    @Override
    public Bitmap defaultApply(Bitmap source) {
        return super.defaultApply(source);
    }

    @Override
    public String getName() {
        return SportsApplication.sAppContext.getResources().getString(NAME_RES_ID);
    }
}
