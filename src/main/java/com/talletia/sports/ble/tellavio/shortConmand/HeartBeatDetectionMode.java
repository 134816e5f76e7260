/*
 * Builds the fixed-layout command frame for the heart-rate detection mode. The constructor checks
 * each argument and stores accepted values into one-byte fields, and createCommand joins the
 * constant command and key bytes with those fields in a set order. A rejected argument is only
 * logged, so its field is left as constructed and a frame can still be built afterwards. The
 * time-order check runs last and also only logs; it does not stop any field from being stored.
 */
package com.talletia.sports.ble.tellavio.shortConmand;

import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;
import com.talletia.sports.utils.Logs;

import java.util.List;

/**
 * 心率检测模式
 */
public class HeartBeatDetectionMode extends BaseCommandData {

    /**
     * 关闭模式
     */
    public static final int MODE_CLOSE=0x55;

    /**
     * 手动模式
     */
    public static final int MODE_MANUAL=0xAA;

    /**
     * 自动模式
     */
    public static final int MODE_AUTO=0x88;

    /**
     * Command and key bytes are static and shared by every instance; they lead each frame ahead of
     * the per-instance fields.
     */
    private static final ByteData CMD=new ByteData(1).setData(0x03);
    private static final ByteData KEY=new ByteData(1).setData(0x25);
    private static final int VALUE_5=5;
    private static final int VALUE_10=10;
    private static final int VALUE_20=20;
    private static final int VALUE_30=30;
    private static final int VALUE_23=23;
    private static final int VALUE_59=59;

    private ByteData mode=new ByteData(1);
    private ByteData hasTimeRange=new ByteData(1);
    private ByteData startHour=new ByteData(1);
    private ByteData startMinute=new ByteData(1);
    private ByteData endHour=new ByteData(1);
    private ByteData endMinute=new ByteData(1);
    private ByteData offsetTime=new ByteData(1);
    private final String TAG="HeartBeatDetectionMode";

    public HeartBeatDetectionMode(int modeValue,int hasTimeRangeValue,int startHourValue,int startMinuteValue,
                                  int endHourValue,int endMinuteValue,int offsetTimeValue){
        // Only the three MODE_ constants are accepted; any other value, for example 1, is logged
        // and mode is left as constructed.
        if(modeValue!=MODE_MANUAL&&modeValue!=MODE_CLOSE&&modeValue!=MODE_AUTO){
            Logs.e(TAG,"mode is invalidate mode = "+modeValue);
        }else {
            mode.setData(modeValue);
        }

        if((hasTimeRangeValue!=0)&&(hasTimeRangeValue!=1)){
            Logs.e(TAG,"hasTimeRange is invalidate hasTimeRange = "+hasTimeRangeValue);
        }else {
            hasTimeRange.setData(hasTimeRangeValue);
        }

        if((startHourValue<0)||(startHourValue>VALUE_23)){
            Logs.e(TAG,"startHour out of range startHour = "+startHourValue);
        }else {
            startHour.setData(startHourValue);
        }

        if((startMinuteValue<0)||(startMinuteValue>VALUE_59)){
            Logs.e(TAG,"startMinute out of range startMinute = "+startMinuteValue);
        }else {
            startMinute.setData(startMinuteValue);
        }

        if((endHourValue<0)||(endHourValue>VALUE_23)){
            Logs.e(TAG,"endHour out of range endHour = "+endHourValue);
        }else {
            endHour.setData(endHourValue);
        }

        if((endMinuteValue<0)||(endMinuteValue>VALUE_59)){
            Logs.e(TAG,"endMinute out of range endMinute = "+endMinuteValue);
        }else {
            endMinute.setData(endMinuteValue);
        }

        // The offset must be exactly 5, 10, 20 or 30; a value such as 15 falls between the allowed
        // steps and is rejected.
        if((offsetTimeValue!=VALUE_5)&&(offsetTimeValue!=VALUE_10)&&(offsetTimeValue!=VALUE_20)&& (offsetTimeValue!=VALUE_30)){
            Logs.e(TAG,"offsetTime is invalidate offsetTime = "+offsetTimeValue);
        }else {
            offsetTime.setData(offsetTimeValue);
        }

        // Uses the raw arguments, not the stored fields, so the order check still runs even when
        // one of the times was rejected above.
        if(endTimeBeforeStartTime(startHourValue,startMinuteValue,endHourValue,endMinuteValue)){
            Logs.e(TAG,"endTimeBeforeStartTime start = "+startHourValue+":"+startMinuteValue+"  end = "+endHourValue+":"+endMinuteValue);

        }else {
            Logs.d(TAG,"all fields is validate");
        }

    }

    @Override
    public byte[] createCommand(){
        // Frame order is command, key, mode, time-range flag, start hour and minute, end hour and
        // minute, then offset.
        return new ByteDataList.Builder().add(CMD).add(KEY).add(mode)
                .add(hasTimeRange).add(startHour).add(startMinute).add(endHour)
                .add(endMinute).add(offsetTime).build().getArray();
    }

    /**
     * Compares hours first and minutes only on equal hours: 22:00 to 06:00 returns true, 08:30 to
     * 08:30 returns false because equal times count as in order, and 08:40 to 08:30 returns true.
     */
    private boolean endTimeBeforeStartTime(int startHour,int startMinute,int endHour,int endMinute){
        if(startHour>endHour){
            return true;
        }else {
            if(endHour==startHour){
                if(startMinute<=endMinute){
                    return false;
                }else {
                    return true;
                }
            }else {
                return false;
            }
        }
    }

    @Override
    public List<byte[]> getAllToBleCommand(){
        return null;
    }
}
