/*
 * Gson target for the watch-dial list reply: a code, a message and a list of dial entries, each
 * with an id, name, description, launch time, and picture and resource paths. Every field is
 * filled by Gson and read through a plain getter, with no validation or defaults applied.
 */
package com.talletia.sports.iot.request.fetched.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 表盘请求的回调对象
 *
 */
public class DialResponse implements Serializable {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String message;

    @SerializedName("data")
    private List<DialParser> dataList;

    /**
     * code
     */
    public int getCode() {
        return code;
    }

    /**
     * 表盘data信息
     */
    public List<DialParser> getDataList() {
        // Returns the list as parsed, so it is null when the reply has no data key; callers need
        // to check for that before iterating.
        return dataList;
    }

    public String getMessage() {
        return message;
    }

    public static class DialParser implements Serializable {

        //表盘id
        @SerializedName("id")
        private String id;

        //表盘名称
        @SerializedName("name")
        private String name;

        //表盘描述
        @SerializedName("desc")
        private String desc;

        //表盘运营启动时间
        @SerializedName("launchTime")
        private long launchTime;

        //表盘图片路径
        @SerializedName("picUrl")
        private String picUrl;

        //表盘资源路径
        @SerializedName("resUrl")
        private String resUrl;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public long getLaunchTime() {
            return launchTime;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getResUrl() {
            return resUrl;
        }

    }
}
