/*
 * Sends an incoming-call notice as packets under command 0x05 and key 0x01. setPhoneNum and
 * setContactName fill the inner CallingData; getAllToBleCommand then joins its fields, splits them
 * with splitByteArray(16), and for each group sets the shared total, serial and value fields and
 * calls createCommand. Because createCommand reads those changing fields, each call returns the
 * packet set most recently.
 */
package com.talletia.sports.ble.tellavio.shortConmand;

import android.util.Log;

import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 该类为 来电通知 数据发送类
 */
public class CallingNotification extends BaseCommandData {
    ByteData mCmd = new ByteData(1).setData("05");

    ByteData mKey = new ByteData(1).setData("01");

    ByteData mTotal = new ByteData(1);

    ByteData mSerial = new ByteData(1);

    /**
     * Set only inside getAllToBleCommand, where it holds the current group's bytes.
     */
    ByteData mValueData;

    private CallingData mCallingData = new CallingData();

    public void setPhoneNum(String phoneNum) {
        mCallingData.setPhoneNum(phoneNum);
    }

    public void setContactName(String contactName) {
        mCallingData.setContactName(contactName);
    }

    @Override
    public List<byte[]> getAllToBleCommand() {
        List<byte[]> result = new ArrayList<>();
        // 长包格式分包处理
        List<byte[]> dataGroups = new ByteDataList.Builder()
                .addAll(mCallingData.getByteList()).build()
                .splitByteArray(16);
        final int total = dataGroups.size();
        mTotal.setData(total);
        // Serials are 1-based: with two groups the packets carry total 2 and serials 1 and 2.
        for (int i = 0; i < total; i++) {
            mSerial.setData(i + 1);
            mValueData = new ByteData(dataGroups.get(i).length).setData(dataGroups.get(i));
            result.add(createCommand());
        }
        return result;
    }

    @Override
    public byte[] createCommand() {
        return new ByteDataList.Builder()
                .add(mCmd).add(mKey).add(mTotal).add(mSerial).add(mValueData).build().getArray();
    }

    private class CallingData {
        private static final String TAG = "CallingData";

        ByteData mPhoneNumLen = new ByteData(1);

        ByteData mContactLen = new ByteData(1);

        ByteData mPhoneNum;

        ByteData mContactName;

        public void setPhoneNum(String phoneNum) {
            // The length byte and field width come from String.length(), the character count,
            // while the bytes come from getBytes() with the platform default charset.
            mPhoneNumLen.setData(phoneNum.length());
            mPhoneNum = new ByteData(phoneNum.length()).setData(phoneNum.getBytes());
        }

        public void setContactName(String contactName) {
            byte[] contactBytes = null;
            // getBytes("UTF-8") declares UnsupportedEncodingException; if thrown, the error is
            // logged and both contact fields keep their earlier values.
            try {
                contactBytes = contactName.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "Error ", e);
            }

            if (contactBytes != null) {
                mContactLen.setData(contactBytes.length);
                mContactName = new ByteData(contactBytes.length).setData(contactBytes);
            }
        }

        public List<ByteData> getByteList() {
            List<ByteData> result = new ArrayList<>();
            result.add(mPhoneNumLen);
            result.add(mContactLen);
            result.add(mPhoneNum); // 长度依据长度字节，取决于setPhoneNum()参数phoneNum的长度

            // The contact field is left out when no name has been set, while mContactLen is still
            // sent.
            if (mContactName != null) {
                result.add(mContactName); // 长度依据长度字节，取决于setContactName()参数contactName的长度
            }

            return result;
        }
    }
}
