package cn.dradaria.trafficcontrol.interfaces;

import android.content.Context;

/**
 * Told by DisconnectTask when the traffic-control binding has been idle long enough.
 */
public interface IDisconnectListener {
    void disconnect(Context context);

    boolean isConnectionFree();
}
