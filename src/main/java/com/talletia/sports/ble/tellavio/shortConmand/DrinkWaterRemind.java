/*
 * Builds the byte command that sets the watch's drinking reminder. The constructor appends two
 * fixed header values and then the reminder's eleven fields to a single builder, in order, and
 * createCommand packs them when it is called.
 */
package com.talletia.sports.ble.tellavio.shortConmand;

import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;

/**
 * Sets the drinking reminder (GTDeviceConstants.CMD_SET_DRINK_WATER_REMIND, 0360): the fields of
 * the other timed reminder, SedentaryAlert, in the same order under this command's key.
 */
public class DrinkWaterRemind extends BaseCommandData {
    /**
     * Static, so every instance adds these same two ByteData objects at the front of its fields.
     */
    private static final ByteData CMD = new ByteData(1).setData(3);
    private static final ByteData KEY = new ByteData(1).setData(0x60);
    private final ByteDataList.Builder fields = new ByteDataList.Builder();

    public DrinkWaterRemind(int startHour, int startMinute, int endHour, int endMinute, int interval, int repeat,
                            int noonTimeOnOff, int noonStartHour, int noonStartMinute, int noonEndHour,
                            int noonEndMinute) {
        // The order here is the byte layout the watch reads, so reordering the adds changes the
        // command. interval is the only field two bytes wide; every other field is one byte wide.
        fields.add(CMD).add(KEY).add(new ByteData(1).setData(startHour)).add(new ByteData(1).setData(startMinute))
                .add(new ByteData(1).setData(endHour)).add(new ByteData(1).setData(endMinute))
                .add(new ByteData(2).setData(interval)).add(new ByteData(1).setData(repeat))
                .add(new ByteData(1).setData(noonTimeOnOff)).add(new ByteData(1).setData(noonStartHour))
                .add(new ByteData(1).setData(noonStartMinute)).add(new ByteData(1).setData(noonEndHour))
                .add(new ByteData(1).setData(noonEndMinute));
    }

    @Override
    public byte[] createCommand() {
        // The constructor only collects the fields; packing into a byte array happens here, on
        // each call.
        return fields.build().getArray();
    }
}
