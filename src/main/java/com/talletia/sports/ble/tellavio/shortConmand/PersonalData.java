/*
 * Collects the user's profile into one settings frame through chainable setters, each of which
 * writes one field and returns this so calls can be strung together before createCommand. The
 * frame places height, a two-byte weight, gender, a two-byte birth year, birth month and birth day
 * after the command and key bytes. Fields that were never set keep their constructed content, and
 * no setter checks its range.
 */
package com.talletia.sports.ble.tellavio.shortConmand;

import androidx.annotation.IntDef;

import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

/**
 * [@Description:]  个人信息设置
 */
public class PersonalData extends BaseCommandData {

    public static final int WOMAN=0;
    public static final int MAN=1;

    private ByteData mCmd = new ByteData(1).setData("03");
    private ByteData mKey = new ByteData(1).setData("10");

    private ByteData mHeight = new ByteData(1);
    private ByteData mWeight = new ByteData(2);
    private ByteData mGender = new ByteData(1);
    /**
     * Birth year gets two bytes because a value such as 1990 exceeds the 255 that one byte can
     * hold.
     */
    private ByteData mBirthYear = new ByteData(2);
    private ByteData mBirthMonth = new ByteData(1);
    private ByteData mBirthDay = new ByteData(1);

    @Override
    public byte[] createCommand() {
        return new ByteDataList.Builder()
                .add(mCmd)
                .add(mKey)
                .add(mHeight)
                .add(mWeight)
                .add(mGender)
                .add(mBirthYear)
                .add(mBirthMonth)
                .add(mBirthDay)
                .build().getArray();
    }

    @Override
    public List<byte[]> getAllToBleCommand() {
        return Arrays.asList(createCommand());
    }

    public PersonalData setHeight(int height) {
        mHeight.setData(height);
        return this;
    }

    public PersonalData setWeight(int weight) {
        mWeight.setData(weight);
        return this;
    }

    /**
     * Gender is limited to WOMAN or MAN only by the source-retained IntDef, which lint checks; at
     * run time any int is stored.
     */
    public PersonalData setGender(@PersonalData.Gender int gender){
        mGender.setData(gender);
        return this;
    }

    public PersonalData setBirthYear(int birthYear) {
        mBirthYear.setData(birthYear);
        return this;
    }

    public PersonalData setBirthMonth(int birthMonth) {
        mBirthMonth.setData(birthMonth);
        return this;
    }

    public PersonalData setBirthDay(int birthDay) {
        mBirthDay.setData(birthDay);
        return this;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({WOMAN, MAN})
    public @interface Gender {}
}
