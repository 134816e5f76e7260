/*
 * Rebuilds a device reply that may arrive across several packets into one hex string of its value
 * bytes. A packet that starts with the long-command prefix and carries the expected function ID
 * starts a new reply. Other packets are appended only while a reply is in progress. Progress is
 * counted in hex characters against twice the expected value byte count. On a match, or after 1 s
 * with no packet, onResult gets the joined pieces and the state is reset.
 */
package com.talletia.sports.ble.tellavio.longConmand;

import android.text.TextUtils;
import android.util.Log;

import com.talletia.sports.ble.Util;
import com.talletia.sports.ble.tellavio.GTDeviceConstants;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;

import java.util.ArrayList;
import java.util.List;

public class LongPkgCmdReplyParser {

    private static final String TAG_DEBUG = "LongPkgCmdReplyParser";
    private static final int DELAY_TIME_MS = 1000;//超时时间，ms

    private final Callback mCallback;
    /**
     * Expected number of value bytes, taken from the length field of the first packet.
     */
    private int mDataTotalBytes;
    /**
     * Hex characters collected so far, compared with twice the expected byte count.
     */
    private int mDataItemLength;
    private List<String> mReplyList = new ArrayList<>();

    public LongPkgCmdReplyParser(Callback callback) {
        mCallback = callback;
    }

    /**
     * 指令回复分为两种：
     * 一种完整的指令，收到这种指令，直接解析，
     * 另一种是分包的（只有最后一个包带有CRC），
     * 收到一次指令后，保存指令内容，
     * 在收到之后的的不完整的指令数据后，继续保存，
     * 直到拼接成完整的指令，通过返回数据
     *
     * @param reply  回复内容
     * @param funStr 功能ID
     */
    public void parseReply(String reply, String funStr) {
        // Every call restarts the timer, so the timeout measures silence since the last packet.
        startTimeout();
        if (isLongCmd(reply) && isFunctionId(reply, funStr)) {
            //收到第一个回复, 记录数据总长度,丢弃Cmd,丢弃Func Id
            mReplyList.clear();
            mDataTotalBytes = getDataTotalLength(reply);
            String firstDataValue = getFirstDataValue(reply);
            mDataItemLength = firstDataValue.length();
            //数据长度超过总长度时，说明带有CRC，需要去掉CRC
            if (mDataItemLength > mDataTotalBytes * 2) {
                //去掉上面Add的长度
                mDataItemLength -= firstDataValue.length();
                firstDataValue = getFirstDataValueRemoveCrc(firstDataValue);
                //强制赋值，加上去掉CRC的长度
                mDataItemLength += firstDataValue.length();
            }
            mReplyList.add(firstDataValue);
            if (mCallback != null) mCallback.onFirstData(reply);
        } else {
            // With no reply in progress, a packet that is not a matching first packet is dropped,
            // though the timer has already been restarted.
            if (mReplyList.size() > 0) {
                // Continuation packets lose only their leading command byte (2 hex characters).
                String nextData = getNextDataValue(reply);
                //接着添加分包数据
                mDataItemLength += nextData.length();
                if (mDataItemLength > mDataTotalBytes * 2) {
                    mDataItemLength -= nextData.length();
                    nextData = getFirstDataValueRemoveCrc(nextData);
                    //强制赋值，加上去掉CRC的长度
                    mDataItemLength += nextData.length();
                }
                mReplyList.add(nextData);
            }
        }
        // Completion needs an exact match; collecting more characters without a CRC to strip never
        // triggers it.
        if (mReplyList.size() > 0 && mDataItemLength == mDataTotalBytes * 2) {
            parseDone();
        }
    }

    private void startTimeout() {
        removeTimeout();
        TaskScheduler.mainHandler().postDelayed(mTimeoutRunnable, DELAY_TIME_MS);
    }

    private void removeTimeout() {
        TaskScheduler.mainHandler().removeCallbacks(mTimeoutRunnable);
    }

    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG_DEBUG, "long pkg cmd parse timeout!!!");
            // Delivers whatever pieces have been collected, which may be an empty string.
            parseDone();
        }
    };

    private void parseDone() {
        removeTimeout();
        StringBuilder resultHex = new StringBuilder();
        mReplyList.forEach(data -> resultHex.append(data));
        if (mCallback != null) mCallback.onResult(resultHex.toString());
        onFinish();
    }

    private void onFinish() {
        mReplyList.clear();
        mDataItemLength = 0;
        mDataTotalBytes = 0;
    }

    public boolean isParsing() {
        return mReplyList != null && !mReplyList.isEmpty();
    }

    public static int getDataTotalLength(String reply) {
        // Characters 12 to 15 hold the length field, and 11 header bytes are subtracted. A length
        // of 20 gives 9 value bytes.
        return Util.fourByteHexStringToInt(reply.substring(12, 16)) - 4 - 1 - 2 - 2 - 2;
    }

    public static boolean isLongCmd(String reply) {
        return !TextUtils.isEmpty(reply)
                && reply.startsWith("33DAADDAAD");
    }

    public static boolean hasLongCmdHeader(String reply) {
        return !TextUtils.isEmpty(reply)
                && reply.startsWith(GTDeviceConstants.LCMD_HEADER);
    }

    public static boolean isFunctionId(String reply, String functionId) {
        // Characters 16 to 19 hold the function ID, which is compared in little-endian hex form.
        return TextUtils.equals(new ByteData(2).setData(functionId).getHexStringWithLiEndian(), reply.substring(10 + 6, 10 + 10));
    }

    public static String getNextDataValue(String reply) {
        return reply.substring(1 * 2);
    }

    public static String getFirstDataValue(String reply) {
        // Skips the 12 header bytes, which are 24 hex characters.
        return reply.substring((5 + 1 + 2 + 2 + 2) * 2);
    }

    public static String getFirstDataValueRemoveCrc(String reply) {
        // Drops the last 4 hex characters, the 2-byte CRC.
        return reply.substring(0, reply.length() - 2 * 2);
    }

    public static String getLastDataValue(String reply) {
        // Drops both the leading command byte and the trailing CRC of a last packet.
        return reply.substring(1 * 2, reply.length() - 2 * 2);
    }

    public interface Callback {
        void onFirstData(String data);

        void onResult(String data);
    }
}
