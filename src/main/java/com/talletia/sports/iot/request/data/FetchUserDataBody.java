/*
 * Carries an access token, app id, nickname and file path as a Gson-named request body with plain
 * getters and setters.
 */
package com.talletia.sports.iot.request.data;

import com.google.gson.annotations.SerializedName;

import com.talletia.sports.watch.source.network.data.BaseBodyData;

import java.io.Serializable;
import java.util.Map;

public class FetchUserDataBody extends BaseBodyData implements Serializable {
    /**
     * Fields are package-private, so classes in this package can read or change them without going
     * through the accessors.
     */
    @SerializedName("accessToken")
    String accessToken;
    @SerializedName("appId")
    String appId;
    @SerializedName("nickName")
    String nickName;
    @SerializedName("filePath")
    String filePath;

    /**
     * Arguments are stored exactly as given, with no null or empty checks.
     */
    public FetchUserDataBody(String accessToken, String appId, String nickName, String filePath) {
        this.accessToken = accessToken;
        this.appId = appId;
        this.nickName = nickName;
        this.filePath = filePath;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Returns null whatever the map holds, unlike the dial request bodies in this package, which
     * return a timestamp string.
     */
    @Override
    public String getCommonHeader(Map<String, Object> map) {
        return null;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getNickName() {
        return nickName;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
