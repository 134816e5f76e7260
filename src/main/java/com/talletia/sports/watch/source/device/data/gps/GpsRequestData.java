/*
 * Builds the 4-byte GPS request command: fixed CMD and KEY bytes followed by the operate and type
 * bytes, which are set through setters that return this for chaining.
 */
package com.talletia.sports.watch.source.device.data.gps;

import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;

public class GpsRequestData extends BaseCommandData {
    /**
     * CMD and KEY are static and shared by every instance; in hex they are 03 and 34, the same
     * pair as the data key "0334". isWriteAgpsReply matches replies that start with that pair
     * followed by 03.
     */
    private static ByteData CMD = new ByteData(1).setData(3);
    private static ByteData KEY = new ByteData(1).setData(52);
    private String mDataKye = "0334";
    private ByteData mOperate = new ByteData(1);
    private ByteData mType = new ByteData(1);

    public GpsRequestData setOperate(int operate){
        mOperate.setData(operate);
        return this;
    }

    public GpsRequestData setType(String type){
        mType.setData(type);
        return this;
    }

    @Override
    public byte[] createCommand() {
        return new ByteDataList.Builder()
                .add(CMD)
                .add(KEY)
                .add(mOperate)
                .add(mType)
                .build()
                .getArray();
    }

    public String getDataKey() {
        return mDataKye;
    }

    public boolean isWriteAgpsReply(String data){
        return data.startsWith( "033403");
    }
}
