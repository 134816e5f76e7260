package com.talletia.sports.home.dialplate;

import com.talletia.sports.home.dialplate.entity.LocalDialPlate;

/** A built-in dial of the watch, as the newer device tab shows it (set by its id). */
public class DialPlatePreset extends LocalDialPlate {

    public DialPlatePreset(int imgResourceId, String description, int watchDialPlateId) {
        super(imgResourceId, description, LOCAL_DIAL_PLATE, watchDialPlateId);
    }
}
