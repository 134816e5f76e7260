/*
 * Room entity that stores the GpsData fields in table soccer_gps_info, indexed on idx_index and
 * idx_date; the constructor only forwards its four arguments to GpsData.
 */
package com.talletia.sports.watch.source.local;

import androidx.room.Entity;
import androidx.room.Index;

import com.talletia.sports.watch.source.db.entity.sports.GpsData;

@Entity(tableName = "soccer_gps_info", indices = {
        @Index(value = "idx_index"), @Index(value = "idx_date")
})
public class SoccerGpsData extends GpsData {

    public SoccerGpsData(String index, String date, long timestamp, int total) {
        super(index, date, timestamp, total);
    }
}
