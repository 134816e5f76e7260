/*
 * Sends an app notification as a run of packets under command 0x05 and key 0x03. Builder collects
 * type, message, phone number and contact, and build wraps them in MessageData, which places four
 * one-byte fields ahead of the combined text. getAllToBleCommand joins that list, splits it with
 * splitByteArray(16) and, for each group, sets the shared total, serial and value fields before
 * calling createCommand. Since those fields change per packet, a lone createCommand call reflects
 * whichever packet was set last.
 */
package com.talletia.sports.ble.tellavio.shortConmand;

import com.talletia.sports.ble.tellavio.data.BaseCommandData;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.data.ByteDataList;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类为 通知应用消息 数据发送类
 */
public class ApplicationNotification extends BaseCommandData {

    ByteData mCmd = new ByteData(1).setData("05");

    ByteData mKey = new ByteData(1).setData("03");

    /**
     * Packet count; mSerial below holds the 1-based index of the current packet.
     */
    ByteData mTotal = new ByteData(1);

    ByteData mSerial = new ByteData(1);

    /**
     * Starts as EMPTY, so createCommand before getAllToBleCommand sends a header with no value
     * bytes.
     */
    ByteData mValueData = ByteData.EMPTY;

    private final MessageData mMessageData;

    private static class MessageData {

        private ByteData mType = new ByteData(1);

        private ByteData mMsgLength = new ByteData(1);

        private ByteData mPhoneNumLength = new ByteData(1);

        private ByteData mContactLength = new ByteData(1);

        private ByteData mContent;

        private MessageData(String type, String message, String phone, String contact) {
            byte[] messageByte = ByteData.getStringBytes(message);
            byte[] phoneByte = ByteData.getStringBytes(phone);
            byte[] contactByte = ByteData.getStringBytes(contact);
            // Content order is phone, contact, message, while the length bytes run message, phone,
            // contact; each length must be matched to its own slice.
            byte[] contentByte = ByteDataList.contact(phoneByte, contactByte, messageByte);
            mType.setData(type);
            mMsgLength.setData(messageByte.length);
            mPhoneNumLength.setData(phoneByte.length);
            mContactLength.setData(contactByte.length);
            mContent = new ByteData(contentByte.length).setData(contentByte);
        }

        public List<ByteData> getByteList() {
            List<ByteData> result = new ArrayList<>();
            result.add(mType);
            result.add(mMsgLength);
            result.add(mPhoneNumLength);
            result.add(mContactLength);
            result.add(mContent);
            return result;
        }
    }

    public static class Builder {

        /**
         * Defaults used when a setter is not called: type "01" and empty strings for the three
         * text fields.
         */
        String mType = "01";
        String mMsgContent = "";
        String mPhoneNum = "";

        String mContact = "";

        public Builder setType(String type) {
            mType = type;
            return this;
        }

        public Builder setMsgContent(String msgContent) {
            mMsgContent = msgContent;
            return this;
        }

        public Builder setPhoneNum(String phoneNum) {
            mPhoneNum = phoneNum;
            return this;
        }

        public Builder setContact(String contact) {
            mContact = contact;
            return this;
        }

        public ApplicationNotification build() {
            return new ApplicationNotification(new MessageData(mType, mMsgContent, mPhoneNum, mContact));
        }
    }

    public ApplicationNotification(MessageData messageData) {
        mMessageData = messageData;
    }

    @Override
    public byte[] createCommand() {
        return new ByteDataList.Builder()
                .add(mCmd).add(mKey).add(mTotal).add(mSerial).add(mValueData).build().getArray();
    }

    @Override
    public List<byte[]> getAllToBleCommand() {
        List<byte[]> result = new ArrayList<>();
        List<byte[]> dataGroups = new ByteDataList.Builder()
                .addAll(mMessageData.getByteList()).build()
                .splitByteArray(16);
        // If the split yields three groups, total is 3 and the loop sends serials 1, 2 and 3, each
        // with the same mCmd, mKey and mTotal.
        final int total = dataGroups.size();
        mTotal.setData(total);
        for (int i = 0; i < total; i++) {
            mSerial.setData(i + 1);
            mValueData = new ByteData(dataGroups.get(i).length).setData(dataGroups.get(i));
            result.add(createCommand());
        }
        return result;
    }
}
