package com.talletia.sports.wechat;

import com.talletia.sports.callback.BaseCallBack;
import com.talletia.sports.watch.WatchManager;
import com.talletia.sports.watch.operator.data.Step;
import com.talletia.sports.watch.source.WatchDataRepository;

/**
 * Shares today's steps with WeChat, which reads them from the app (SportsProvider): the watch is
 * asked for its latest data, and the callback gets today's step count, or an error when no watch
 * is connected.
 */
public class StepSyncer {
    public static final int ERROR_WATCH_NOT_CONNECTED = -1;

    public static void sync(BaseCallBack<Object> callback) {
        WatchManager watchManager = WatchManager.get();
        if (!watchManager.isWatchConnected()) {
            callback.onError(ERROR_WATCH_NOT_CONNECTED, "watch not connected");
            return;
        }
        watchManager.syncDeviceHeathData(false);
        Step today = WatchDataRepository.getInstance().getTodayStep().getValue();
        callback.onSuccess(today == null ? 0 : today.getTotalSteps());
    }

    /**
     * The first share, when the user turns sharing on.
     */
    public static void syncOnEnable(BaseCallBack<Object> callback) {
        sync(callback);
    }
}
