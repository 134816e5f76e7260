package cn.dradaria.analytic.interfaces;

import android.os.Bundle;

/**
 * Result of one request to the traffic-control service.
 */
public interface RemoteDataCallback {
    void onStart();

    void onSuccess(Bundle bundle);

    void onException(int code);
}
