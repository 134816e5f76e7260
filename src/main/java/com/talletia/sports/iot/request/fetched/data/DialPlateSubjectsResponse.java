/*
 * Gson target for a dial subject reply, holding a status code, a text and the subject list under
 * "data", with plain accessors.
 */
package com.talletia.sports.iot.request.fetched.data;

import com.google.gson.annotations.SerializedName;

import com.talletia.sports.home.dialplate.entity.DialPlateSubject;

import java.io.Serializable;
import java.util.List;

public final class DialPlateSubjectsResponse implements Serializable {
    @SerializedName("data")
    private List<DialPlateSubject> subjectList;
    @SerializedName("code")
    private int code;
    /**
     * The Java field is named message but is filled from the "msg" key, so a reply that uses
     * "message" would leave it null.
     */
    @SerializedName("msg")
    private String message;

    public final int getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }

    public final List<DialPlateSubject> getSubjectList() {
        return subjectList;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setSubjectList(List<DialPlateSubject> subjectList) {
        this.subjectList = subjectList;
    }
}
