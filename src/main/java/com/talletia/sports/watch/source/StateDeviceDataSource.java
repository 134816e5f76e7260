/*
 * Sends text commands and files to the connected BLE device through the shared device adapter.
 * Long-packet commands and all file transfers need the adapter in long-packet mode. When it is not
 * in that mode, the switch is requested and the write runs in its completion callback; otherwise
 * the write happens at once. Transfer progress and failure reach callers through the observer
 * objects passed in.
 */
package com.talletia.sports.watch.source;

import com.talletia.sports.ble.GTDeviceDataAdapter;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.watchFileTraManager.TransferFile;

import java.util.ArrayList;

public class StateDeviceDataSource {

    /**
     * One adapter instance is shared app-wide, so the long-packet mode seen here is whatever state
     * earlier callers left.
     */
    private final GTDeviceDataAdapter gtDeviceDataAdapter = GTDeviceDataAdapter.getInstance();


    public boolean sendMessageToBLEDevice(String cmd) {
        // Short commands are written in the current mode; only a long-packet command sent outside
        // that mode triggers a switch.
        if (gtDeviceDataAdapter.isLongPkgCommand(cmd) && !gtDeviceDataAdapter.isLongPkgMode()) {
            gtDeviceDataAdapter.changeToLongPkgMode(result -> {
                if(result) {
                    boolean writeResult = gtDeviceDataAdapter.write(cmd);
                    Logs.i("AppSports", "send msg " + cmd + (writeResult ? " successful" : " failed"));
                } else {
                    Logs.e("AppSports", "msg not send, not in long pkg mode");
                }
            });
        } else {
            boolean result = gtDeviceDataAdapter.write(cmd);
            Logs.i("AppSports", "send msg " + cmd + (result ? " successful" : " failed"));
        }

        // Always true: the write result is only logged, and after a mode switch the write has not
        // yet happened when this returns.
        return true;
    }

    public void sendFileToTarget(String relativePath, String fileName, String fileType,
                                 StateRepository.FileTransferRelatedObserver observer) {
        // File transfers always need long-packet mode. If the switch fails, the observer gets
        // error code 0, then isDone(false), as FileTransferManager posts when a transfer times out.
        if (!gtDeviceDataAdapter.isLongPkgMode()) {
            gtDeviceDataAdapter.changeToLongPkgMode(result -> {
                if (result) {
                    gtDeviceDataAdapter.writeFileToTarget(relativePath, fileName, fileType, observer);
                    Logs.i("AppSports", "sending file to target");
                } else {
                    Logs.e("AppSports", "file not send to target, not in long pkg mode");
                    observer.getErrorCode().postValue(0);
                    observer.isDone().postValue(false);
                }
            });
        } else {
            gtDeviceDataAdapter.writeFileToTarget(relativePath, fileName, fileType, observer);
            Logs.i("AppSports", "sending file to target");
        }
    }

    public void sendFilesToTarget(ArrayList<TransferFile> fileList,
        StateRepository.MultiFileTransferRelatedObserver observer) {
        // Same flow as the single-file path. On a failed switch the observer gets error code 0 and
        // then isDone false via postValue, which LiveData accepts from any thread.
        if (!gtDeviceDataAdapter.isLongPkgMode()) {
            gtDeviceDataAdapter.changeToLongPkgMode(result -> {
                if (result) {
                    gtDeviceDataAdapter.writeFilesToTarget(fileList, observer);
                    Logs.i("AppSports", "sending file to target");
                } else {
                    Logs.e("AppSports", "file not send to target, not in long pkg mode");
                    observer.getErrorCode().postValue(0);
                    observer.isDone().postValue(false);
                }
            });
        } else {
            gtDeviceDataAdapter.writeFilesToTarget(fileList, observer);
            Logs.i("AppSports", "sending file to target");
        }
    }
}
