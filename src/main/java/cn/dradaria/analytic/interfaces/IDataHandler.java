package cn.dradaria.analytic.interfaces;

import android.content.Context;
import android.os.Handler;

import java.util.List;

/**
 * Where analytics reports go: stored, sent to traffic control, or asked for its white sheet.
 */
public interface IDataHandler {
    void setRequestParams(IDataHandler dataHandler, Handler requestCacheHandler);

    long insert(Context context, List<String> contexts, boolean isSystemUid);

    void sendtoTraffic(Context context, List<String> contexts, boolean isSystemUid);

    void sendWhiteToTraffic(Context context, RemoteDataCallback callback);
}
