package com.talbeto.sdk.internal;

import android.graphics.Bitmap;

import com.talbeto.sdk.TGDialOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the third watch family's SDK (not to be had): the dial options that its builders
 * fill, with the fields they set.
 */
public class DialOptionsData extends TGDialOptions {
    public final boolean photoDial;
    public int dialId;
    public String filePath;
    public int replacedDialId;
    public boolean dynamicDial;
    public int timeStyle;
    public String timePosition;
    public int color;
    public Bitmap preview;
    public int backgroundType;
    public Bitmap background;
    public final List<Bitmap> slideImages = new ArrayList<>();

    public DialOptionsData(boolean photoDial) {
        this.photoDial = photoDial;
    }
}
