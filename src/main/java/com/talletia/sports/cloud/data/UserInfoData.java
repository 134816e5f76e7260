package com.talletia.sports.cloud.data;

/**
 * The user's profile as the settings screens edit it: birthday ("yyyy-MM-dd"), gender, height and
 * weight as strings, and the wrist the watch is worn on.
 */
public class UserInfoData {
    private String birthday;
    private int gender;
    private String height;
    private String weight;
    private int wearHand;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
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

    public int getWearHand() {
        return wearHand;
    }

    public void setWearHand(int wearHand) {
        this.wearHand = wearHand;
    }
}
