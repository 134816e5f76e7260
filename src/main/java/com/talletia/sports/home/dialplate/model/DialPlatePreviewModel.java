/*
 * Connects a dial-plate preview screen to the shared WatchManager. It forwards dial selection,
 * push requests and resource downloads, and relays file-transfer progress, error codes and stop
 * results to observers the screen supplies. setObservers attaches them with observeForever, which
 * has no lifecycle owner, so the fields keep the exact instances that onCleared must remove.
 * onCleared also writes -1 to the stop result and clears the shared transfer state.
 */
package com.talletia.sports.home.dialplate.model;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.utils.http.DownloadUtil;
import com.talletia.sports.watch.WatchManager;

import javax.annotation.Nonnull;

public class DialPlatePreviewModel extends ViewModel {

    private static final String TAG = "DialPlatePreviewModel";
    /**
     * Taken once when the model is built. The LiveData it exposes belongs to this shared manager,
     * so it outlives the model.
     */
    @Nonnull private final WatchManager mWatchManager = UserCenterMgr.get().getWatchManager();

    @Nullable
    Observer<Integer> mErrorCodeObserver;
    @Nullable private Observer<Integer> mStopTransferResultObserver;
    @Nullable private Observer<Integer> mTransferredSizeObserver;

    /**
     * Registration has no lifecycle, so updates reach the screen even while it is stopped, until
     * onCleared detaches them.
     */
    public void setObservers(@Nonnull final Observer<Integer> transferredSizeObserver,
                             @Nonnull final Observer<Integer> errorCodeObserver,
                             @Nonnull final Observer<Integer> stopTransferResultObserver) {

        mTransferredSizeObserver = transferredSizeObserver;
        mErrorCodeObserver = errorCodeObserver;
        mStopTransferResultObserver = stopTransferResultObserver;
        mWatchManager.getFileTransferRelatedObserver().getTransferredSize().
                observeForever(mTransferredSizeObserver);
        mWatchManager.getFileTransferRelatedObserver().getErrorCode().observeForever(mErrorCodeObserver);
        mWatchManager.getStopDialTransferResultLiveData().observeForever(mStopTransferResultObserver);
    }

    public void setUpDialPlate(int dialPlateId) {
        mWatchManager.setDialPlateId(dialPlateId);
    }

    /**
     * Returns whatever WatchManager reports for the request. Progress and errors then arrive only
     * through the observers from setObservers.
     */
    public boolean pushPicDialPlate(int dialPlateId, String filePath){
        return mWatchManager.requestPushDialPlate(dialPlateId, filePath);
    }

    /**
     * Results arrive only through the listener; nothing here tracks the download.
     */
    public void downLoadDialPlateRes(String url,String path,DownloadUtil.OnDownloadListener listener){
        DownloadUtil.get().download(url,path,listener);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The null checks cover a model cleared before setObservers ran.
        if (mStopTransferResultObserver != null){
            mWatchManager.getStopDialTransferResultLiveData().removeObserver(mStopTransferResultObserver);
            // LiveData replays its latest value to new observers, so -1 replaces this session's
            // stop result before another screen subscribes. setValue needs the main thread, where
            // onCleared runs.
            mWatchManager.getStopDialTransferResultLiveData().setValue(-1);
        }
        if (mTransferredSizeObserver != null){
            mWatchManager.getFileTransferRelatedObserver().getTransferredSize().
                    removeObserver(mTransferredSizeObserver);
        }
        if (mErrorCodeObserver != null){
            mWatchManager.getFileTransferRelatedObserver().getErrorCode().
                    removeObserver(mErrorCodeObserver);
        }
       // Runs even when setObservers never ran.
       mWatchManager.getFileTransferRelatedObserver().clear();
    }
}
