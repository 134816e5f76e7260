/*
 * Models the server reply to a device info query. Gson fills code, msg and a data object whose
 * record map links device addresses to their WatchNetInfo. isDataContentEmpty reports a missing
 * data object or an empty map. getWatchNetInfo and DataContent.getSecret look up a single address
 * in that map.
 */
package com.talletia.sports.watch.source.network.data.watch;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WatchInfoResponse implements Serializable {
    /* 用户 Secret 响应*/
    private static final long serialVersionUID = -6545627042908896297L;

    @SerializedName(value = "code")
    public int mCode;

    @SerializedName(value = "msg")
    public String mMessage;

    @SerializedName(value = "data")
    public DataContent mDataContent;

    public WatchNetInfo getWatchNetInfo(String address) {
        // Returns null when the address is not in the record map; mDataContent must be non-null.
        return
                (WatchNetInfo) DataContent.getWatchInfoMap(mDataContent).get(address);
    }

    public boolean isDataContentEmpty() {
        return mDataContent == null || mDataContent.isEmpty();
    }

    public static class DataContent implements Serializable {

        @SerializedName(value = "record")
        private Map<String, WatchNetInfo> mWatchInfoMap = new HashMap<>();

        static Map getWatchInfoMap(DataContent dataContent){
            return  dataContent.mWatchInfoMap;
        }

        /**
         * An unknown address yields an empty string instead of null.
         */
        public String getSecret(String macAddress) {
            WatchNetInfo info = mWatchInfoMap.get(macAddress);
            if(info != null){
                return info.getSecret();
            }
            return "";
        }

        public boolean isEmpty() {
            // Also true when Gson set the record map to null from a JSON null.
            return mWatchInfoMap == null || mWatchInfoMap.isEmpty();
        }
    }
}
