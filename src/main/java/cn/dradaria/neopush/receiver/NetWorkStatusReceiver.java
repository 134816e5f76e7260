/*
 * Forwards each connectivity broadcast unchanged to the one listener set through setListener.
 */
package cn.dradaria.neopush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Connectivity changes, handed to its listener.
 */
public class NetWorkStatusReceiver extends BroadcastReceiver {

    public interface NetworkChangeListener {
        void onNetworkChanged(Intent intent);
    }

    private NetworkChangeListener mListener;

    public void setListener(NetworkChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, the broadcast is simply dropped.
        if (mListener != null) {
            mListener.onNetworkChanged(intent);
        }
    }
}
