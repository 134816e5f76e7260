/*
 * Generic wrapper for one typed record with its blob type and timestamp; Gson reads "timestamp"
 * into timestampMS and "record" into the type parameter.
 */
package com.talletia.sports.iot.response.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BlobResponse<T> implements Serializable {
    private static final long serialVersionUID = -7206503904576347505L;

    @SerializedName("blobType")
    public int blobType;

    @SerializedName("timestamp")
    public long timestampMS;

    @SerializedName("record")
    public T record;
}
