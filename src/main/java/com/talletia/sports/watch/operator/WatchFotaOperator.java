/*
 * Queries the watch for firmware version, serial number and model, one command at a time, then
 * asks the device-binding service to bind once all three are known. startSync fills
 * mPendingCmdList and sendFirstCmdInList sends its head. Each matching reply in parseReply removes
 * its key, stores the value and sends the next head, so the commands go strictly in sequence.
 * Serial number and model stay cached across syncs until resetData clears them, while the version
 * is requested every time.
 */
package com.talletia.sports.watch.operator;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.talletia.sports.SportsApplication;
import com.talletia.sports.ble.tellavio.ReplyDataParser;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.shortConmand.AllGetCommand;
import com.talletia.sports.utils.Logs;
import com.talletia.zdm.application.service.ZdmServiceCaller;

import java.util.ArrayList;
import java.util.List;

public class WatchFotaOperator extends BaseOperator {
    private static final String TAG_DEBUG = "WatchFotaOperator";
    private String mModel = "";
    private String mVersionDetail = "";
    private String mSerialNumber = "";
    /**
     * Keys of GET commands not yet answered; the head is the command currently sent.
     */
    private List<ByteData> mPendingCmdList = new ArrayList<>();

    private MutableLiveData<String> mVersionLiveData = new MutableLiveData<>();

    @Override
    public void startSync() {
        super.startSync();
        mPendingCmdList.clear();
        mPendingCmdList.add(AllGetCommand.KEY_GET_VERSION);
        // A cached serial number or model is not requested again.
        if (TextUtils.isEmpty(mSerialNumber)) {
            mPendingCmdList.add(AllGetCommand.KEY_GET_DEVICE_SN);
        }
        if (TextUtils.isEmpty(mModel)) {
            mPendingCmdList.add(AllGetCommand.KEY_GET_DEVICE_MODEL);
        }
        sendFirstCmdInList();
    }

    private void sendFirstCmdInList() {
        // Success needs all three values non-empty, so an empty parsed value fails the sync even
        // though every reply arrived.
        if (mPendingCmdList.isEmpty()) {  //待发送命令list为空
            //所有命令执行完毕，请求设备绑定
            if (TextUtils.isEmpty(mVersionDetail) || TextUtils.isEmpty(mModel) ||
                    TextUtils.isEmpty(mSerialNumber)) {
                syncFail();
            } else {
                syncSuccess();
                ZdmServiceCaller.getInstance(SportsApplication.sAppContext)
                        .startServiceFor("com.talletia.zdm.REQUEST_DEVICE_BOUND");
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
        if (ReplyDataParser.isGetVersionDetailCmd(commondReply)) {    //获取版本
            // remove returns false when the key is not pending, so an unrequested or repeated
            // reply is ignored: parseReply returns false and nothing further is sent.
            if (mPendingCmdList.remove(AllGetCommand.KEY_GET_VERSION)) {
                isReceiveExpectedReply = true;
                mVersionDetail = ReplyDataParser.parseVersion(commondReply);
                mVersionLiveData.postValue(mVersionDetail);
                Logs.d(TAG_DEBUG, "versionName = " + mVersionDetail);
            }
        } else if (ReplyDataParser.isGetDeviceSNCmd(commondReply)) {    //获取SN
            if (mPendingCmdList.remove(AllGetCommand.KEY_GET_DEVICE_SN)) {
                isReceiveExpectedReply = true;
                mSerialNumber = ReplyDataParser.parseDeviceSN(commondReply);
                Logs.d(TAG_DEBUG, "serialNumber = " + mSerialNumber);
            }
        } else if (ReplyDataParser.isGetDeviceModelCmd(commondReply) &&    //获取model
                mPendingCmdList.remove(AllGetCommand.KEY_GET_DEVICE_MODEL)) {
            isReceiveExpectedReply = true;
            mModel = ReplyDataParser.parseDeviceModel(commondReply);
            Logs.d(TAG_DEBUG, "model = " + mModel);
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

    /**
     * Clearing the cache makes the next startSync request serial number and model again; observers
     * of the version see an empty string.
     */
    public void resetData() {
        Log.d(TAG_DEBUG, "resetData");
        mModel = "";
        mSerialNumber = "";
        mVersionDetail = "";
        mVersionLiveData.postValue(mVersionDetail);
    }

    public String getModel() {
        return mModel;
    }

    public String getVersionDetail() {
        return mVersionDetail;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public MutableLiveData<String> getVersionLiveData() {
        return mVersionLiveData;
    }
}
