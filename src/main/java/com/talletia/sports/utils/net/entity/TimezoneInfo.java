/*
 * Gson holder for a city with an id and a signed offset stored as a whole number of quarter hours.
 * The constructor derives that number from a fractional hour offset. Parsing instead reads it
 * straight from the signed_value key.
 */
package com.talletia.sports.utils.net.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TimezoneInfo implements Serializable {
    @SerializedName("id")
    int id;
    @SerializedName("city")
    String city;
    @SerializedName("signed_value")
    int tzValue; //equals 4 * offset(过滤到小数点后位)

    /**
     * Offsets that do not fall on a quarter hour are rounded to the nearest step, with halves
     * going up. For example, 5.6 gives 22.4, which becomes 22, and -3.625 gives -14.5, which
     * becomes -14.
     */
    public TimezoneInfo(String city, float offset) {
        this.city = city;
        // The offset is scaled to quarter hours, so 5.5 gives 22 and -3.5 gives -14.
        this.tzValue = Math.round(offset * 4);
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
