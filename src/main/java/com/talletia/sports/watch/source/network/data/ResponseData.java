/*
 * Gson fills these public fields from a response's data, code and msg JSON fields.
 */
package com.talletia.sports.watch.source.network.data;

import com.google.gson.annotations.SerializedName;

public class ResponseData<T> {
    @SerializedName("data")
    public T mData;
    @SerializedName("code")
    public int mCode;
    @SerializedName("msg")
    public String mMsg;
}
