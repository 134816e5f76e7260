/*
 * Drives a watch-face push and reports its outcome through LiveData. Callers read progress,
 * completion and error codes from whichever of the two transfer holders matches the current type,
 * and read the stop reply's status from a separate LiveData. The type set by the last accepted
 * request decides which holder gets errors, observers and cleanup, so replies and completion
 * callbacks depend on that field staying the same until the push ends. Progress above zero
 * restarts the base timeout, and a timeout posts an error code and detaches the observers.
 */
package com.talletia.sports.watch.operator;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.talletia.sports.ble.CmdTransmissionController;
import com.talletia.sports.ble.Util;
import com.talletia.sports.ble.tellavio.ReplyDataParser;
import com.talletia.sports.ble.tellavio.shortConmand.DialPlateOperation;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.watch.adapter.WatchAdapter;
import com.talletia.sports.watch.source.StateRepository;
import com.talletia.sports.watch.watchFileTraManager.FileTransferManager;
import com.talletia.sports.watch.watchFileTraManager.TransferFile;

import java.util.ArrayList;

/**
 * Pushes a watch face in three steps: a start command, then the resource file or files once the
 * watch accepts, then a stop command when the transfer is done. All pushes share one set of
 * fields, so only the latest accepted request's id, path and type are used.
 */
public class DialPlateOperator extends BaseOperator {
    private static final String TAG = "DialPlateOperator";
    /**
     * NONE is only the starting value; notifyError and removeFileTransferObserver treat it like
     * the normal type, so an error posted before any accepted request goes to the single-file
     * holder.
     */
    private static final int DIAL_PLATE_TYPE_NONE = -1;
    private static final int DIAL_PLATE_TYPE_NORMAL = 0;
    private static final int DIAL_PLATE_TYPE_PIC = 1;
    private String mRelativePath;
    private int mDialPlateType = DIAL_PLATE_TYPE_NONE;
    public static final String DIAL_RES_NAME = "cfg_res.watch";
    private static final String PIC_RES_NAME = "picture.watch";
    /**
     * These codes reach callers through notifyError: -2 after a timeout, -3 when canSendCmd fails
     * at the start or at the file step, and -4 when the watch answers the start command with a
     * non-success status.
     */
    public static final int TRANSFER_DIAL_TIME_OUT = -2;
    public static final int IS_TRANSFERRING_FILE = -3;
    public static final int DIAL_PUSH_REFUSED = -4;

    private StateRepository.FileTransferRelatedObserver mFileTransferLiveDatas
            = new StateRepository.FileTransferRelatedObserver();
    private StateRepository.MultiFileTransferRelatedObserver mMultiFileTransferLiveDatas
            = new StateRepository.MultiFileTransferRelatedObserver();
    private int mDialPlateId;
    /**
     * Starts at -1 and then holds the status parsed from the latest stop reply; nothing here
     * resets it, so an observer that attaches after a push sees that push's last result.
     */
    private MutableLiveData<Integer> stopDialTransferResultLiveData = new MutableLiveData<>(-1);

    /**
     * The id is stored only after the canSendCmd check, so a refused request leaves the id used by
     * the running push's stop command.
     */
    public void requestPushDialPlate(int dialPlateId, String relativePath) {
        Logs.d(TAG, "requestPushDialPlate dialPlateId = " + dialPlateId);
        if(CmdTransmissionController.canSendCmd()) {
            mDialPlateId = dialPlateId;
            // Both holders are cleared whatever the new type is, because the previous push may
            // have used the other holder.
            clearTransferObserver();
            mRelativePath = relativePath;
            mDialPlateType = DIAL_PLATE_TYPE_NORMAL;
            // The start command carries the ADD operation and the face id; its reply is matched by
            // the key built from DialPlateOperation's reply header, which is the same key the stop
            // command uses.
            sendMessageToBLEDevice(Util.bytesToHexString(new DialPlateOperation(DialPlateOperation.OPERATION_TYPE_ADD, dialPlateId).createCommand()),
                    new WatchAdapter.Reply(generateKey(DialPlateOperation.REPLY_HEADER)) {
                        @Override
                        public void reply(String s) {
                            handlePushDialPlateReply(s);
                        }
                    });
        }else {
            Logs.d(TAG, "requestPushDialPlate -> notifyError");
            // The error goes to the holder of the type left by the previous request, because the
            // type is only updated once the check passes.
            notifyError(IS_TRANSFERRING_FILE);
            Utils.toastSyncing();
        }
    }

    /**
     * Follows the same flow as requestPushDialPlate but sets the picture type, so an accepted
     * reply sends two files through the multi-file holder instead of one.
     */
    public void requestPushPicDialPlate(int dialPlateId, String relativePath) {
        Logs.d(TAG, "requestPushPicDialPlate dialPlateId = " + dialPlateId);
        if(CmdTransmissionController.canSendCmd()) {
            mDialPlateId = dialPlateId;
            clearTransferObserver();
            mDialPlateType = DIAL_PLATE_TYPE_PIC;
            mRelativePath = relativePath;
            sendMessageToBLEDevice(Util.bytesToHexString(new DialPlateOperation(DialPlateOperation.OPERATION_TYPE_ADD, dialPlateId).createCommand()),
                    new WatchAdapter.Reply(generateKey(DialPlateOperation.REPLY_HEADER)) {
                        @Override
                        public void reply(String s) {
                            handlePushDialPlateReply(s);
                        }
                    });
        }else {
            Logs.d(TAG, "requestPushPicDialPlate -> notifyError");
            notifyError(IS_TRANSFERRING_FILE);
            Utils.toastSyncing();
        }
    }

    //代表当前是哪一个表盘  ->表示表盘设置动作结束
    public void stopTransferDialPlate(int dialPlateId) {
        // The STOP command is sent without a canSendCmd check. mDoneObserver calls this with the
        // id stored by the last accepted request.
        Logs.d(TAG, "stopTransferDialPlate");
        sendMessageToBLEDevice(Util.bytesToHexString(new DialPlateOperation(DialPlateOperation.OPERATION_TYPE_STOP, dialPlateId).createCommand()),
                new WatchAdapter.Reply(generateKey(DialPlateOperation.REPLY_HEADER)) {
                    @Override
                    public void reply(String s) {
                        handleStopTransferDialPlate(s);
                    }
                });
    }

    /**
     * syncSuccess runs for every stop reply; the parsed status, success or not, reaches callers
     * only through stopDialTransferResultLiveData.
     */
    private void handleStopTransferDialPlate(String msg) {
        int resultCode = ReplyDataParser.parseDialPlateOperationStatus(msg);
        stopDialTransferResultLiveData.postValue(resultCode);
        syncSuccess();
        Logs.d(TAG, "handleStopTransferDialPlate resultCode = " + resultCode);
    }

    private void handlePushDialPlateReply(String msg) {
        Logs.d(TAG, "mDialPlateType =" + mDialPlateType + "  handlePushDialPlateReply msg = " + msg);
        int resultCode = ReplyDataParser.parseDialPlateOperationStatus(msg);
        // Any other status is the watch refusing the push: the error is posted at once.
        if(resultCode == DialPlateOperation.STATUS_SUCCESS) {
            Logs.d(TAG, "handlePushDialPlateReply transferFile");
            // canSendCmd is checked again at reply time. If it now fails, no file is sent and
            // IS_TRANSFERRING_FILE is posted, and unlike the refused case the timeout is not
            // removed.
            if(CmdTransmissionController.canSendCmd()) {
                if (mDialPlateType == DIAL_PLATE_TYPE_PIC) {
                    // The picture file gets an empty relative path, while the config file sits
                    // under mRelativePath with a slash added, e.g. "faces/12" becomes "faces/12/";
                    // the list puts the picture file first.
                    TransferFile tfDialRes = new TransferFile("", PIC_RES_NAME, FileTransferManager.FILE_TYPE_DIAL_PLATE_PICTURE);
                    TransferFile tfPicRes = new TransferFile(mRelativePath + "/", DIAL_RES_NAME, FileTransferManager.FILE_TYPE_DIAL_PLATE_CFG);
                    ArrayList<TransferFile> list = new ArrayList<>();
                    list.add(tfDialRes);
                    list.add(tfPicRes);
                    UserCenterMgr.get().getWatchManager().transferMultFile(list, mMultiFileTransferLiveDatas);
                    // The observers are attached after the transfer call. With observeForever they
                    // have no lifecycle owner, so they stay attached until mDoneObserver or a
                    // timeout removes them.
                    mMultiFileTransferLiveDatas.getTransferredSize().observeForever(mTransferredSizeObserver);
                    mMultiFileTransferLiveDatas.isDone().observeForever(mDoneObserver);
                } else {
                    // In the normal case mRelativePath is passed unchanged, without the trailing
                    // slash that the picture case adds.
                    UserCenterMgr.get().getWatchManager().transferFile(
                            mRelativePath,
                            DIAL_RES_NAME,
                            FileTransferManager.FILE_TYPE_DIAL_PLATE_CFG,
                            mFileTransferLiveDatas);
                    mFileTransferLiveDatas.getTransferredSize().observeForever(mTransferredSizeObserver);
                    mFileTransferLiveDatas.isDone().observeForever(mDoneObserver);
                }
            }else {
                Logs.d(TAG, "handlePushDialPlateReply -> notifyError");
                notifyError(IS_TRANSFERRING_FILE);
            }
        } else {
            // The timeout is removed only on refusal. No observers were attached yet, so nothing
            // else needs detaching.
            removeTimeout();
            notifyError(DIAL_PUSH_REFUSED);
        }
    }

    /**
     * Only clears the holders. Detaching observers is a separate step, done by
     * removeFileTransferObserver.
     */
    private void clearTransferObserver() {
        mMultiFileTransferLiveDatas.clear();
        mFileTransferLiveDatas.clear();
    }

    /**
     * Detaches only from the holder that matches the current type, so this relies on
     * mDialPlateType being unchanged between attaching and detaching.
     */
    private void removeFileTransferObserver() {
        if (mDialPlateType == DIAL_PLATE_TYPE_PIC) {
            mMultiFileTransferLiveDatas.isDone().removeObserver(mDoneObserver);
            mMultiFileTransferLiveDatas.getTransferredSize().removeObserver(mTransferredSizeObserver);
        } else {
            mFileTransferLiveDatas.isDone().removeObserver(mDoneObserver);
            mFileTransferLiveDatas.getTransferredSize().removeObserver(mTransferredSizeObserver);
        }
    }

    /**
     * postValue can be called from any thread; the value reaches observers later on the main
     * thread.
     */
    private void notifyError(int errorCode){
        if (mDialPlateType == DIAL_PLATE_TYPE_PIC) {
            mMultiFileTransferLiveDatas.getErrorCode().postValue(errorCode);
        }else {
            mFileTransferLiveDatas.getErrorCode().postValue(errorCode);
        }
    }

    /**
     * Only a true value ends the push. This observer is detached before the stop command is sent,
     * so it cannot send a second stop for the same transfer.
     */
    private Observer<Boolean> mDoneObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            Logs.d(TAG, "doneObserver aBoolean = " + aBoolean);
            if (aBoolean != null && aBoolean) {
                removeFileTransferObserver();
                clearTransferObserver();
                stopTransferDialPlate(mDialPlateId);
            }
        }
    };

    private void resetData() {
        removeFileTransferObserver();
        clearTransferObserver();
    }

    @Override
    protected void onTimeout() {
        super.onTimeout();
        notifyError(TRANSFER_DIAL_TIME_OUT);
        resetData();
    }

    /**
     * Every positive progress value calls startTimeout again, so a push times out only once
     * progress values stop arriving; null or zero leaves the running timer alone.
     */
    private Observer<Integer> mTransferredSizeObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer integer) {
            if (integer != null && integer > 0) {
                //进度大于0才开始重置超时
                startTimeout();
            }
        }
    };

    /**
     * Picture pushes report through this holder and normal pushes through the single-file one.
     * Errors from a refused start go to whichever type the previous accepted request set.
     */
    public StateRepository.MultiFileTransferRelatedObserver getMultiFileTransferObserver(){
        return mMultiFileTransferLiveDatas;
    }

    public StateRepository.FileTransferRelatedObserver getFileTransferRelatedObserver(){
        return mFileTransferLiveDatas;
    }

    public MutableLiveData<Integer> getStopDialTransferResultLiveData(){
        return stopDialTransferResultLiveData;
    }

}
