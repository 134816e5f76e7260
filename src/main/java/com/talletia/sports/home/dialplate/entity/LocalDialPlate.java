/*
 * A dial plate with only the base fields; every constructor argument goes straight to
 * BaseDialPlate.
 */
package com.talletia.sports.home.dialplate.entity;

public class LocalDialPlate extends BaseDialPlate {

    public LocalDialPlate(int imgResourceId, String description, int type, int watchDialPlateId) {
        super(imgResourceId, description, type, watchDialPlateId);
    }
}
