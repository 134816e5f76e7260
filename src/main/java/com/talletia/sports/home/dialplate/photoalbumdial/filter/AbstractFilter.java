/*
 * Base type for bitmap filters; loading this class loads the native library whose routines the
 * subclasses' native methods call.
 */
package com.talletia.sports.home.dialplate.photoalbumdial.filter;

import android.graphics.Bitmap;

public abstract class AbstractFilter {

    static {
        System.loadLibrary("jni_filtershow_filters2");
    }

    public abstract Bitmap defaultApply(Bitmap bitmap);

    public abstract Bitmap apply(Bitmap bitmap, int value);

    public abstract String getName();

}
