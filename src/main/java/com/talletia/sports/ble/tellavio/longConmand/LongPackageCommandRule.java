/*
 * Turns a payload into one or more long-package BLE packets and writes them through the device
 * adapter. The caller sets the function ID and sequence, then calls setValueData, which computes
 * the length and CRC from those fields. sendLongPackageCommand then puts the adapter into
 * long-package mode if it is not already, and splits the payload to fit the adapter's maximum
 * buffer. An unsplit payload goes out as one whole frame. A split payload goes out as a first
 * packet with the full header and the first chunk, middle packets with only the command byte and a
 * chunk, and a last packet that adds the CRC. mValueData is overwritten for each packet while the
 * frames are built.
 */
package com.talletia.sports.ble.tellavio.longConmand;

import android.util.Log;

import androidx.annotation.Nullable;

import com.talletia.sports.ble.GTDeviceDataAdapter;
import com.talletia.sports.ble.Util;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;
import com.talletia.sports.utils.Logs;

import java.util.ArrayList;
import java.util.List;

/**
 * 长指令规格： 0x33      header
 *             DAADDAAD  Fixed field
 *             0X01      Version
 *             02*2      Length
 *             02*2      FunctionID
 *             02*2      Seq
 *             xx*n      Value
 *             02*2      CRC
 */
public class LongPackageCommandRule {
    protected static final ByteData CMD_BYTE_DATA = new ByteData(1).setData("33");
    protected static final ByteData FIXED_POSITION_DATA = new ByteData(4).setData("ADDAADDA");
    protected static final ByteData VERSION_DATA = new ByteData(1).setData("01");

    /**
     * Shared by all instances. The first constructed instance sets it while its value field is
     * still empty, so it holds the per-packet overhead of a whole frame. It is used to size every
     * chunk.
     */
    private static Integer sWholeComWithoutDataLength;

    protected static final int CMD_COUNT = 1;
    protected static final int FIXED_POSITION_COUNT = 4;
    protected static final int VERSION_COUNT = 1;
    protected static final int LENGTH_COUNT = 2;
    protected static final int FUNCTION_ID_COUNT = 2;
    protected static final int SEQ_COUNT = 2;
    protected static final int CRC_COUNT = 2;

    private LongCommandDataValue mLongCommandDataValue;

    private ByteData mLengthData = new ByteData(LENGTH_COUNT);
    private ByteData mFunctionIdData = new ByteData(FUNCTION_ID_COUNT);
    private ByteData mSeqData = new ByteData(SEQ_COUNT);
    private ByteData mValueData = ByteData.EMPTY;
    private ByteData mCrcData = new ByteData(CRC_COUNT);

    /**
     * 1 + 4 + 1 + 2 + 2 + 2 = 12 bytes in front of the value.
     */
    private static int sHeadByteCount = CMD_COUNT + FIXED_POSITION_COUNT + VERSION_COUNT + LENGTH_COUNT + FUNCTION_ID_COUNT + SEQ_COUNT;

    public static int getsHeadByteCount() {
        return sHeadByteCount;
    }

    public LongPackageCommandRule() {
        if (sWholeComWithoutDataLength == null) {
            sWholeComWithoutDataLength = createWholeCommand().length;
        }
    }

    public void setFunctionId(String function) {
        mFunctionIdData.setData(function);
    }

    public void setSeqData(int seq) {
        this.mSeqData.setData(seq);
    }

    /**
     * Length and CRC are computed here from the current function ID and sequence. Set both before
     * this call, or the CRC covers stale values. This must also run before sending, because
     * sending reads the data it stores.
     */
    public void setValueData(List<ByteData> valueData) {
        mLongCommandDataValue = new LongCommandDataValue(valueData);
        calculateLength();
        calculateCRC();
    }

    private void calculateCRC() {
        byte[] crcInputArray = getCrcInputArray();
        mCrcData.setData(Util.getCrc16CcittFalseShortResult(crcInputArray, crcInputArray.length));
    }

    // Actually the crc does not calculate the head size
    private byte[] getCrcInputArray() {
        // The CRC input runs from the fixed field through the value, leaving out the leading
        // command byte and the CRC itself.
        return new ByteDataList.Builder().add(FIXED_POSITION_DATA).add(VERSION_DATA).add(mLengthData).add(mFunctionIdData).add(mSeqData).addAll(mLongCommandDataValue.mByteDataList).build().getArray();
    }

    private void calculateLength() {
        int count = 0;
        // 4 + 1 + 2 + 2 + 2 = 11 header bytes plus the value, so a 20-byte value gives a length of
        // 31. The command byte and CRC are not counted.
        count += FIXED_POSITION_DATA.getByteCount() + VERSION_DATA.getByteCount() + mLengthData.getByteCount() + mFunctionIdData.getByteCount() + mSeqData.getByteCount();
        count += mLongCommandDataValue.getByteCount();
        this.mLengthData.setData(count);
    }

    private List<byte[]> getAllToBleCommand(int maxBufferCount) {
        List<byte[]> arrayList = new ArrayList<>();

        ByteDataList byteArray = mLongCommandDataValue.mByteArray;
        // Each chunk gets the buffer size minus the whole-frame overhead. For example, a buffer of
        // 100 with an overhead of 14 allows 86 value bytes per packet, even for the shorter middle
        // packets.
        int maxDataCountOfOneCommand = maxBufferCount - sWholeComWithoutDataLength;
        List<byte[]> splitLongCmd = byteArray.splitByteArray(maxDataCountOfOneCommand);
        int splitLongCmdSize = splitLongCmd.size();
        // A single chunk is sent as one whole frame, with header and CRC.
        if (splitLongCmdSize == 1) {
            mValueData = new ByteData(byteArray.getSize()).setData(byteArray.getArray());
            arrayList.add(createWholeCommand());
        } else if (splitLongCmdSize > 1) {
            mValueData = new ByteData(splitLongCmd.get(0).length).setData(splitLongCmd.get(0));
            arrayList.add(createFirstCommand());
            // Middle packets are built only when there are three or more chunks.
            for (int i = 1; i < splitLongCmdSize - 1; i++) {
                mValueData = new ByteData(splitLongCmd.get(i).length).setData(splitLongCmd.get(i));
                arrayList.add(createDataCommand());
            }
            mValueData = new ByteData(splitLongCmd.get(splitLongCmdSize - 1).length).setData(splitLongCmd.get(splitLongCmdSize - 1));
            arrayList.add(createLastCommand());
        }
        // If splitting yields no chunks, the list is empty and nothing is written.
        return arrayList;
    }

    public void sendLongPackageCommand(@Nullable CallBack callBack) {
        GTDeviceDataAdapter gtDeviceDataAdapter = GTDeviceDataAdapter.getInstance();
        if (gtDeviceDataAdapter.isLongPkgMode()) {
            sendAllCommand(gtDeviceDataAdapter, callBack);
        } else {
            // The packets are sent even when the mode switch reports failure; that case is only
            // logged.
            gtDeviceDataAdapter.changeToLongPkgMode(result -> {
                sendAllCommand(gtDeviceDataAdapter, callBack);
                if (!result) {
                    Logs.e("AppSports", "msg send, but mtu not in long pkg mode");
                }
            });
        }
    }

    private void sendAllCommand(GTDeviceDataAdapter gtObjectDataAdapter, CallBack callBack) {
        // A one-element array, because the lambda below cannot reassign a local variable.
        boolean[] result = {true};
        // Every packet is written even after an earlier write fails. The callback then fires once,
        // with onFail if any write failed.
        getAllToBleCommand(gtObjectDataAdapter.getMaxBufferCount()).forEach(bytes -> {
            if (!gtObjectDataAdapter.write(bytes)) {
                result[0] = false;
            }
        });
        if (callBack != null) {
            if (result[0]) {
                callBack.onSuccess();
            } else {
                callBack.onFail();
                Log.d("AppSports", "send fail");
            }
        }
    }

    private byte[] createWholeCommand() {
        return new ByteDataList.Builder()
                .add(CMD_BYTE_DATA)
                .add(FIXED_POSITION_DATA)
                .add(VERSION_DATA)
                .add(mLengthData)
                .add(mFunctionIdData)
                .add(mSeqData)
                .add(mValueData)
                .add(mCrcData)
                .build()
                .getArray();
    }

    private byte[] createFirstCommand() {
        return new ByteDataList.Builder()
                .add(CMD_BYTE_DATA)
                .add(FIXED_POSITION_DATA)
                .add(VERSION_DATA)
                .add(mLengthData)
                .add(mFunctionIdData)
                .add(mSeqData)
                .add(mValueData)
                .build()
                .getArray();
    }

    /**
     * Middle packets carry only the command byte and their chunk; the receiver joins them after
     * the first packet.
     */
    private byte[] createDataCommand() {
        return new ByteDataList.Builder()
                .add(CMD_BYTE_DATA)
                .add(mValueData)
                .build()
                .getArray();
    }

    private byte[] createLastCommand() {
        return new ByteDataList.Builder()
                .add(CMD_BYTE_DATA)
                .add(mValueData)
                .add(mCrcData)
                .build()
                .getArray();
    }

    public interface CallBack {
        void onSuccess();

        void onFail();
    }

    /**
     * Keeps the original list to build the CRC input, and the flattened bytes to measure the
     * length and split the payload.
     */
    private static class LongCommandDataValue {
        List<ByteData> mByteDataList;
        ByteDataList mByteArray;

        LongCommandDataValue(List<ByteData> byteDataList) {
            this.mByteDataList = byteDataList;
            this.mByteArray = new ByteDataList.Builder()
                    .addAll(byteDataList)
                    .build();
        }

        List<ByteData> getDataList() {
            return mByteDataList;
        }

        int getByteCount() {
            return mByteArray.getSize();
        }
    }
}
