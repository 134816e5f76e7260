/*
 * Forwards app-start and login analytics events to the ReYun SDK, adding package, device and ROM
 * details to each event's properties. trackEvent reads the package name and IMEI that init fills
 * in, so events sent before init carry empty strings for both. init sets up the SDK once per
 * instance, guarded by isInitEd. Each public method catches and prints exceptions rather than
 * throwing them.
 */
package cn.dradaria.nbaccount;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.dradaria.accountsdk.http.HeaderConstants;

import com.dradaria.reyun.sdk.ReYunSDK;

import java.util.HashMap;

class ReYunApisProxy implements IEvent {

    private static final String EVENT_NAME_APP_START = "app_start";
    private static final String EVENT_NAME_APP_LOGINED = "app_logined";

    /**
     * Set only after ReYunSDK init returns without throwing, so a failed init is tried again on
     * the next call.
     */
    private boolean isInitEd = false;
    private String packageName = "";
    private String imei = "";

    public ReYunApisProxy() {

    }

    @Override
    public void appStartEvent(HashMap<String, Object> properties) {
        trackEvent(EVENT_NAME_APP_START, properties);
    }

    @Override
    public void appLoginedEvent(String accountId, HashMap<String, Object> properties) {
        try {
            // Binds the account ID to the profile before the login event is sent; if trackProfile
            // throws, the login event is skipped as well.
            ReYunSDK.getInstance().trackProfile(accountId, null);
            trackEvent(EVENT_NAME_APP_LOGINED, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Context context, String channelId, String appId) {
        try {
            if (!isInitEd) {
                if (TextUtils.isEmpty(packageName)) {
                    Context applicationContext = context.getApplicationContext();
                    packageName = applicationContext.getPackageName();
                }

                if (TextUtils.isEmpty(imei)) {
                    imei = HeaderConstants.getIMEI(context);
                }

                ReYunSDK.getInstance().init(context,appId,channelId, "nubia","");
                isInitEd = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null map is replaced so callers may pass none; a non-null map is filled in place, so the
     * caller's map gains the added keys.
     */
    private void trackEvent(String eventName, HashMap<String, Object> prop) {
        try {
            if (prop == null) {
                prop = new HashMap<String, Object>();
            }
            prop.put("app_package_name", packageName);
            prop.put("nb_account_sdk_version", "2.1.5");
            prop.put("imei", imei);
            prop.put("model", Build.DEVICE);
            prop.put("romVersion", HeaderConstants.getRomVersion());
            prop.put("mobieMfrs", Build.MANUFACTURER);
            // The event is recorded as a count metric with value "1" plus the enriched properties.
            ReYunSDK.getInstance().trackCustomEvent(eventName,"count","1",prop);
        } catch (Exception e) {
            e.printStackTrace();
            SDKLogUtils.d("ReYunNative","exception:eventName=" + eventName);
        }
    }
}
