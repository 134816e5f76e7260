/*
 * Builds the raise-to-wake screen command from seven constructor arguments, stored without checks
 * into one-byte fields and emitted by createCommand after the shared command and key bytes. The
 * static isRaiseLightCmd recognises such a frame from its hex text, since CMD_KEY is the hex form
 * of those two leading bytes.
 */
package com.talletia.sports.ble.tellavio.shortConmand;

import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;

import java.util.List;

/**
 *[@Description:]  抬手亮屏开关
 */
public class RaiseHandLightScreen extends BaseCommandData {
    private static final String TAG = "RaiseHandLightScreen";
    /**
     * Must stay equal to the hex text of CMD followed by KEY; changing either byte without this
     * string makes isRaiseLightCmd miss matching frames.
     */
    private static final String CMD_KEY = "0328";
    public static final int RAISE_HAND_OFF = 0x55;
    public static final int RAISE_HAND_ON = 0xAA;

    public static final int NO_TIME_RANG=0x00;
    public static final int HAS_TIME_RANG=0x01;

    private static final ByteData CMD = new ByteData(1).setData(0x03);

    private static final ByteData KEY = new ByteData(1).setData(0x28);
    //抬手亮屏是否打开
    private ByteData onOrOff = new ByteData(1);
    //是否显示次秒数
    private ByteData showSeconds = new ByteData(1);
    //是否有效时间范围
    private ByteData hasTimeRange = new ByteData(1);
    //抬手亮屏的开始时
    private ByteData startHour = new ByteData(1);
    //抬手亮屏的开始分
    private ByteData startMinute = new ByteData(1);
    //抬手亮屏的结束时
    private ByteData endHour = new ByteData(1);
    //抬手亮屏的结束分
    private ByteData endMinute = new ByteData(1);


    public RaiseHandLightScreen(int onOrOffData,int showSecondsData,int hasTimeRangeData,int startHourData,
                                int startMinuteData,int endHourData,int endMinuteData){
        onOrOff.setData(onOrOffData);
        showSeconds.setData(showSecondsData);
        hasTimeRange.setData(hasTimeRangeData);
        startHour.setData(startHourData);
        startMinute.setData(startMinuteData);
        endHour.setData(endHourData);
        endMinute.setData(endMinuteData);
    }

    @Override
    public byte[] createCommand(){
        // Fields go out in exactly the order of the constructor arguments.
        return new ByteDataList.Builder().add(CMD).add(KEY)
                .add(onOrOff).add(showSeconds).add(hasTimeRange)
                .add(startHour).add(startMinute)
                .add(endHour).add(endMinute).build().getArray();
    }


    /**
     * Matches on prefix only, so any string beginning with 0328 counts whatever follows; a null
     * argument throws NullPointerException.
     */
    public static boolean isRaiseLightCmd(String cmd) {
        return cmd.startsWith(CMD_KEY);
    }

    @Override
    public List<byte[]> getAllToBleCommand(){
        return null;
    }
}
