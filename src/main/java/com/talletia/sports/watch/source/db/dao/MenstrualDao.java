/*
 * Declares storage for period records: reading all of a user's rows or one day, saving, updating
 * or deleting a row, clearing rows from a date onward, and listing unuploaded rows.
 */
package com.talletia.sports.watch.source.db.dao;

import com.talletia.sports.watch.source.db.entity.health.PeriodData;

import java.util.List;

public interface MenstrualDao {
    List<PeriodData> getAllData(String userId);

    PeriodData getDataDay(String userId, long dateIdx);

    void deleteData(PeriodData periodData);

    public void deleteDataAfterDate(long date);

    void saveData(PeriodData data);

    void updateData(PeriodData data);

    List<PeriodData> getUnSyncedData(String userId);
}
