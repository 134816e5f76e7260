/*
 * Holds a single wearing-habits code, which Gson reads from the JSON key "wearingHabits".
 */
package com.talletia.sports.Data.account;

import com.google.gson.annotations.SerializedName;

public class WearingHabits {
    @SerializedName("wearingHabits")
    public int mWearingHabits;
}
