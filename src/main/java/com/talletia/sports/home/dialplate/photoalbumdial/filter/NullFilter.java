/*
 * Leaves the Bitmap untouched in both apply paths and returns the same reference; only getName
 * reads resources.
 */
package com.talletia.sports.home.dialplate.photoalbumdial.filter;

import android.graphics.Bitmap;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

public class NullFilter extends AbstractFilter {
    private static final int NAME_RES_ID = R.string.filter_null;

    @Override
    public String getName() {
        return  SportsApplication.sAppContext.getResources().getString(NAME_RES_ID);
    }

    @Override
    public Bitmap apply(Bitmap bitmap, int arg) {
        // The arg is ignored, and the caller gets back its own object.
        return bitmap;
    }

    @Override
    public Bitmap defaultApply(Bitmap bitmap) {
        // Like apply, this is an identity pass.
        return bitmap;
    }
}
