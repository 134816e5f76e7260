/*
 * Room type converters let entities store lists of per-item health readings as JSON text and time
 * values as numbers. Each list converter turns a list into a JSON array string with one shared
 * Gson instance and parses it back into an ArrayList of the same item type. The time converters
 * map LocalTime to seconds of day and LocalDate to epoch days. LocalDateTime has two converter
 * pairs for epoch seconds, one at fixed UTC and one at the device's current offset.
 */
package com.talletia.sports.watch.source.db.converter;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.source.db.entity.daily.BloodOxygenData;
import com.talletia.sports.watch.source.db.entity.daily.CalorieData;
import com.talletia.sports.watch.source.db.entity.daily.HeartRateData;
import com.talletia.sports.watch.source.db.entity.daily.SleepData;
import com.talletia.sports.watch.source.db.entity.daily.StepData;
import com.talletia.sports.watch.source.db.entity.daily.StressData;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

public class HealthDataConverter {
    /**
     * One Gson serves every converter; Gson instances are thread-safe, so concurrent database
     * threads can share it.
     */
    private static Gson sGson = new Gson();

    public static class LongListConverter {
        @TypeConverter
        public List<Long> toList(String detail) {
            // The anonymous TypeToken keeps the element type that erasure would drop, so numbers
            // come back as Long, not Double. A null or empty string parses to null, not an empty
            // list.
            return sGson.fromJson(detail, new TypeToken<ArrayList<Long>>(){}.getType());
        }
        @TypeConverter
        public String toDetail(List<Long> dataList) {
            // A null list is written as the text null, which toList reads back as null.
            return sGson.toJson(dataList);
        }
    }

    public static class SleepDataConverter {
        @TypeConverter
        public List<SleepData.ItemData> toList(String detail) {
            return sGson.fromJson(detail, new TypeToken<ArrayList<SleepData.ItemData>>(){}.getType());
        }

        @TypeConverter
        public String toDetail(List<SleepData.ItemData> dataList) {
            String json = sGson.toJson(dataList);
            // Logs the whole JSON at debug level on every write, however long the item list is.
            Logs.d("AppSports", "toDetail : " + json);
            return json;
        }
    }

    public static class HeartRateDataConverter {
        @TypeConverter
        public List<HeartRateData.ItemData> toList(String detail) {
            return sGson.fromJson(detail, new TypeToken<ArrayList<HeartRateData.ItemData>>(){}.getType());
        }

        @TypeConverter
        public String toDetail(List<HeartRateData.ItemData> dataList) {
            String json = sGson.toJson(dataList);
            Logs.d("AppSports", "toDetail : " + json);
            return json;
        }
    }

    public static class BloodOxygenConverter {
        @TypeConverter
        public List<BloodOxygenData.ItemData> toList(String detail) {
            return sGson.fromJson(detail, new TypeToken<ArrayList<BloodOxygenData.ItemData>>(){}.getType());
        }

        @TypeConverter
        public String toDetail(List<BloodOxygenData.ItemData> dataList) {
            String json = sGson.toJson(dataList);
            Logs.d("AppSports", "toDetail : " + json);
            return json;
        }
    }

    public static class StepDataConverter {
        @TypeConverter
        public List<StepData.ItemData> toList(String detail) {
            return sGson.fromJson(detail, new TypeToken<ArrayList<StepData.ItemData>>(){}.getType());
        }

        @TypeConverter
        public String toDetail(List<StepData.ItemData> dataList) {
            String json = sGson.toJson(dataList);
            Logs.d("AppSports", "toDetail : " + json);
            return json;
        }
    }

    public static class StressConverter {
        @TypeConverter
        public List<StressData.ItemData> toList(String detail) {
            return sGson.fromJson(detail, new TypeToken<ArrayList<StressData.ItemData>>(){}.getType());
        }

        @TypeConverter
        public String toDetail(List<StressData.ItemData> dataList) {
            return sGson.toJson(dataList);
        }
    }

    public static class CalorieDataConverter {
        @TypeConverter
        public List<CalorieData.CalItemData> toList(String detail) {
            return sGson.fromJson(detail, new TypeToken<ArrayList<CalorieData.CalItemData>>(){}.getType());
        }

        @TypeConverter
        public String toDetail(List<CalorieData.CalItemData> dataList) {
            return sGson.toJson(dataList);
        }
    }

    public static class LocalTimeConverter {
        @TypeConverter
        public static LocalTime fromTimestamp(Long value) {
            // Seconds since midnight, from 0 to 86399; 13:30:00 is stored as 48600. ofSecondOfDay
            // throws for values outside that range.
            return value == null ? null : LocalTime.ofSecondOfDay(value);
        }

        @TypeConverter
        public static Long timeToTimestamp(LocalTime time) {
            return time == null ? null : (long) time.toSecondOfDay();
        }
    }

    public static class StepDateTimeConverter {
        @TypeConverter
        public static LocalDateTime fromTimestamp(Long value) {
            // Fixed UTC, so the stored number does not depend on the device zone: midnight one day
            // after the epoch always maps to 86400.
            return value == null ? null : LocalDateTime.ofEpochSecond(value, 0, ZoneOffset.UTC);
        }

        @TypeConverter
        public static Long timeToTimestamp(LocalDateTime time) {
            return time == null ? null : time.toEpochSecond(ZoneOffset.UTC);
        }
    }

    public static class LocalDateTimeConverter {
        @TypeConverter
        public static LocalDateTime fromEpochSecond(Long epochSecond) {
            // Uses the offset in force at conversion time, not the one at write time: 08:00
            // written at +02:00 is stored as 06:00 UTC, and read back at +01:00 it becomes 07:00.
            // Values stored by this pair and by the UTC pair differ by the offset, so the two are
            // not interchangeable.
            return epochSecond == null ? null : LocalDateTime.ofEpochSecond(epochSecond, 0, OffsetDateTime.now().getOffset());
        }

        @TypeConverter
        public static Long dateTimeToEpochSecond(LocalDateTime localDateTime) {
            return localDateTime == null ? null : localDateTime.toEpochSecond(OffsetDateTime.now().getOffset());
        }
    }

    public static class LocalDateConverter {
        @TypeConverter
        public static LocalDate fromDatetamp(Long value) {
            // Days since the epoch date: the epoch date itself is 0, the next day is 1, and
            // earlier dates are negative.
            return value == null ? null : LocalDate.ofEpochDay(value);
        }

        @TypeConverter
        public static Long dateToTimestamp(LocalDate date) {
            return date == null ? null : date.toEpochDay();
        }
    }

}
