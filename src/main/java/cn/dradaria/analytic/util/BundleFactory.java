/*
 * Builds request Bundles for the traffic-control service. Each starts from request(), which writes
 * the request name plus the package name and app id from NubiaConfig. The two query bundles carry
 * only those fields. The report bundle adds key, channel, the uid flag and the ReportInfoBean
 * list.
 */
package cn.dradaria.analytic.util;

import android.content.Context;
import android.os.Bundle;

import cn.dradaria.analytic.sdk.NubiaConfig;
import cn.dradaria.trafficcontrol.bean.ReportInfoBean;

import java.util.ArrayList;

/**
 * The request bundles sent to the traffic-control service through IDataTransfer.
 */
public class BundleFactory {

    public static final String KEY_REQUEST = "request";
    public static final String REQUEST_FETCH_SYSTEM_TIME = "requestFetchSystemTime";
    public static final String REQUEST_FETCH_WHITE_SHEET = "requestFetchWhiteSheet";
    public static final String REQUEST_REPORT = "requestReport";

    /**
     * Both build outgoing query bundles; their request name sends them down ClientSdk's non-report
     * branch.
     */
    public static Bundle decodeServerTime() {
        return request(REQUEST_FETCH_SYSTEM_TIME);
    }

    public static Bundle decodeWhiteSheet() {
        return request(REQUEST_FETCH_WHITE_SHEET);
    }

    public static Bundle createBundle(Context context, ArrayList<ReportInfoBean> reports, boolean isSystemUid) {
        Bundle b = request(REQUEST_REPORT);
        b.putString("appKey", NubiaConfig.sAppKey);
        b.putString("channel", NubiaConfig.sChannel);
        b.putBoolean("isSystemUid", isSystemUid);
        b.putParcelableArrayList("reportInfos", reports);
        return b;
    }

    /**
     * NubiaConfig is read at call time, so a bundle built before those statics are set carries
     * nulls.
     */
    private static Bundle request(String name) {
        Bundle b = new Bundle();
        b.putString(KEY_REQUEST, name);
        b.putString("packageName", NubiaConfig.sPackageName);
        b.putString("appId", NubiaConfig.sAppId);
        return b;
    }
}
