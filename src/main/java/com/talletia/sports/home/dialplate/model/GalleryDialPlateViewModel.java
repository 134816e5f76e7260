/*
 * Pushes a picture file to the watch as a dial plate with the fixed id 20. It relays multi-file
 * transfer updates to four observers the screen supplies: total size, transferred size, error code
 * and stop result. These attach with observeForever to LiveData owned by the shared WatchManager,
 * so onCleared detaches each stored instance, writes -1 to the stop result and clears the
 * multi-file transfer state. The multi-file observer is the source here, and it also reports a
 * total size.
 */
package com.talletia.sports.home.dialplate.model;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.WatchManager;

import javax.annotation.Nonnull;

public class GalleryDialPlateViewModel extends ViewModel {
    private static final String TAG = "GalleryDialPlateViewModel";

    /**
     * Passed for every picture push. It equals the online model's private constant but is defined
     * separately, so changing one leaves the other as it is.
     */
    public static final int PICTURE_DIAL_PLATE_ID = 20;

    @Nonnull
    private final WatchManager mWatchManager = UserCenterMgr.get().getWatchManager();

    @Nullable
    private Observer<Integer> mTotalSizeObserver;
    @Nullable private Observer<Integer> mTransferredSizeObserver;
    @Nullable
    Observer<Integer> mErrorCodeObserver;
    @Nullable private Observer<Integer> mStopTransferResultObserver;

    /**
     * The fields keep these exact instances because removeObserver needs them. With no lifecycle
     * owner, updates flow even while the screen is in the background.
     */
    public void setObservers(@Nonnull final Observer<Integer> totalSizeObserver,
                             @Nonnull final Observer<Integer> transferredSizeObserver,
                             @Nonnull final Observer<Integer> errorCodeObserver,
                             @Nonnull final Observer<Integer> stopTransferResultObserver) {
        mTotalSizeObserver = totalSizeObserver;
        mTransferredSizeObserver = transferredSizeObserver;
        mErrorCodeObserver = errorCodeObserver;
        mStopTransferResultObserver = stopTransferResultObserver;
        mWatchManager.getMultiFileTransferObserver().getTotalFileSize().
                observeForever(mTotalSizeObserver);
        mWatchManager.getMultiFileTransferObserver().getTransferredSize().
                observeForever(mTransferredSizeObserver);
        mWatchManager.getMultiFileTransferObserver().getErrorCode().observeForever(mErrorCodeObserver);
        mWatchManager.getStopDialTransferResultLiveData().observeForever(mStopTransferResultObserver);
    }

    /**
     * The result is WatchManager's answer to the push request; transfer progress comes only
     * through the observers.
     */
    public boolean pushPicDialPlate(String filePath) {
        Logs.d(TAG, "pushPicDialPlate");
      return addNewDial(filePath);
    }

    private boolean addNewDial(String filePath) {
        Logs.d(TAG, "addNewDial");
        return mWatchManager.requestPushPicDialPlate(PICTURE_DIAL_PLATE_ID, filePath);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (mStopTransferResultObserver != null){
            mWatchManager.getStopDialTransferResultLiveData().removeObserver(mStopTransferResultObserver);
            // LiveData keeps and replays its last value, so -1 stops a later subscriber from
            // seeing this session's stop result. setValue is legal here because onCleared runs on
            // the main thread.
            mWatchManager.getStopDialTransferResultLiveData().setValue(-1);
        }
        if (mTotalSizeObserver != null){
            mWatchManager.getMultiFileTransferObserver().getTotalFileSize().
                    removeObserver(mTotalSizeObserver);
        }
        if (mTransferredSizeObserver != null){
            mWatchManager.getMultiFileTransferObserver().getTransferredSize().
                    removeObserver(mTransferredSizeObserver);
        }
        if (mErrorCodeObserver != null){
            mWatchManager.getMultiFileTransferObserver().getErrorCode().
                    removeObserver(mErrorCodeObserver);
        }
        // Called whether or not any observer was registered.
        mWatchManager.getMultiFileTransferObserver().clear();
    }
}
