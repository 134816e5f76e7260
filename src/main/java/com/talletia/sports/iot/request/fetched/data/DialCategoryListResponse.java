/*
 * Gson target for a dial category reply: a status code, the "msg" text and the category list under
 * "data", exposed through plain getters and setters.
 */
package com.talletia.sports.iot.request.fetched.data;

import com.google.gson.annotations.SerializedName;

import com.talletia.sports.home.dialplate.entity.DialPlateCategory;

import java.io.Serializable;
import java.util.List;

public final class DialCategoryListResponse implements Serializable {
    @SerializedName("data")
    private List<DialPlateCategory> categoryList;
    /**
     * Gson leaves this at 0 when the reply has no "code" key, so a code of 0 cannot be told apart
     * from a missing code.
     */
    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;

    public final List<DialPlateCategory> getCategoryList() {
        return categoryList;
    }

    public final int getCode() {
        return code;
    }

    public final String getMsg() {
        return msg;
    }

    public final void setCategoryList(List<DialPlateCategory> categoryList) {
        this.categoryList = categoryList;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }
}
