package com.talbeto.sdk;

import android.os.Handler;
import android.os.Looper;

import com.talbeto.sdk.internal.DialOptionsData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the dial manager of the third watch family's SDK (not to be had): called members
 * only. As TGCommandBuilder does, it keeps what that family's watch keeps: the dials installed on it
 * (a dial replaces the one of its id). Once installDial has taken a dial, the sync listeners hear on
 * the main thread that it went over, was installed and is done.
 */
public class TGDialManager {
    private final List<OnSyncDialListener> listeners = new CopyOnWriteArrayList<>();
    public final List<DialOptionsData> dials = new CopyOnWriteArrayList<>();

    public interface OnSyncDialListener {
        void onProgress(int progress);

        void onCompleted();

        void onError(Throwable throwable);

        void onInstalling();
    }

    public void addOnSyncDialListener(OnSyncDialListener listener) {
        listeners.add(listener);
    }

    public void removeOnSyncDialListener(OnSyncDialListener listener) {
        listeners.remove(listener);
    }

    /** Starts installing the dial on the family's watch: true, as the watch takes it. */
    public boolean installDial(TGDialOptions options) {
        DialOptionsData dial = (DialOptionsData) options;
        new Handler(Looper.getMainLooper()).post(() -> {
            dials.removeIf(d -> d.dialId == dial.dialId);
            dials.add(dial);
            for (OnSyncDialListener listener : listeners) {
                listener.onProgress(100);
                listener.onInstalling();
                listener.onCompleted();
            }
        });
        return true;
    }
}
