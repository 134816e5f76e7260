/*
 * Turns JSON strings fetched from the server into typed response objects, using one shared Gson
 * instance. The step, blood-oxygen, heart-rate, sport-record, sleep and GPS parsers save the
 * decoded result by calling saveData on it and return nothing. The start-time, dial and user-info
 * parsers return the decoded object to the caller without saving it. No method catches Gson's
 * exceptions, so malformed JSON reaches the caller as a JsonSyntaxException.
 */
package com.talletia.sports.iot.request.data;

import com.google.gson.Gson;
import com.talletia.sports.iot.request.fetched.data.BloodOxygenResponse;
import com.talletia.sports.iot.request.fetched.data.CreateTimeResponse;
import com.talletia.sports.iot.request.fetched.data.DialResponse;
import com.talletia.sports.iot.request.fetched.data.GpsResponse;
import com.talletia.sports.iot.request.fetched.data.HeartRateResponse;
import com.talletia.sports.iot.request.fetched.data.SleepResponse;
import com.talletia.sports.iot.request.fetched.data.SportsRecordResponse;
import com.talletia.sports.iot.request.fetched.data.StepResponse;
import com.talletia.sports.iot.request.fetched.data.UserResponse;
import com.talletia.sports.utils.Logs;

public class FetchDataParser {

    private static final String TAG = "FetchDataParser";
    /**
     * A single Gson instance serves every parser; Gson is thread-safe, so concurrent calls can
     * share it.
     */
    private static Gson sGson = new Gson();

    public static void parseStep(String data) {
        StepResponse response = sGson.fromJson(data, StepResponse.class);
        // Gson's fromJson returns null for null input, so this check skips saving instead of
        // throwing. The same guard appears in every saving parser.
        if (response != null) {
            response.saveData();
        }
    }

    public static void parseBloodOxygen(String data) {
        BloodOxygenResponse response = sGson.fromJson(data, BloodOxygenResponse.class);
        if (response != null) {
            response.saveData();
        }
    }

    public static void parseHeartRate(String data) {
        HeartRateResponse response = sGson.fromJson(data, HeartRateResponse.class);
        if (response != null) {
            response.saveData();
        }
    }

    public static void parseSportRecord(String data) {
        SportsRecordResponse response = sGson.fromJson(data, SportsRecordResponse.class);
        if (response != null) {
            // Sport records are the only parsed type that is logged before saving, which relies on
            // the response's toString.
            Logs.d(TAG, "parseSportRecord -> response = " + response);
            response.saveData();
        }
    }

    public static void parseSleep(String data) {
        SleepResponse response = sGson.fromJson(data, SleepResponse.class);
        if (response != null) {
            response.saveData();
        }
    }

    public static CreateTimeResponse parseStartTime(String data) {
        // This may return null for null input, so callers must check the result before using it.
        return sGson.fromJson(data, CreateTimeResponse.class);
    }

    public static DialResponse parseDial(String data) {
        return sGson.fromJson(data, DialResponse.class);
    }

    public static UserResponse parseUserInfo(String data) {
        return sGson.fromJson(data, UserResponse.class);
    }

    public static void parseGps(String data) {
        GpsResponse response = sGson.fromJson(data, GpsResponse.class);
        if (response != null) {
            response.saveData();
        }
    }
}
