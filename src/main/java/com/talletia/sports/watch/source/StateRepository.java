/*
 * Process-wide entry point that forwards BLE command and file-transfer requests to one device data
 * source. Callers create an observer, pass it to a transfer method, and watch its LiveData fields
 * for completion, errors and progress, which the device layer updates. Observers start at false
 * and zero and can be reset with clear() for reuse.
 */
package com.talletia.sports.watch.source;

import androidx.lifecycle.MediatorLiveData;

import com.talletia.sports.watch.watchFileTraManager.TransferFile;

import java.util.ArrayList;

public class StateRepository {

    private StateDeviceDataSource mStateDeviceDataSource;
    /**
     * volatile so a thread that sees a non-null reference in the unlocked check also sees a fully
     * constructed repository.
     */
    static private volatile StateRepository sInstance;
    private static final String TAG = "StateRepository";

    static public StateRepository getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists, and the second
        // check stops two racing threads from each creating one.
        if (sInstance == null) {
            synchronized (StateRepository.class) {
                if (sInstance == null) {
                    sInstance = new StateRepository();
                }
            }
        }

        return sInstance;
    }

    private StateRepository() {
        mStateDeviceDataSource = new StateDeviceDataSource();
    }

    /**
     * Passes on the data source result, which is always true whatever the write outcome.
     */
    public boolean sendMessageToBLEDevice(String cmd) {
        return mStateDeviceDataSource.sendMessageToBLEDevice(cmd);
    }

    public void transferFileToWatch(String relativePath, String fileName, String fileType,
                                    FileTransferRelatedObserver observer) {
        mStateDeviceDataSource.sendFileToTarget(relativePath, fileName, fileType, observer);
    }

    public void transferMultiFileToWatch(ArrayList<TransferFile> fileList,
                                         MultiFileTransferRelatedObserver observer) {
        mStateDeviceDataSource.sendFilesToTarget(fileList, observer);
    }

    /**
     * Single file transfer which observer hold
     */
    public static class FileTransferRelatedObserver {
        private MediatorLiveData<Boolean> isDone = new MediatorLiveData<>();
        /**
         * 0 is both the starting value and what the data source posts when long-packet mode cannot
         * be entered, so 0 alone does not show success.
         */
        private MediatorLiveData<Integer> errorCode;
        private MediatorLiveData<Integer> transferredSize;

        /**
         * Initial values use setValue, which LiveData allows only on the main thread, so observers
         * must be constructed there; the data source posts with postValue instead.
         */
        public FileTransferRelatedObserver() {
            isDone.setValue(false);
            errorCode = new MediatorLiveData<>();
            errorCode.setValue(0);
            transferredSize = new MediatorLiveData<>();
            transferredSize.setValue(0);
        }

        public MediatorLiveData<Boolean> isDone() {
            return isDone;
        }

        public MediatorLiveData<Integer> getErrorCode() {
            return errorCode;
        }

        public MediatorLiveData<Integer> getTransferredSize() {
            return transferredSize;
        }

        /**
         * Restores false and two zeros with setValue, so it too must run on the main thread.
         */
        public void clear() {
            isDone.setValue(false);
            errorCode.setValue(0);
            transferredSize.setValue(0);
        }
    }

    /**
     * Multi file transfer which observer hold.
     */
    public static class MultiFileTransferRelatedObserver {
        private MediatorLiveData<Boolean> isDone = new MediatorLiveData<>();
        private MediatorLiveData<Integer> hasTransferred;
        private MediatorLiveData<Integer> errorCode;
        private MediatorLiveData<Integer> totalFileSize;
        private MediatorLiveData<Integer> transferredSize;
        private MediatorLiveData<Integer> totalCount;

        public MultiFileTransferRelatedObserver() {
            isDone.setValue(false);
            hasTransferred = new MediatorLiveData<>();
            hasTransferred.setValue(0);
            errorCode = new MediatorLiveData<>();
            errorCode.setValue(0);
            totalFileSize = new MediatorLiveData<>();
            totalFileSize.setValue(0);
            transferredSize = new MediatorLiveData<>();
            transferredSize.setValue(0);
            totalCount = new MediatorLiveData<>();
            totalCount.setValue(0);
        }

        public MediatorLiveData<Boolean> isDone() {
            return isDone;
        }

        public MediatorLiveData<Integer> getHasTransferred() {
            return hasTransferred;
        }

        public MediatorLiveData<Integer> getErrorCode() {
            return errorCode;
        }

        public MediatorLiveData<Integer> getTotalFileSize() {
            return totalFileSize;
        }

        public MediatorLiveData<Integer> getTransferredSize() {
            return transferredSize;
        }

        public MediatorLiveData<Integer> getTotalCount() {
            return totalCount;
        }

        /**
         * Resets all six values; like the constructor, it uses setValue and so must be called on
         * the main thread.
         */
        public void clear() {
            isDone.setValue(false);
            hasTransferred.setValue(0);
            errorCode.setValue(0);
            totalFileSize.setValue(0);
            transferredSize.setValue(0);
            totalCount.setValue(0);
        }
    }
}
