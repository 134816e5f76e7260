/*
 * Gson model of the user profile: a name, a gender code, height, weight and birth date. MAN is 0
 * and WOMAN is 1.
 */
package com.talletia.sports.Data.account;

import com.google.gson.annotations.SerializedName;

public class User {
    public static final int MAN = 0;
    public static final int WOMAN = 1;

    @SerializedName("name")
    public String mName;
    @SerializedName("gender")
    public int mGender;
    @SerializedName("height")
    public int mHeight;
    @SerializedName("weight")
    public int mWeight;
    /**
     * The JSON key is "birthData". Each User gets its own BirthDate instance rather than a shared
     * default.
     */
    @SerializedName("birthData")
    private BirthDate mBirthDate = new BirthDate();

    public static class BirthDate {
        @SerializedName("year")
        public int mYear;
        @SerializedName("month")
        public int mMonth;
        @SerializedName("day")
        public int mDay;
    }
}
