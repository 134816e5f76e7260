package com.talletia.sports.utils.net.entity;

import a4.c_2;

import java.io.Serializable;

public class TimezoneInfo implements Serializable {
    @c_2("id")
    int id;
    @c_2("city")
    String city;
    @c_2("signed_value")
    int tzValue; //equals 4 * offset(过滤到小数点后位)

    public TimezoneInfo(String city, float offset) {
        this.city = city;
        // The offset is truncated toward zero before scaling, so 5.5 gives 20 and -3.5 gives -12,
        // not 22 and -14.
        this.tzValue = ((int) offset) * 4;
    }

    public String getCity() {
        return city;
    }

    public int getId() {
        return id;
    }

    public int getTzValue() {
        return tzValue;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTzValue(int tzValue) {
        this.tzValue = tzValue;
    }
}
