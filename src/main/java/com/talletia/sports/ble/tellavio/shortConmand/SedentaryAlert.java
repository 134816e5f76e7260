/*
 * Packs the sedentary-reminder settings into one command frame: the constructor copies its eleven
 * arguments into matching fields, and createCommand emits them after the shared command and key
 * bytes. Two windows are carried, the main period and a noon period with its own on/off flag, plus
 * a two-byte interval and a one-byte repeat value. The public limits and defaults are not applied
 * here; the constructor checks no argument against them.
 */
package com.talletia.sports.ble.tellavio.shortConmand;

import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;

import java.util.List;

/**
 * 设置久坐提醒参数
 */
public class SedentaryAlert extends BaseCommandData {
    private static final String TAG = "HeartBeatDetectionRange";

    /**
     * Bounds of 7 to 22 hours and 0 to 59 minutes are not enforced in this class, so a caller
     * passing 23 as an hour still has it stored.
     */
    public static final int HOUR_MAX=22;
    public static final int HOUR_MIN=7;
    public static final int MINUTE_MAX=59;
    public static final int MINUTE_MIN=0;
    public static final int DEFAULT_INTERVAL=60;
    public static final int REPEAT_OFF=0;
    public static final int REPEAT_ALL_OPEN=0xFF;
    public static final int NOON_TIME_OFF=0;
    public static final int NOON_TIME_ON=1;

    private static final ByteData CMD=new ByteData(1).setData(3);
    private static final ByteData KEY=new ByteData(1).setData(0x20);
    private ByteData startHour=new ByteData(1);
    private ByteData startMinute=new ByteData(1);
    private ByteData endHour=new ByteData(1);
    private ByteData endMinute=new ByteData(1);
    /**
     * The interval is the only payload field given two bytes; every other field gets one.
     */
    private ByteData interval=new ByteData(2);
    private ByteData repeat=new ByteData(1);
    private ByteData noonTimeOnOff=new ByteData(1);
    private ByteData noonTimeStartHour=new ByteData(1);
    private ByteData noonTimeStartMinute=new ByteData(1);
    private ByteData noonTimeEndHour=new ByteData(1);
    private ByteData noonTimeEndMinute=new ByteData(1);

    public SedentaryAlert(int startHour,int startMinute,int endHour,int endMinute,int interval,int repeat,
                          int noonTimeOnOff,int noonStartHour,int noonStartMinute,int noonEndHour,
                          int noonEndMinute){
        this.startHour.setData(startHour);
        this.startMinute.setData(startMinute);
        this.endHour.setData(endHour);
        this.endMinute.setData(endMinute);
        this.interval.setData(interval);
        this.repeat.setData(repeat);
        this.noonTimeOnOff.setData(noonTimeOnOff);
        this.noonTimeStartHour.setData(noonStartHour);
        this.noonTimeStartMinute.setData(noonStartMinute);
        this.noonTimeEndHour.setData(noonEndHour);
        this.noonTimeEndMinute.setData(noonEndMinute);
    }


     @Override
     public byte[] createCommand(){
       // Fields go out in constructor order, with the noon on/off flag ahead of the four noon
       // times.
       return new ByteDataList.Builder().add(CMD).add(KEY).add(startHour).add(startMinute)
               .add(endHour).add(endMinute).add(interval).add(repeat)
               .add(noonTimeOnOff).add(noonTimeStartHour).add(noonTimeStartMinute).add(noonTimeEndHour)
               .add(noonTimeEndMinute).build().getArray();
     }

     @Override
     public List<byte[]> getAllToBleCommand(){
        return null;
     }
}
