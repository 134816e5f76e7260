/*
 * Turns a typed name or a pair of coordinates into a list of City objects by querying the
 * preloaded cities through the provider's content URI. queryByName matches the name against
 * district text and pinyin. queryByLatitudeAndLongitude first reverse-geocodes the point with
 * Geocoder in Simplified Chinese, and also in English outside China, then getSelection turns the
 * address fields into LIKE conditions. Both methods build the SQL selection as a string with
 * single quotes escaped, read columns by fixed indexes that follow PROJECTION, and return null
 * rather than an empty list when nothing is found.
 */
package com.talletia.mifavor.weather.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.util.Log;

import com.talletia.weather.sdk.model.city.City;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PreloadCitiesUtils {
    private static final String TAG = "PreloadCitiesUtils";

    private static final boolean SUPPORT_ABROAD = true;

    /**
     * These indexes follow PROJECTION's order, not the contract's: _id is 0, and district_en (3)
     * comes before district_pinyin (4). Any reordering of PROJECTION means renumbering these
     * constants.
     */
    private static final int COLUMN_LOCATION_KEY_INDEX = 1;
    private static final int COLUMN_DISTRICT_INDEX = 2;
    private static final int COLUMN_DISTRICT_EN_INDEX = 3;
    private static final int COLUMN_DISTRICT_PINYIN_INDEX = 4;
    private static final int COLUMN_CITY_INDEX = 5;
    private static final int COLUMN_CITY_PINYIN_INDEX = 6;
    private static final int COLUMN_PROVINCE_INDEX = 7;
    private static final int COLUMN_COUNTRY_INDEX = 8;
    private static final int COLUMN_TIMEZONE_INDEX = 9;

    private static final String[] PROJECTION = {"_id",
            PreloadCitiesContract.CitiesColumns.COLUMN_LOCATION_KEY,
            PreloadCitiesContract.CitiesColumns.COLUMN_DISTRICT,
            PreloadCitiesContract.CitiesColumns.COLUMN_DISTRICT_EN,
            PreloadCitiesContract.CitiesColumns.COLUMN_DISTRICT_PINYIN,
            PreloadCitiesContract.CitiesColumns.COLUMN_CITY,
            PreloadCitiesContract.CitiesColumns.COLUMN_CITY_PINYIN,
            PreloadCitiesContract.CitiesColumns.COLUMN_PROVINCE,
            PreloadCitiesContract.CitiesColumns.COLUMN_COUNTRY,
            PreloadCitiesContract.CitiesColumns.COLUMN_TIMEZONE};

    /**
     * Returns null for a null or empty name, a null cursor or zero rows, so callers never receive
     * an empty list.
     */
    public static ArrayList<City> queryByName(Context context, String cityName) {
        if (TextUtils.isEmpty(cityName)) {
            return null;
        }
        ArrayList<City> results = new ArrayList<>();
        Cursor cursor = null;
        StringBuilder selection = new StringBuilder();
        // Example: cityName "chao" gives (district LIKE '%chao%' OR district_pinyin LIKE 'chao%')
        // AND country='China'. The name may appear anywhere in the district, but the pinyin must
        // start with it. The parentheses keep the country test applying to both alternatives.
        selection.append("(");
        selection.append(PreloadCitiesContract.CitiesColumns.COLUMN_DISTRICT)
                .append(" LIKE ")
                .append("'%" + escapeQuotes(cityName) + "%'");
        selection.append(" OR ")
                .append(PreloadCitiesContract.CitiesColumns.COLUMN_DISTRICT_PINYIN)
                .append(" LIKE ")
                .append("'" + escapeQuotes(cityName) + "%'");
        selection.append(")");
        selection.append(" AND ")
                .append(PreloadCitiesContract.CitiesColumns.COLUMN_COUNTRY)
                .append("='China'");
        Log.d(TAG, "selection=" + selection.toString());
        try {
            cursor = context.getContentResolver().query(PreloadCitiesContract.CitiesColumns.CONTENT_URI,
                    PROJECTION, selection.toString(), null, null);
            if (cursor == null || cursor.getCount() == 0) {
                Log.i(TAG, "result is empty");
                return null;
            } else {
                Log.i(TAG, "result count=" + cursor.getCount());
                // Columns are read by position, so the cursor must carry exactly PROJECTION's
                // column order; a NULL column comes back as null and is passed to the setters
                // unchanged.
                while (cursor.moveToNext()) {
                    String locationKey = cursor.getString(COLUMN_LOCATION_KEY_INDEX);
                    String district = cursor.getString(COLUMN_DISTRICT_INDEX);
                    String districtEn = cursor.getString(COLUMN_DISTRICT_EN_INDEX);
                    String districtPinyin = cursor.getString(COLUMN_DISTRICT_PINYIN_INDEX);
                    String city = cursor.getString(COLUMN_CITY_INDEX);
                    String cityPinyin = cursor.getString(COLUMN_CITY_PINYIN_INDEX);
                    String province = cursor.getString(COLUMN_PROVINCE_INDEX);
                    String timezone = cursor.getString(COLUMN_TIMEZONE_INDEX);
                    String country = cursor.getString(COLUMN_COUNTRY_INDEX);
                    Log.d(TAG, "distict=" + district);
                    City cityItem = new City();
                    cityItem.setLocationKey(locationKey);
                    cityItem.setName(district);
                    cityItem.setCityName(city);
                    cityItem.setProvince(province);
                    cityItem.setTimezoneName(timezone);
                    cityItem.setCountry(country);
                    // Builds the English label: district_en if present, otherwise district_pinyin,
                    // then ",cityPinyin" unless that is empty or equal to the district pinyin.
                    // Example: district_en empty, district_pinyin "cy", city_pinyin "bj" gives
                    // "cy,bj"; with city_pinyin "cy" it stays "cy".
                    StringBuilder enLoc = new StringBuilder();
                    if (!TextUtils.isEmpty(districtEn)) {
                        enLoc.append(districtEn);
                    } else if (!TextUtils.isEmpty(districtPinyin)) {
                        enLoc.append(districtPinyin);
                    }
                    if (!TextUtils.isEmpty(cityPinyin) && !cityPinyin.equals(districtPinyin)) {
                        enLoc.append(",");
                        enLoc.append(cityPinyin);
                    }
                    cityItem.setNameEn(enLoc.toString());
                    results.add(cityItem);
                }
                return results;
            }
        } finally {
            // The finally block also runs on the early null return, so the cursor is closed on
            // every path that opened one.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static ArrayList<City> queryByLatitudeAndLongitude(Context context,
                                                              double latitude, double longitude) {
        // The Chinese lookup always runs and decides the branch. Its country name is compared with
        // the Chinese name for China, and only addresses outside China need the extra English
        // lookup.
        Address cityAddressZh = getAddressByLanguage(context, Locale.SIMPLIFIED_CHINESE, latitude, longitude);
        if (cityAddressZh == null) {
            Log.i(TAG, "address not found for zh");
            return null;
        }
        Address cityAddressEn = null;
        if (!"中国".equals(cityAddressZh.getCountryName())) {
            cityAddressEn = getAddressByLanguage(context, Locale.ENGLISH, latitude, longitude);
        }
        Log.d(TAG, "queryByLatitudeAndLongitude cityAddressZh=" + cityAddressZh.toString()
                + " cityAddressEn=" + cityAddressEn);
        ArrayList<City> results = new ArrayList<>();
        Cursor cursor = null;
        // getSelection returns null when a foreign address has no English counterpart. Otherwise
        // the result starts with "1=1", so the emptiness check below only catches that null.
        String selection = getSelection(cityAddressZh, cityAddressEn);
        Log.d(TAG, "queryByLatitudeAndLongitude selection=" + selection);
        if (TextUtils.isEmpty(selection)) {
            return null;
        }
        try {
            cursor = context.getContentResolver().query(PreloadCitiesContract.CitiesColumns.CONTENT_URI, PROJECTION,
                    selection.toString(), null, null);
            if (cursor == null || cursor.getCount() == 0) {
                Log.i(TAG, "queryByLatitudeAndLongitude result is empty");
                return null;
            } else {
                Log.i(TAG, "queryByLatitudeAndLongitude result count=" + cursor.getCount());
                // Unlike queryByName, this sets no English name; only the location key, names,
                // province, timezone and country are copied.
                while (cursor.moveToNext()) {
                    String locationKey = cursor.getString(COLUMN_LOCATION_KEY_INDEX);
                    String district = cursor.getString(COLUMN_DISTRICT_INDEX);
                    String city = cursor.getString(COLUMN_CITY_INDEX);
                    String province = cursor.getString(COLUMN_PROVINCE_INDEX);
                    String timezone = cursor.getString(COLUMN_TIMEZONE_INDEX);
                    String country = cursor.getString(COLUMN_COUNTRY_INDEX);
                    Log.d(TAG, "queryByLatitudeAndLongitude distict=" + district);
                    City cityItem = new City();
                    cityItem.setLocationKey(locationKey);
                    cityItem.setName(district);
                    cityItem.setCityName(city);
                    cityItem.setProvince(province);
                    cityItem.setTimezoneName(timezone);
                    cityItem.setCountry(country);
                    results.add(cityItem);
                }
                return results;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String getSelection(Address cityAddressZh, Address cityAddressEn) {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        Log.d(TAG, "city converter current lang=" + language);
        StringBuilder selection = new StringBuilder();
        // The constant true term lets every later condition be prefixed with " AND ", whether or
        // not an earlier condition was added.
        selection.append("1=1");
        if ("中国".equals(cityAddressZh.getCountryName())) {
            String locality = cityAddressZh.getLocality();
            if (!TextUtils.isEmpty(locality)) {
                // The suffix checks run in sequence on the updated value, so a locality like 朝阳区
                // becomes 朝阳 before it is used in the LIKE pattern.
                if (locality.endsWith("区")) {
                    locality = locality.replace("区", "");
                }
                if (locality.endsWith("县")) {
                    locality = locality.replace("县", "");
                }
                if (locality.endsWith("市")) {
                    locality = locality.replace("市", "");
                }
                selection.append(" AND ")
                        .append(PreloadCitiesContract.CitiesColumns.COLUMN_DISTRICT)
                        .append(" LIKE ")
                        .append("'%" + escapeQuotes(locality) + "%'");
            }
            // The sub-admin area, without a trailing 市, is matched against the city column. The
            // admin area, without 省, is matched against the province column. Both are substring
            // matches.
            String subAdminArea = cityAddressZh.getSubAdminArea();
            if (!TextUtils.isEmpty(subAdminArea)) {
                if (subAdminArea.endsWith("市")) {
                    subAdminArea = subAdminArea.replace("市", "");
                }
                selection.append(" AND ")
                        .append(PreloadCitiesContract.CitiesColumns.COLUMN_CITY)
                        .append(" LIKE ")
                        .append("'%" + escapeQuotes(subAdminArea) + "%'");
            }
            String province = cityAddressZh.getAdminArea();
            if (!TextUtils.isEmpty(province)) {
                if (province.endsWith("省")) {
                    province = province.replace("省", "");
                }
                selection.append(" AND ")
                        .append(PreloadCitiesContract.CitiesColumns.COLUMN_PROVINCE)
                        .append(" LIKE ")
                        .append("'%" + escapeQuotes(province) + "%'");
            }
            // The Chinese branch always ends with an exact country='China' test, even when all
            // three address fields were empty.
            selection.append(" AND ")
                    .append(PreloadCitiesContract.CitiesColumns.COLUMN_COUNTRY)
                    .append("='China'");
        } else {
            // Outside China the English address supplies the terms. If its locality, admin area
            // and country are all empty, the selection stays "1=1" and matches every row.
            if (cityAddressEn == null) {
                Log.i(TAG, "address not found for en");
                return null;
            }
            String locality = cityAddressEn.getLocality();
            if (!TextUtils.isEmpty(locality)) {
                selection.append(" AND ")
                        .append(PreloadCitiesContract.CitiesColumns.COLUMN_DISTRICT)
                        .append(" LIKE ")
                        .append("'%" + escapeQuotes(locality) + "%'");
            }
            String province = cityAddressEn.getAdminArea();
            if (!TextUtils.isEmpty(province)) {
                selection.append(" AND ")
                        .append(PreloadCitiesContract.CitiesColumns.COLUMN_PROVINCE)
                        .append(" LIKE ")
                        .append("'%" + escapeQuotes(province) + "%'");
            }
            // Here the country is a substring LIKE on the English name, unlike the exact 'China'
            // equality in the Chinese branch.
            String country = cityAddressEn.getCountryName();
            if (!TextUtils.isEmpty(country)) {
                selection.append(" AND ")
                        .append(PreloadCitiesContract.CitiesColumns.COLUMN_COUNTRY)
                        .append(" LIKE ")
                        .append("'%" + escapeQuotes(country) + "%'");
            }
        }
        return selection.toString();

    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeQuotes(String value) {
        // Example: O'Brien becomes O''Brien. The characters % and _ are left as they are, so they
        // still act as LIKE wildcards inside the pattern.
        return value.replace("'", "''");
    }

    /**
     * Asks for up to two results and keeps the first non-null one. A null or empty list, a list of
     * only nulls, or an IOException from the geocoder service yields null. Coordinates outside
     * -90..90 or -180..180 make getFromLocation throw IllegalArgumentException, which is not
     * caught here.
     */
    private static Address getAddressByLanguage(Context context, Locale locale,
                                                double latitude, double longitude) {
        Address resultAddress = null;
        Geocoder geocoder = new Geocoder(context, locale);
        try {
            List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 2);
            if (null != addressList && addressList.size() > 0) {
                for (Address address : addressList) {
                    if (address == null) {
                        continue;
                    }
                    resultAddress = address;
                    break;
                }
            } else {
                resultAddress = null;
            }
        } catch (IOException e) {
            resultAddress = null;
            Log.e(TAG, "city converter exception", e);
        }
        return resultAddress;
    }
}
