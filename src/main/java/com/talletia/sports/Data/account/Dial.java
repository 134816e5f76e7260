/*
 * Gson model of the applied dial settings, as four integer codes for id, style, render and
 * background, each zero until parsed.
 */
package com.talletia.sports.Data.account;

import com.google.gson.annotations.SerializedName;

public class Dial {
    @SerializedName("dialId")
    public int mAppliedDialId;
    @SerializedName("dialStyle")
    public int mAppliedDialStyle;
    @SerializedName("dialRender")
    public int mAppliedDialRender;
    @SerializedName("dialBackground")
    public int mAppliedDialBackground;
}
