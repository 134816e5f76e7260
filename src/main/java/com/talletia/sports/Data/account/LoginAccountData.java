/*
 * A plain holder for the five strings a login yields, each with a getter and a setter that perform
 * no checks or conversion. Every field stays null until it is set, and values are stored and
 * returned exactly as given.
 */
package com.talletia.sports.Data.account;

/**
 * The account a login returns: its token, user id, name, phone number and head image address.
 */
public class LoginAccountData {
    private String accessToken;
    private String userId;
    private String userName;
    private String phone;
    /**
     * Held as an ordinary string; nothing here parses it or checks its form.
     */
    private String headUrl;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
