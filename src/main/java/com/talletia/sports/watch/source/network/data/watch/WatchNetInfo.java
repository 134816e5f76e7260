/*
 * A device secret and timestamp, serialised as secret and timestamp. It is the map value both in
 * the upload body and in the fetched record map.
 */
package com.talletia.sports.watch.source.network.data.watch;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WatchNetInfo implements Serializable {
    private static final long serialVersionUID = -7782078134947740249L;

    @SerializedName(value = "secret")
    private String mSecret;

    @SerializedName(value = "timestamp")
    private long mTimeStamp;

    public WatchNetInfo(String secret, long timestamp) {
        this.mSecret = secret;
        this.mTimeStamp = timestamp;
    }

    public String getSecret() {
        return mSecret;
    }

}
