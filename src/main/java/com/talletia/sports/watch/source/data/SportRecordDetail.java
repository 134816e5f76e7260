/*
 * Plain carrier pairing a sport record with an int type and an int position. The empty constructor
 * leaves the record null and both ints 0.
 */
package com.talletia.sports.watch.source.data;

import com.talletia.sports.watch.source.db.entity.daily.SportRecord;

/**
 * 运动记录详情传输类
 */
public class SportRecordDetail {
    public SportRecord mSportRecord;
    public int mType;
    public int mCardInternalPosition;

    public SportRecordDetail(){
    }

    public SportRecordDetail(SportRecord sportRecord, int type, int position){
        mSportRecord = sportRecord;
        mType = type;
        mCardInternalPosition = position;
    }
}
