/*
 * Serves today's step count for the signed-in user through ContentProvider.call. The query,
 * insert, update, delete and getType paths do nothing and return null or 0. onCreate fetches the
 * step DAO once, and call reads a single day's row by user id and epoch day.
 */
package com.talletia.sports.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.talletia.sports.home.settings.user.source.db.SportsDatabase;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.source.db.dao.StepDao;
import com.talletia.sports.watch.source.db.entity.daily.StepData;

import com.talletia.sports.utils.AccountManager;

import java.time.LocalDate;

public class SportsProvider extends ContentProvider {

    private static final UriMatcher uriMatcher;

    private StepDao stepDao;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.talletia.sports.provider", "daily_step_info/1", 1);
    }

    @Override
    public boolean onCreate() {
        stepDao = SportsDatabase.getInstance().stepDataDao();
        return true;
    }

    @Override
    public Bundle call(String authority, String method, String arg, Bundle extras) {

        Context context = getContext();
        // Any other method name, or a missing context, falls back to the base implementation.
        if (!"getTodayStepFromSports".equals(method) || context == null) {
            return super.call(authority, method, arg, extras);
        }

        // A caller without this permission gets the base result rather than an error.
        if (context.checkCallingPermission("sports.permission.READ_SPORTS_PROVIDER")
                != PackageManager.PERMISSION_GRANTED) {
            return super.call(authority, method, arg, extras);
        }

        Bundle result = new Bundle();
         Logs.debug("SportsProvider", "ContentProvider.call()");
        String userId = AccountManager.getInstance().getUserId();
        LocalDate localDate = LocalDate.now();
        // Rows are keyed by epoch day, a count of days since the epoch, taken from the device's
        // default time zone.
        StepData stepData = stepDao.getStepDataDay(userId,localDate.toEpochDay());
        // With no row for today the caller gets null, not a zero count.
        if(stepData == null) return null;
        // The count is sent as a string under sports_step, so 8421 steps becomes "8421".
        result.putString("sports_step",String.valueOf(stepData.mDailyStep));

        return result;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
