package com.talletia.sports.iot.response.api;

import json.JsonField;

import java.io.Serializable;

/**
 * Generic record wrapper: record holds type T, and JSON key timestamp fills timestampMS.
 */
public class BlobResponse<T> implements Serializable {
    private static final long serialVersionUID = -7206503904576347505L;

    @JsonField("blobType")
    public int blobType;

    @JsonField("timestamp")
    public long timestampMS;

    @JsonField("record")
    public T record;
}
