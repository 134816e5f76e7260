/*
 * Reads battery level, run mode and a resource flag from the watch with a single device-info
 * command and exposes each as LiveData. startSync queues the command and parseReply stores the
 * three fields from the parsed reply. sendFirstCmdInList then finds the queue empty and reports
 * success, or failure if any field is empty.
 */
package com.talletia.sports.watch.operator;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.talletia.sports.ble.tellavio.ReplyDataParser;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.shortConmand.AllGetCommand;
import com.talletia.sports.utils.Logs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WatchInfoOperator extends BaseOperator {
    private static final String TAG_DEBUG = "WatchInfoOperator";
    private static final String RUN_MODE_NOT_NORMAL = "1";
    /**
     * An empty string means unknown; sendFirstCmdInList treats any empty value as a failed sync.
     */
    private MutableLiveData<String> mBatteryValue = new MutableLiveData<>("");
    private MutableLiveData<String> mRunMode = new MutableLiveData<>("");    //1为智能腕表非普通模式
    private MutableLiveData<String> mResFlag = new MutableLiveData<>("");

    private List<ByteData> mPendingCmdList = new ArrayList<>();

    @Override
    public void startSync() {
        super.startSync();
        mPendingCmdList.clear();
        mPendingCmdList.add(AllGetCommand.KEY_GET_DEVICE_INFO);
        sendFirstCmdInList();
    }

    private void sendFirstCmdInList() {
        if (mPendingCmdList.isEmpty()) {  //待发送命令list为空
            //所有命令执行完毕，同步结束
            if (TextUtils.isEmpty(mBatteryValue.getValue()) || TextUtils.isEmpty(mRunMode.getValue()) ||
                    TextUtils.isEmpty(mResFlag.getValue())) {
                syncFail();
            } else {
                syncSuccess();
            }
        } else {
            sendMessageToBLEDevice(AllGetCommand.createGetCmdByKey(mPendingCmdList.get(0)));
        }
    }

    @Override
    public boolean parseReply(String commondReply) {
        if (!super.parseReply(commondReply)) {
            return false;
        }
        boolean isReceiveExpectedReply = false;
        // The reply counts only while the device-info key is pending, so a further reply after
        // completion returns false.
        if (ReplyDataParser.isGetDeviceInfoCmd(commondReply) &&    //获取电池电量等信息
                mPendingCmdList.remove(AllGetCommand.KEY_GET_DEVICE_INFO)) {
            isReceiveExpectedReply = true;
            HashMap mapData = ReplyDataParser.parseDeviceInfo(commondReply);
            // setValue updates synchronously, so the emptiness checks in sendFirstCmdInList read
            // these new values; a missing map key stores null, which TextUtils.isEmpty treats as
            // empty, so the sync fails.
            mBatteryValue.setValue((String) mapData.get("enege"));
            mRunMode.setValue((String) mapData.get("device_info_run_mode"));
            mResFlag.setValue((String) mapData.get("device_info_res_flag"));
            Logs.d(TAG_DEBUG, "battery level = " + mBatteryValue.getValue());
            Logs.d(TAG_DEBUG, "mRunMode = " + mRunMode.getValue());
        }
        if (isReceiveExpectedReply) {
            sendFirstCmdInList();    //收到预期返回，则发送待发送命令列表中的第一条
            return true;
        }
        return false;
    }

    @Override
    protected void onTimeout() {
        super.onTimeout();
        syncFail();
    }

    public void resetData() {
        Log.d(TAG_DEBUG, "resetData");
        // postValue applies later on the main thread, so getValue can still return the old values
        // right after this call.
        mBatteryValue.postValue("");
        mRunMode.postValue("");
        mResFlag.postValue("");
    }

    public MutableLiveData<String> getBatteryValue() {
        return mBatteryValue;
    }

    public MutableLiveData<String> getRunMode() {
        return mRunMode;
    }

    public MutableLiveData<String> getResFlag() {
        return mResFlag;
    }

    public boolean isWatchStateNotNormal() {
        // True only when the run mode is exactly "1"; an empty or any other value counts as
        // normal.
        return RUN_MODE_NOT_NORMAL.equals(mRunMode.getValue());
    }

    /** The watch's protocol has no command for menstrual and ovulation reminders. */
    public boolean isReminderUnsupported() {
        return true;
    }
}
