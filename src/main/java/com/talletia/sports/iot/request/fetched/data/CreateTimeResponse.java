/*
 * Maps the server's create-time reply through Gson. Callers read the result code and the
 * createTime value; msg and clientId are parsed but have no getters.
 */
package com.talletia.sports.iot.request.fetched.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 创建时间的回调对象
 * {"code":200,"msg":"成功","data":{"createTime":1596181376000,"clientId":"123456"}}
 *
 */
public class CreateTimeResponse implements Serializable {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private Detail data;

    public long getCreateTime() {
        // Reads through data with no null check, so the reply must have carried a data object.
        return data.createTime;
    }

    public int getCode() {
        return code;
    }

    /**
     * 具体Data结构
     */
    public static class Detail implements Serializable {

        @SerializedName("createTime")
        private long createTime;

        @SerializedName("clientId")
        private String clientId;
    }

}
