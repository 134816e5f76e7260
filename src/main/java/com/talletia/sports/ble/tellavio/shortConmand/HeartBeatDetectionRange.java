/*
 * Holds the heart-rate range settings and serialises them into a single command frame. The
 * constructor copies each argument into its one-byte field without any range check, and
 * createCommand appends the shared command and key bytes followed by the maximum, the five rang
 * values, the minimum and the two enable flags.
 */
package com.talletia.sports.ble.tellavio.shortConmand;

import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;

import java.util.List;

/**
 * 心率检测范围参数设置
 */
public class HeartBeatDetectionRange extends BaseCommandData {

    /**
     * Static, so every instance shares the same leading command and key bytes.
     */
    private static final ByteData CMD=new ByteData(1).setData(3);
   private static final ByteData KEY=new ByteData(1).setData(0x24);
   private ByteData reserved=new ByteData(3).setData(new byte[]{0,0,0});
   private ByteData maxHr=new ByteData(1);
   private ByteData rang1=new ByteData(1);
   private ByteData rang2=new ByteData(1);
   private ByteData rang3=new ByteData(1);
    private ByteData rang4=new ByteData(1);
    private ByteData rang5=new ByteData(1);
    private ByteData minHr=new ByteData(1);
    private ByteData enableMax=new ByteData(1);
    private ByteData enableMin=new ByteData(1);
    private static final String TAG="HeartBeatDetectionRange";


    public HeartBeatDetectionRange(int maxHrValue,int range1,int range2,int range3,int range4,
                                   int range5,int minHrValue,int enableMaxValue,int enableMinValue){
        maxHr.setData(maxHrValue);
        rang1.setData(range1);
        rang2.setData(range2);
        rang3.setData(range3);
        rang4.setData(range4);
        rang5.setData(range5);
        minHr.setData(minHrValue);
        enableMax.setData(enableMaxValue);
        enableMin.setData(enableMinValue);

    }

    @Override
    public byte[] createCommand(){

        // The builder call order fixes the byte order of the frame, so adding or moving a field
        // changes what the device receives.
        return new ByteDataList.Builder().add(CMD).add(KEY)
                .add(maxHr).add(rang1).add(rang2).add(rang3)
                .add(rang4).add(rang5).add(minHr).add(enableMax)
                .add(enableMin).build().getArray();
    }

    @Override
    public List<byte[]> getAllToBleCommand(){
        return null;
    }
}
