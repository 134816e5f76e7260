/*
 * Wraps one shared SQLite connection over three tables: queued game records, track records and
 * per-account daily event audit counts. Callers get the singleton, call open before any read or
 * write, and call close afterwards; open bumps a counter and fetches the writable database only
 * when that count reaches one, while close decrements it and closes the connection at zero. Queue
 * reads return row ids next to the blob payloads decoded as strings, so callers can delete exactly
 * the rows they read. Audit methods bucket timestamps into local-time day numbers, keep one count
 * per account, day and event, and later fold those rows into one map per account and day.
 */
package com.dradaria.reyun.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dradaria.reyun.sdk.AuditData;
import com.dradaria.reyun.sdk.DBHelper;
import com.dradaria.reyun.sdk.QueryData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

public class ReYunDatabaseUtil {

    final String TAG = "NubiDaDB";

    public final static String TABLE_GAME = "game";

    public final static String TABLE_TRACK = "track";

    public final static String TABLE_AUDIT = "audit";

    /**
     * Null until open fetches it; most data methods log and return an error value while it is null
     * or closed.
     */
    private SQLiteDatabase mSQLiteDatabase;

    /**
     * Created lazily by getInstance and shared by every caller afterwards.
     */
    private static ReYunDatabaseUtil mInstance;

    private DBHelper mDBHelper;

    /**
     * Counts opens against closes so the connection is fetched on the first open and released when
     * the count falls back to zero.
     */
    private AtomicInteger openCounter;

    private ReYunDatabaseUtil() {

    }

    /**
     * Only builds the helper; no database is opened until open is called.
     */
    private ReYunDatabaseUtil(Context ctx) {
        mDBHelper = new DBHelper(ctx);
        openCounter = new AtomicInteger();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static ReYunDatabaseUtil getInstance(final Context ctx) {
        if (mInstance == null) {
            mInstance = new ReYunDatabaseUtil(ctx);
        }
        return mInstance;
    }

    /**
     * When a connection is already open this only logs, so the counter is not raised; from a fresh
     * counter of 0 the first call takes it to 1 and fetches the writable database.
     */
    public synchronized void open() {
        if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) {
            if (openCounter.incrementAndGet() == 1) {
                mSQLiteDatabase = mDBHelper.getWritableDatabase();
            }
        } else {
            CommonUtil.loge(TAG, "Database was opened!");
        }
    }

    /**
     * Returns -1 without writing when the connection is closed or read-only; otherwise returns the
     * row id from SQLiteDatabase.insert, which is also -1 if that insert fails.
     */
    public synchronized long insert(String tableName, ContentValues cv) {
        if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) {
            CommonUtil.loge(TAG, "Did you call method 'open' before you call this method?");
            return -1;
        }

        if (mSQLiteDatabase.isReadOnly()) {
            CommonUtil.loge(TAG, "Your memory is not enough!");
            return -1;
        }

        return mSQLiteDatabase.insert(tableName, null, cv);
    }

    /**
     * Logs and writes nothing in the same two cases as insert.
     */
    public synchronized void delete(String tableName, String whereClause, String[] whereArgs) {
        if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) {
            CommonUtil.loge(TAG, "Did you call method 'open' before you call this method?");
            return;
        }

        if (mSQLiteDatabase.isReadOnly()) {
            CommonUtil.loge(TAG, "Your memory is not enough!");
            return;
        }

        mSQLiteDatabase.delete(tableName, whereClause, whereArgs);
    }

    /**
     * A limit of zero or below falls back to 500 rows, so limit 0 reads up to 500 rows while limit
     * 20 reads up to 20. Rows must have an _id column and a blob value column; null is returned
     * while the connection is closed.
     */
    public synchronized QueryData queryDataWithLimit(String tableName, int limit) {

        if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) {
            CommonUtil.loge(TAG, "Did you call method 'open' before you call this method?");
            return null;
        }

        Cursor cursor = null;

        if (limit > 0) {
            cursor = mSQLiteDatabase.rawQuery("SELECT * FROM " + tableName + " limit ?", new String[] {"" + limit});
        } else {
            cursor = mSQLiteDatabase.rawQuery("SELECT * FROM " + tableName + " limit ?", new String[] {500 + "" });
        }

        if (cursor != null) {
            ArrayList<String> enPriList = new ArrayList<String>();
            JSONArray jsonArray = new JSONArray();

            while (cursor.moveToNext()) {
                int enPri = cursor.getInt(cursor.getColumnIndex("_id"));
                byte[] v = cursor.getBlob(cursor.getColumnIndex("value"));

                // Ids are kept as strings so they can go straight into deleteFromGameById or
                // deleteFromTrackById.
                enPriList.add(String.valueOf(enPri));
                jsonArray.put(byteArrayToJsonObj(v));
            }
            // Each id and its payload sit at the same index in the two lists.
            QueryData queryData = new QueryData(enPriList, jsonArray);
            cursor.close();
            return queryData;
        }
        return null;
    }

    /**
     * Returns insert's row id, or -1 on failure; insertToTrack drops that result.
     */
    public long insertToGame(ContentValues cv) {
        return ReYunDatabaseUtil.this.insert(TABLE_GAME, cv);
    }

    public void insertToTrack(ContentValues cv) {
        ReYunDatabaseUtil.this.insert(TABLE_TRACK, cv);
    }

    public void deleteFromGameById(String id) {
        delete(TABLE_GAME, "_id=?", new String[] { id });
    }

    public void deleteFromTrackById(String id) {
        delete(TABLE_TRACK, "_id=?", new String[] { id });
    }

    public QueryData queryDataFromGameWithLimit(int limit) {
        return queryDataWithLimit(TABLE_GAME, limit);
    }

    /**
     * With withDataList, the records are also given as a plain list (dataList) for sending on.
     */
    public QueryData queryDataFromGameWithLimit(int limit, boolean withDataList) {
        QueryData data = queryDataWithLimit(TABLE_GAME, limit);
        if (data != null && withDataList) {
            data.dataList = new ArrayList<String>();
            for (int i = 0; i < data.jsonStr.length(); i++) {
                data.dataList.add(data.jsonStr.optString(i));
            }
        }
        return data;
    }

    /**
     * Counts only the game table and gives 0 while the connection is closed.
     */
    public synchronized int queryDbCount() {
        if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) {
            return 0;
        }
        Cursor cursor = mSQLiteDatabase.rawQuery("SELECT COUNT(*) FROM " + TABLE_GAME, null);
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }

    public QueryData queryDataFromTrackWithLimit(int limit) {
        return queryDataWithLimit(TABLE_TRACK, limit);
    }

    /**
     * Compares priority against a cutoff in epoch seconds: at 1,000,000 s with expiredSeconds
     * 86,400 it deletes game rows whose priority is below 913,600.
     */
    public void deleteFromGameByExpiredSeconds(int expiredSeconds) {
        int leadTime = (int) (System.currentTimeMillis() / 1000) - expiredSeconds;
        delete(TABLE_GAME, "priority<?", new String[]{leadTime + ""});
    }

    /**
     * Logs instead of decrementing when nothing is open, so repeated closes cannot push the
     * counter below the matching opens.
     */
    public synchronized void close() {
        if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen()) {
            if (openCounter.decrementAndGet() == 0) {
                mSQLiteDatabase.close();
            }
        } else {
            Log.w(TAG, "Database was closed!");
        }
    }

    /**
     * ISO-8859-1 maps every byte to exactly one char, so any blob turns into a string; a null blob
     * gives null.
     */
    public String byteArrayToJsonObj(byte[] b) {
        String jsonObjectStr=null;
        if (b != null) {
            try {
                jsonObjectStr = new String(b, "iso-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return jsonObjectStr;
    }

    /**
     * Returns the stored count for this account, day and event, or -1 when no row matches, the
     * connection is closed (query returns null) or the query throws.
     */
    public synchronized long queryAuditIsExit(String eventName,String accountId ,long day){
        Cursor cursor = null;
        long count = -1;
        try {
             cursor=query(TABLE_AUDIT, null, "account_id=? and day=? and event_name=?", new String[] { accountId, day + "", eventName }, null);
             if (cursor!=null && cursor.getCount()>0 && cursor.moveToFirst()){
                 count =  cursor.getLong(cursor.getColumnIndex("count"));
             }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            if (null!=cursor){
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Writes straight to the connection and throws SQLException when the row id is zero or below;
     * insertOrUpdateAudit catches it.
     */
    public synchronized  long  insertAudit(String eventName,String accountId ,long timeStamp ,long count,long day){
        long rowId = -1;
        long nowTime = timeStamp;
        ContentValues values = new ContentValues();
        values.put("account_id", accountId);
        values.put("day", day);
        values.put("event_name", eventName);
        values.put("count", count);
        values.put("timestamp", nowTime);
        rowId = mSQLiteDatabase.insert(TABLE_AUDIT, null, values);
        if (rowId<=0){
            throw new SQLException("Failed to insert row into " + TABLE_AUDIT);
        }
        return rowId;
    }

    /**
     * Overwrites count and timestamp for the matching key and returns the rows changed, or -1
     * while the connection is closed.
     */
    private synchronized int updateAudit(String eventName,String accountId ,long timeStamp ,long count,long day){

        int rowNumber = 0;
        long nowTime = timeStamp;
        ContentValues values = new ContentValues();
        values.put("count", count);
        values.put("timestamp", nowTime);
        rowNumber = update(TABLE_AUDIT, values, "account_id=? and day=? and event_name=?", new String[] { accountId, day + "", eventName });
        return rowNumber;
    }



    /**
     * The read and the write run inside synchronized methods of the same instance, so other
     * synchronized calls cannot interleave. The first event of a day inserts count 1; a second one
     * that day reads 1 and writes 2. Any exception is printed and swallowed.
     */
    public synchronized void insertOrUpdateAudit(String eventName,String accountId ,long timeStamp){
        try {
            long day= toDay(timeStamp);
            long count = queryAuditIsExit( eventName, accountId , day);
            //update audit 之前已经缓存此 事件
            if( count !=-1){
                updateAudit(eventName, accountId , timeStamp ,count+1l, day);
            }
            //insert 新事件
            else{
                insertAudit( eventName, accountId , timeStamp ,1l, day);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the default zone's offset at that instant and divides by 86,400,000 ms, so days break
     * at local midnight: timestamp 86,400,000 in a +8 h zone gives (86,400,000 + 28,800,000) /
     * 86,400,000 = 1.
     */
    private long toDay(long timeStamp){
        return (timeStamp+ TimeZone.getDefault().getOffset( timeStamp))/ TimeUnit.DAYS.toMillis(1);
    }


    /**
     * Groups audit rows by account and day through a linear search of the result list; each event
     * becomes an audit_<event> key and audittime keeps the latest timestamp. Rows (a, day 5,
     * login, 3, t=100) and (a, day 5, pay, 1, t=200) give one entry with audit_login=3,
     * audit_pay=1 and audittime=200. Returns null, not an empty list, when there are no rows, the
     * connection is closed or an error occurs.
     */
    public synchronized List<AuditData> queryAuditAll(long timeStamp){
        Cursor cursor = null;
        List<AuditData> mResults = null;
        try {
            cursor=query(TABLE_AUDIT, null, null, null, null);
            if (cursor!=null && cursor.getCount()>0){
                mResults = new ArrayList<AuditData>();
                if (cursor.moveToFirst()){
                    do  {
                        String accountId = cursor.getString(cursor.getColumnIndex("account_id"));
                        long count = cursor.getLong(cursor.getColumnIndex("count"));
                        long day = cursor.getLong(cursor.getColumnIndex("day"));
                        String eventName = cursor.getString(cursor.getColumnIndex("event_name"));
                        long updateTime = cursor.getLong(cursor.getColumnIndex("timestamp"));
                        int size = mResults.size();
                        if (size!=0){
                            int i=0;
                            for (; i <size ; i++) {
                                AuditData data = mResults.get(i);
                                if (accountId.equals(data.mAccountId)&&day==data.mDay){
                                    if (data.mTimestamp<updateTime){
                                        data.mTimestamp=updateTime;
                                        //audittime 事件结束时间（时间戳）
                                        data.map.put("audittime", updateTime);
                                    }
                                    // A later row for the same event would replace the earlier
                                    // count, but insertOrUpdateAudit keeps one row per account,
                                    // day and event.
                                    data.map.put("audit_" + eventName, count);
                                    break;
                                }
                            }
                            // The loop only runs to the end when no group matched, so a new group
                            // is started.
                            if (i>=size){
                                AuditData sd = new AuditData();
                                sd.mAccountId= accountId;
                                sd.mDay=day;
                                sd.mTimestamp =updateTime;
                                sd.map  = new HashMap<String, Object>();
                                sd.map.put("audit_" + eventName, count);
                                sd.map.put("audittime", updateTime);
                                mResults.add(sd);
                            }
                        }else{
                            AuditData sd = new AuditData();
                            sd.mAccountId= accountId;
                            sd.mDay=day;
                            sd.mTimestamp =updateTime;
                            sd.map  = new HashMap<String, Object>();
                            sd.map.put("audit_" + eventName, count);
                            sd.map.put("audittime", updateTime);
                            mResults.add(sd);
                        }
                    }while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }  finally{
            if (null!=cursor){
                cursor.close();
            }
        }
        return mResults;
    }

    /**
     * Deletes audit rows whose day number is before the day of timeStamp, so that day's rows stay.
     */
    public synchronized  void washOldData(long timeStamp){
        delete(TABLE_AUDIT, "day <? ", new String[] { String.valueOf(toDay(timeStamp)) });
    }

    /**
     * A null table name throws; a closed connection gives null, which the audit readers treat as
     * no rows.
     */
    private synchronized Cursor query(String tableName, String[] columns, String selection, String[] selectionArgs, String orderBy){
        if(null==tableName){
            throw new IllegalArgumentException("tableName:"+tableName);
        }
        if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) {
            CommonUtil.loge(TAG, "Did you call method 'open' before you call this method?");
            return null;
        }
        return mSQLiteDatabase.query(tableName, columns, selection, selectionArgs, null, null, orderBy);
    }

    /**
     * Unlike delete, this skips the read-only check and returns the rows removed, or -1 while the
     * connection is closed.
     */
    public synchronized int deleteAudit(String tableName, String whereClause, String[] whereArgs){
        if(null==tableName){
            throw new IllegalArgumentException("tableName:"+tableName);
        }
        if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) {
            CommonUtil.loge(TAG, "Did you call method 'open' before you call this method?");
            return -1;
        }
        return mSQLiteDatabase.delete(tableName, whereClause, whereArgs);
    }

    /**
     * Returns the rows changed, or -1 while the connection is closed; a null table name throws
     * before the connection is checked.
     */
    public synchronized int update(String tableName, ContentValues values,String whereClause, String[] whereArgs){
        if(null==tableName){
            throw new IllegalArgumentException("tableName:"+tableName);
        }
        if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) {
            CommonUtil.loge(TAG, "Did you call method 'open' before you call this method?");
            return -1;
        }
        return mSQLiteDatabase.update(tableName, values, whereClause, whereArgs);
    }
}
