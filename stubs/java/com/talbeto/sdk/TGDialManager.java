package com.talbeto.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the dial manager of the third watch family's SDK (not to be had): called members
 * only. No watch of that family runs here, so a dial to install is refused and the listeners
 * hear nothing.
 */
public class TGDialManager {
    private final List<OnSyncDialListener> listeners = new CopyOnWriteArrayList<>();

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

    /** Starts installing the dial on the family's connected watch: false, as none is connected. */
    public boolean installDial(TGDialOptions options) {
        return false;
    }
}
