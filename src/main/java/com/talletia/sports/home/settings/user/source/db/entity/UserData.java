/*
 * Maps one row of user_info for Room. The annotated public fields are the columns. The getters and
 * setters cover only some of them, so the rest are read and written as public fields.
 */
package com.talletia.sports.home.settings.user.source.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The signed-in user's row in user_info: account, token and the profile (gender, birthday,
 * height, weight) that the watch and the health screens use.
 */
@Entity(tableName = "user_info")
public class UserData {
    /**
     * With autoGenerate, an object inserted with the id left at 0 is given the next id by the
     * table.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "pk_id")
    public int mId;

    /**
     * Annotated non-null, so the column is NOT NULL; the empty default lets a new object be
     * inserted before setUserId is called.
     */
    @NonNull
    @ColumnInfo(name = "user_id")
    public String userId = "";

    @ColumnInfo(name = "nick_name")
    public String nickName;

    @ColumnInfo(name = "head_icon_url")
    public String headIconUrl;

    /**
     * A field without ColumnInfo, such as this one, takes its field name as its column name.
     */
    public int gender;

    public String birthday;

    /**
     * Height and weight are kept as text, so whoever reads them has to parse them into numbers.
     */
    public String height;

    public String weight;

    @ColumnInfo(name = "user_login_time")
    public Long userLoginTime;

    @ColumnInfo(name = "last_login_time")
    public String lastLoginTime;

    @ColumnInfo(name = "access_token")
    public String accessToken;

    public String phone;

    @ColumnInfo(name = "account_id")
    public String accountId;

    /**
     * Room builds each row through this no-argument constructor and then sets the public fields.
     */
    public UserData() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
