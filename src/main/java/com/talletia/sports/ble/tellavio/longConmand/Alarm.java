/*
 * Builds the byte layout of an alarm list to send to a device, and parses a device reply into
 * alarm items. An Alarm holds a one-byte version (always 0), a one-byte count and a list of
 * AlarmItem objects. getObjectByteData flattens them in send order, and getByteCount gives their
 * total size. Items come only from newAlarmItem, which keeps the count equal to the list size, or
 * from ReplyAlarm while it parses. ReplyAlarm is an inner class, so parsing a reply writes the
 * reply's count into the enclosing Alarm's count field.
 */
package com.talletia.sports.ble.tellavio.longConmand;

import com.talletia.sports.ble.Util;
import com.talletia.sports.ble.tellavio.data.ByteData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class Alarm {
    /**
     * Function ID under which this payload is sent as a long command.
     */
    public static final String FUNCTIONID_HEX_STRING = "0E";

    public Alarm() {
        mVersion = new ByteData(1).setData(0x00);
        mAlarmNum = new ByteData(1);
        mAlarmItems = new ArrayList<>();
    }

    /**
     * one alarm objects in List<AlarmItem>
     */
    public static class AlarmItem {
        private ByteData mAlarmId;
        private ByteData mStatus;
        private ByteData mType;
        private ByteData mHour;
        private ByteData mMinute;
        private ByteData mRepeat;
        private ByteData mTSnoozeDuration;
        private ByteData mSetYear;
        private ByteData mSetMonth;
        private ByteData mSetDay;
        private ByteData mSetHour;
        private ByteData mSetMinute;
        /**
         * 13 is seven one-byte fields, a two-byte year and four one-byte date and time fields. If
         * a field size changes, this must change too, or Alarm.getByteCount and the stride
         * ReplyAlarm uses to step through a reply go wrong.
         */
        private final int ALL_BYTE_COUNT_NUM = 13;

        private AlarmItem() {
            mAlarmId = new ByteData(1);
            mStatus = new ByteData(1);
            mType = new ByteData(1);
            mHour = new ByteData(1);
            mMinute = new ByteData(1);
            mRepeat = new ByteData(1);
            mTSnoozeDuration = new ByteData(1);
            // The set date and time fields start at zero and keep that value unless their setters
            // are called; reply parsing never fills them.
            mSetYear = new ByteData(2).setData(0x00);
            mSetMonth = new ByteData(1).setData(0x00);
            mSetDay = new ByteData(1).setData(0x00);
            mSetHour = new ByteData(1).setData(0x00);
            mSetMinute = new ByteData(1).setData(0x00);
        }

        /**
         * Set alarmId
         *
         * @param alarmId alarmId value
         */
        public void setAlarmId(int alarmId) {
            mAlarmId.setData(alarmId);
        }

        public int getAlarmId() {
            return mAlarmId.getInt();
        }

        /**
         * @param hex status value as hex string
         */
        public void setStatus(String hex) {
            mStatus.setData(hex);
        }

        public String getStatus() {
            return mStatus.getHexString();
        }

        /**
         * @param type alarm type
         */
        public void setType(int type) {
            mType.setData(type);
        }

        public void setHour(int hour) {
            mHour.setData(hour);
        }

        public int getHour() {
            return mHour.getInt();
        }

        public void setMinute(int Minute) {
            mMinute.setData(Minute);
        }

        public int getMinute() {
            return mMinute.getInt();
        }

        /**
         * Packs the alarm switch and seven repeat flags into one byte
         * bit_0 = switch on/off
         * bit_1 ... bit_7 = repeat flags
         *
         * @param enable alarm switch
         * @param status repeat flags, 1 means set
         */
        public void setRepeat(boolean enable, int[] status) {
            // Eight flags make one byte. For example, enable true with status {1,0,0,0,0,0,1}
            // gives flags [1,1,0,0,0,0,0,1]. status must hold at least seven entries, or the loop
            // throws, and any value other than 1 counts as unset.
            byte[] bytes = new byte[8];
            bytes[0] = enable ? (byte) 1 : 0;
            for (int i = 0; i < 7; i++) {
                bytes[i + 1] = (byte) (status[i] == 1 ? 1 : 0);
            }
            mRepeat.setData(new byte[]{Util.bitsToByte(bytes)});
        }

        public ByteData getRepeatAndSwitch() {
            return mRepeat;
        }

        /**
         * @param duration snooze duration value
         */
        public void setTSnoozeDuration(int duration) {
            mTSnoozeDuration.setData(duration);
        }

        /**
         * The list order is the wire order, and ReplyAlarm reads the first seven bytes of each
         * item by these same positions.
         */
        public List<ByteData> getObjectByteData() {
            List<ByteData> resultList = new ArrayList<>();
            resultList.add(mAlarmId);
            resultList.add(mStatus);
            resultList.add(mType);
            resultList.add(mHour);
            resultList.add(mMinute);
            resultList.add(mRepeat);
            resultList.add(mTSnoozeDuration);
            resultList.add(mSetYear);
            resultList.add(mSetMonth);
            resultList.add(mSetDay);
            resultList.add(mSetHour);
            resultList.add(mSetMinute);
            return resultList;
        }

        public void setSetYear(int year) {
            mSetYear.setData(year);
        }

        public void setSetMonth(int month) {
            mSetMonth.setData(month);
        }

        public void setSetDay(int day) {
            mSetDay.setData(day);
        }

        public void setSetHour(int hour) {
            mSetHour.setData(hour);
        }

        public void setSetMinute(int minute) {
            mSetMinute.setData(minute);
        }

        public int getByteCount() {
            return ALL_BYTE_COUNT_NUM;
        }

        @Override
        public @NotNull
        String toString() {
            return "AlarmItem{" +
                    "mAlarmId='" + mAlarmId.getInt() + '\'' +
                    ", mStatus='" + mStatus.getHexString() + '\'' +
                    ", mHour='" + mHour.getInt() + '\'' +
                    ", mMinute='" + mMinute.getInt() + '\'' +
                    ", mRepeat='" + mRepeat.byteToBits() + '\'' +
                    '}';
        }

    }

    private ByteData mVersion;
    private ByteData mAlarmNum;
    /**
     * Counts the version byte and the alarm-count byte that come before the items.
     */
    final private int mFixedFieldsByteNum = 2;
    private List<AlarmItem> mAlarmItems;

    /**
     * create new alarm item, use this method
     *
     * @return empty new alarm
     */
    public AlarmItem newAlarmItem() {
        // The count is updated on every add. Adding alarms one by one keeps the count byte equal
        // to the number of items that getObjectByteData writes.
        AlarmItem mAlarmItem = new AlarmItem();
        mAlarmItems.add(mAlarmItem);
        mAlarmNum.setData(mAlarmItems.size());
        return mAlarmItem;
    }

    public List<ByteData> getObjectByteData() {
        List<ByteData> resultList = new ArrayList<>();
        resultList.add(mVersion);
        resultList.add(mAlarmNum);
        for (AlarmItem item : mAlarmItems) {
            resultList.addAll(item.getObjectByteData());
        }
        return resultList;
    }

    public int getByteCount() {
        // Two fixed bytes plus 13 per item, so two alarms give 2 + 26 = 28.
        int count = mFixedFieldsByteNum;
        for (AlarmItem item : mAlarmItems) {
            count += item.getByteCount();
        }
        return count;
    }

    /**
     * Parse the returned alarm data
     *
     * @param hex alarm data returned from watch, the second byte is the alarm count
     */
    public ReplyAlarm createReplyAlarm(String hex) {
        return new ReplyAlarm(hex);
    }

    public class ReplyAlarm {
        private List<AlarmItem> mAlarmItems;

        public ReplyAlarm(String hex) {
            mAlarmItems = new ArrayList<>();
            int offset = 0;
            // Starts past the version and count bytes, because the first item begins at byte 2.
            offset += mFixedFieldsByteNum;
            byte[] bytes = Util.getHexBytes(hex);
            // A null or too-short reply leaves the item list empty and does not touch the count.
            if (bytes == null || bytes.length < mFixedFieldsByteNum) {
                return;
            }
            // The count comes from the reply's second byte and overwrites the enclosing Alarm's
            // count.
            mAlarmNum.setData(bytes[1]);
            // Stops at the reported count, or earlier when the offset reaches the end of the
            // reply.
            for (int i = 0; i < mAlarmNum.getInt() && offset < bytes.length; i++) {
                AlarmItem item = new AlarmItem();
                // Arrays.copyOfRange pads with zeros past the end of the source, so a truncated
                // last item reads zeros instead of throwing.
                byte[] dataBytes = Arrays.copyOfRange(bytes, offset, offset + item.getByteCount());
                // Only the first seven bytes of each 13-byte item are read; the set date and time
                // fields keep their zero defaults.
                item.mAlarmId.setData(dataBytes[0]);
                item.mStatus.setData(dataBytes[1]);
                item.mType.setData(dataBytes[2]);
                item.mHour.setData(dataBytes[3]);
                item.mMinute.setData(dataBytes[4]);
                item.mRepeat.setData(dataBytes[5]);
                item.mTSnoozeDuration.setData(dataBytes[6]);
                offset += item.getByteCount();
                mAlarmItems.add(item);
            }
        }

        public List<AlarmItem> getAlarmItems() {
            return mAlarmItems;
        }
    }
}
