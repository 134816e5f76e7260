/*
 * Captures the phone's current local date and time once, in the constructor, and serialises it
 * into the set-time frame; the values do not refresh, so a new instance is needed right before
 * sending. createCommand logs the week byte and returns command, key, a two-byte year, month, day,
 * hour, minute, second, week, four reserved zero bytes and a two-byte time zone.
 */
package com.talletia.sports.ble.tellavio.shortConmand;

import com.talletia.sports.ble.Util;
import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;
import com.talletia.sports.utils.Logs;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * [@Description:]  设置时间
 */
public class Time extends BaseCommandData {
    /**
     * Equals the hex text of CMD followed by KEY.
     */
    public static final String REPLY_HEADER = "0301";
    private static final int DAY_OF_WEEK = 7;
    private static final int SUNDAY_OFFSET = 6;

    private static final ByteData CMD=new ByteData(1).setData(0x03);
    private static final ByteData KEY=new ByteData(1).setData(0x01);
    private ByteData year=new ByteData(2);
    private ByteData month=new ByteData(1);
    private ByteData day=new ByteData(1);
    private ByteData hour=new ByteData(1);
    private ByteData minute=new ByteData(1);
    private ByteData second=new ByteData(1);
    private ByteData week=new ByteData(1);           // Monday 周一 = 1,  .....
    private ByteData reserved=new ByteData(4).setData(0);
    private ByteData timeZone=new ByteData(2);

    public Time(){

        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        year.setData(calendar.get(Calendar.YEAR));
        // Calendar months start at 0, so January is sent as 1.
        month.setData(calendar.get(Calendar.MONTH) + 1);
        day.setData(calendar.get(Calendar.DAY_OF_MONTH));
        hour.setData(calendar.get(Calendar.HOUR_OF_DAY));
        minute.setData(calendar.get(Calendar.MINUTE));
        second.setData(calendar.get(Calendar.SECOND));
        // Shifts Calendar's Sunday-first numbering to Monday-first: Sunday 1 gives 7 % 7 = 0,
        // Monday 2 gives 8 % 7 = 1, Saturday 7 gives 13 % 7 = 6.
        int weekNum = (calendar.get(Calendar.DAY_OF_WEEK) + SUNDAY_OFFSET) % DAY_OF_WEEK;
        week.setData(weekNum);

        // Whole hours of the raw offset, which excludes daylight saving; negative zones wrap to 24
        // plus the offset, so UTC-5 becomes 19, while UTC+5:30 truncates to 5.
        int temp = calendar.getTimeZone().getRawOffset() / (60 * 60 * 1000);
        if (temp < 0) {
            temp = 24 + temp;
        }
        timeZone.setData(temp);
    }

    @Override
    public byte[] createCommand(){
        ByteDataList byteDataList = new ByteDataList.Builder().add(CMD)
                .add(KEY).add(year)
                .add(month).add(day).add(hour)
                .add(minute).add(second).add(week)
                .add(reserved).add(timeZone).build();

        Logs.d("AppSports", "week = " + Util.bytesToHexString(week.getByteArray()));

        return byteDataList.getArray();
    }

    @Override
    public List<byte[]> getAllToBleCommand(){

        return Collections.singletonList(createCommand());
    }

}
