/*
 * A dial plate that adds an optional uri string to the base fields and keeps it inside the object,
 * with no getter.
 */
package com.talletia.sports.home.dialplate.entity;

import javax.annotation.Nullable;

public class GalleryDialPlate extends BaseDialPlate {
    @Nullable private String mUri;
    public GalleryDialPlate(int imgResourceId, String description, int type, int watchDialPlateId,
                            String uri) {
        super(imgResourceId, description, type, watchDialPlateId);
        mUri = uri;
    }
}
