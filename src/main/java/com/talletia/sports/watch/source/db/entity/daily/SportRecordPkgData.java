/*
 * Bundles a sport record with its pace list and, optionally, swimming content into one
 * Serializable package, with the pace list written under the pace_list key.
 */
package com.talletia.sports.watch.source.db.entity.daily;

import com.google.gson.annotations.SerializedName;

import com.talletia.sports.watch.source.db.entity.sports.SwimmingContentDb;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SportRecordPkgData implements Serializable {

    private static final long serialVersionUID = 4239164962741909909L;
    public SportRecord mSportRecord;
    @SerializedName("pace_list")
    public List<Long> mPaceList = new ArrayList<>();
    public SwimmingContentDb mSwimmingContent;

    public SportRecordPkgData() {
    }

    /**
     * A null paceData leaves the empty list in place. Otherwise the list from paceData is shared
     * by reference, so later changes to either list show in both.
     */
    public SportRecordPkgData(SportRecord sportRecord, SpeedDbData paceData) {
        mSportRecord = sportRecord;
        if (paceData != null) {
            mPaceList = paceData.mPaceList;
        }
    }

    public void setSwimmingContent(SwimmingContentDb swimmingContent) {
        mSwimmingContent = swimmingContent;
    }
}
