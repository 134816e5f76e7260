/*
 * Holds one process-wide connection state in a static LiveData that views can observe, and maps
 * that integer to string resources and to the ConnectStatus enum. initSocketState must run first.
 * Until then setState only logs and getState reports STATE_NONE. Both are synchronized on the
 * class. getCurConnectStatus and getStateString read the current value through getState.
 */
package com.talletia.sports.ble;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.utils.Logs;

public class SocketUtils {

    public static final int STATE_NONE = 0; // we're doing nothing
    public static final int STATE_LISTEN = 1; // now listening for incoming
                                              // connections
    public static final int STATE_CONNECTING = 2; // now initiating an outgoing
                                                  // connection
    public static final int STATE_CONNECTED = 3; // now connected to a remote
                                                 // device
    public static final int STATE_CONNECT_FAIL = 4; // connect device fail
    public static final int STATE_DISCONNECT = 5; // device disconnected
    private static final String TAG = "SocketUtils";

    /**
     * Null until initSocketState creates it. setState and getState check for null, but
     * getSocketStateObserver returns it as it is.
     */
    private static MutableLiveData<Integer> mStatus;
    private static String mFrom;

    private static final int MIN_CONNECT_TIME = 1000;

    /**
     * Set the current state of the socket connection
     * 
     * @param state An integer defining the current connection state
     */
    public static synchronized void setState(int state) {
        if (mStatus != null) {
            // LiveData allows setValue only on the main thread. From other threads, postValue
            // hands the value to the main thread later, so a getState called right after may still
            // see the previous state.
            if (isMainThread()) {
                mStatus.setValue(state);
            } else {
                mStatus.postValue(state);
            }
        }
        Logs.i(TAG, "socket state change to " + state);
    }

    private static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Return the current connection state.
     */
    public static synchronized int getState() {
        if (mStatus != null) {
            return mStatus.getValue();
        }
        return STATE_NONE;
    }

    public static MutableLiveData<Integer> getSocketStateObserver() {
        return mStatus;
    }

    public static void initSocketState() {
        // Each call makes a new LiveData, so observers attached to an earlier instance taken from
        // getSocketStateObserver get no further updates.
        mStatus = new MutableLiveData<>();
        setState(STATE_NONE);
    }

    // 返回socket连接的状态字符
    public static int getStateString() {
        // Returns a string resource id, not text. Every state besides listen, connecting and
        // connected falls through to the unconnect text, including STATE_NONE, STATE_CONNECT_FAIL
        // and STATE_DISCONNECT.
        int status = getState();
        if (STATE_LISTEN == status) {
            return R.string.listen;
        }
        if (STATE_CONNECTING == status) {
            return R.string.connecting;
        }
        if (STATE_CONNECTED == status) {
            return R.string.connected;
        } else {
            return R.string.unconnect;
        }
    }

    public static ConnectStatus getConnectStatus(Integer state) {
        if (state != null) {
            // The integer is used as a position in the enum's declaration order, not matched
            // against code. Reordering the constants changes the result, and values outside 0..8
            // throw ArrayIndexOutOfBoundsException.
            return ConnectStatus.values()[state];
        }
        return ConnectStatus.STATE_NONE;
    }

    public static ConnectStatus getCurConnectStatus() {
        return getConnectStatus(SocketUtils.getState());
    }

    public enum ConnectStatus {
        STATE_NONE(0, R.string.home_frag_status_unconnect),
        STATE_UNBOUND(1, R.string.unbound),
        STATE_CONNECT_FAIL(2, R.string.home_frag_status_unconnect),
        STATE_DISCONNECT(3, R.string.home_frag_status_unconnect),
        STATE_CONNECTING(4, R.string.home_frag_status_connecting),
        STATE_CONNECTED(5, R.string.home_frag_status_connected),
        STATE_DISCOVERING(6, R.string.discovering),
        STATE_DISCOVERED(7, R.string.discovered),
        STATE_BOUND(8, R.string.bound);
        private final int code;
        private final int summary;

        ConnectStatus(int code, int summary) {
            this.code = code;
            this.summary = summary;
        }

        public int code() {
            return code;
        }

        public int summary() {
            return summary;
        }

        @Override
        @NonNull
        public String toString() {
            // Looks up the summary text through the application's static context.
            return code() + " : " + SportsApplication.sAppContext.getText(summary());
        }

        /**
         * Compares by code, which here rises in declaration order.
         */
        public boolean isLess(ConnectStatus status) {
            return code() < status.code();
        }
    }
}
