/*
 * Builds one message under command 0x03 and key 0x2F carrying an on/off byte fixed at
 * construction. createCommand adds command, key and value in that order, and getAllToBleCommand
 * returns that single array.
 */
package com.talletia.sports.ble.tellavio.shortConmand;

import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;

import java.util.Collections;
import java.util.List;

/**
 * 该类为 进入相机 数据发送类
 */
public class CameraControl extends BaseCommandData {

    /**
     * Pass one of these to the constructor, which stores any int it is given without checking.
     */
    public static final int CAMERA_CONTROL_OPEN = 1;

    public static final int CAMERA_CONTROL_OFF = 0;

    private static final ByteData CMD = new ByteData(1).setData(0x03);

    private static final ByteData KEY = new ByteData(1).setData(0x2F);

    private ByteData onOff = new ByteData(1);

    public CameraControl(int status) {
        this.onOff.setData(status);
    }

    @Override
    public byte[] createCommand() {
        return new ByteDataList.Builder()
                .add(CMD)
                .add(KEY)
                .add(onOff)
                .build().getArray();
    }

    @Override
    public List<byte[]> getAllToBleCommand() {
        return Collections.singletonList(createCommand());
    }
}
