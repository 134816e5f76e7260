/*
 * Holds the server's reply for fetched blood-oxygen records as Gson maps it from JSON, and hands
 * each record to the watch data repository. The repository can then read each record through its
 * BloodOxygenParser, which derives the epoch day and month from the record's date string and
 * forwards the max, min and average oxygen values and the detail list from the wrapped upload
 * record.
 */
package com.talletia.sports.iot.request.fetched.data;

import com.google.gson.annotations.SerializedName;
import com.talletia.sports.iot.request.data.BloodOxygenNetUploadData;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.watch.source.WatchDataRepository;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.List;

/**
 * 血氧数据的回调对象。
 *
 */
public class BloodOxygenResponse implements Serializable {

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    String message;

    @SerializedName("data")
    List<BloodOxygenParser> dataList;

    /**
     * 解析后保存数据到本地。
     */
    public void saveData() {
        // Nothing is saved when the list is empty or when the data key is absent, since Gson then
        // leaves the field null.
        if (dataList != null && dataList.size() > 0) {
            for (BloodOxygenParser bloodOxygenParser : dataList) {
                WatchDataRepository.getInstance().saveFetchedBloodOxygenData(bloodOxygenParser);
            }
        }
    }

    /**
     * 血氧数据解析类
     */
    public static class BloodOxygenParser implements Serializable {

        @SerializedName("timestamp")
        long timestamp;

        @SerializedName("record")
        BloodOxygenNetUploadData.BloodOxygenInfo record;

        public long getEpochDay() {
            // The date string is parsed with DATE_FORMAT5 on each call, and getMonthNum parses it
            // again the same way. A string that does not match that pattern throws
            // DateTimeParseException.
            return LocalDate.parse(record.getDate(), TimeUtils.DATE_FORMAT5).toEpochDay();
        }

        public int getMonthNum() {
            return LocalDate.parse(record.getDate(), TimeUtils.DATE_FORMAT5).getMonthValue();
        }

        public int getOxygenMax() {
            return record.getOxygenMax();
        }

        public int getOxygenMin() {
            return record.getOxygenMin();
        }

        public int getAverageOxygen() {
            return record.getOxygenAvg();
        }

        public List<BloodOxygenNetUploadData.Detail> getOxygenList() {
            return record.getOxygenDetailList();
        }

    }
}
