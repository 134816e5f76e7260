/*
 * Checks that PreloadCitiesProvider answers city queries from its bundled database and answers
 * null to unknown paths and to inserts.
 */
package com.talletia.mifavor.weather.sdk.db;

import android.app.Application;
import android.database.Cursor;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreloadCitiesProviderTest {

    @Test
    public void queriesThePreloadedCitiesFromTheAssetDatabase() {
        // Registers the provider under its authority so the application's ContentResolver reaches
        // it.
        Robolectric.setupContentProvider(PreloadCitiesProvider.class, PreloadCitiesContract.AUTHORITY);
        Application app = ApplicationProvider.getApplicationContext();
        try (Cursor cursor = app.getContentResolver().query(PreloadCitiesContract.CitiesColumns.CONTENT_URI,
                new String[]{PreloadCitiesContract.CitiesColumns.COLUMN_LOCATION_KEY,
                        PreloadCitiesContract.CitiesColumns.COLUMN_DISTRICT_EN},
                PreloadCitiesContract.CitiesColumns.COLUMN_CITY_PINYIN + "=?", new String[]{"bj"},
                PreloadCitiesContract.CitiesColumns.COLUMN_LOCATION_KEY)) {
            assertTrue(cursor.moveToFirst());
            // Three rows have the pinyin "bj"; the first has the location key and English district
            // checked below.
            assertEquals(3, cursor.getCount());
            assertEquals("101010100", cursor.getString(0));
            assertEquals("Beijing", cursor.getString(1));
        }
        // Other tables and writes are not served.
        assertNull(app.getContentResolver().query(PreloadCitiesContract.AUTHORITY_URI.buildUpon()
                .appendPath("other").build(), null, null, null, null));
        assertNull(app.getContentResolver().insert(PreloadCitiesContract.CitiesColumns.CONTENT_URI,
                new android.content.ContentValues()));
    }
}
