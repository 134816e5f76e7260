/*
 * Holds the fields shared by local, online and gallery dial plates: a type code, an image resource
 * id, a description and the dial's id on the watch. The constants name the type codes callers pass
 * in, and the base class stores whatever value it is given. Being Serializable lets subclasses be
 * put into an Intent extra, as the online grid does.
 */
package com.talletia.sports.home.dialplate.entity;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public abstract class BaseDialPlate implements Serializable {
    public static final int LOCAL_DIAL_PLATE = 0;
    public static final int ONLINE_DIAL_PLATE = 1;
    public static final int GALLERY_DIAL_PLATE = 2;
    protected int mType;
    protected int mImgResourceId;
    protected String mDescription;

    protected int mWatchDialPlateId;

    /**
     * Package-private, so only classes in this entity package can extend it.
     */
    BaseDialPlate(int imgResourceId, String description,
                     int type, int watchDialPlateId) {
        mImgResourceId = imgResourceId;
        mDescription = description;
        mType = type;
        mWatchDialPlateId = watchDialPlateId;
    }

    public int getType() {
        return mType;
    }

    public int getImgResourceId() {
        return mImgResourceId;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getWatchDialPlateId() {
        return mWatchDialPlateId;
    }

    @NotNull
    @Override
    public String toString() {
        return "BaseDialPlate mType = " + mType +
                "  mWatchDialPlateId = " + mWatchDialPlateId + " mDescription = " + mDescription;
    }
}
