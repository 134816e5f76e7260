/*
 * Static entry point of the analytics SDK. Each initialize overload gets the app id, key and
 * channel, either from manifest meta-data or as arguments. It stores them with the package name in
 * NubiaConfig static fields and sets up ComponentAgent on the first call only. It then uses
 * isTrafficReport to decide whether reporting is intercepted and reports that to the
 * WhiteSheetCallback. sendData forwards non-empty lists of strings to ComponentAgent.
 */
package cn.dradaria.analytic.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dradaria.analytic.interfaces.RemoteDataCallback;
import cn.dradaria.analytic.util.AppUtil;
import cn.dradaria.analytic.util.NeoLog;
import cn.dradaria.trafficcontrol.interfaces.WhiteSheetCallback;

import java.util.List;

public class NubiaAnalytic {

    public static final int UPLOAD_POLICY_REAL_TIME = -1;
    public static final int UPLOAD_POLICY_TIME_INTERVAL = -2;
    public static final int UPLOAD_POLICY_APP_START = -3;

    private static final String TAG = "NubiaAnalytic";

    /**
     * Becomes true after the first initialize, so ComponentAgent.setParams runs once per process,
     * while later calls still overwrite the config fields and repeat the white-list check.
     */
    private static boolean sInitialized = false;

    /**
     * Meta-data keys that the one-argument initialize reads from the application's manifest entry.
     */
    public static final String NUBIA_APPID = "NUBIA_APPID";
    public static final String NUBIA_APPKEY = "NUBIA_APPKEY";
    public static final String NUBIA_CHANNEL = "NUBIA_CHANNEL";


    public static void initialize(Context context, WhiteSheetCallback callback) {
        if (context == null) {
            throw new IllegalArgumentException("initialize() context is null!");
        }
        Context applicationContext = context.getApplicationContext();
        NubiaConfig.sPackageName = applicationContext.getPackageName();

        String appID = null;
        String appKey = null;
        String channel = null;

        try {
            // metaData is null when the application declares no meta-data, in which case all three
            // values stay null.
            Bundle metaData = applicationContext.getPackageManager().getApplicationInfo(NubiaConfig.sPackageName,
                    PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                // String.valueOf also accepts non-string meta-data, so an integer value 12345
                // becomes "12345".
                appID = metaData.containsKey(NUBIA_APPID) ? String.valueOf(metaData.get(NUBIA_APPID)) : null;
                appKey = metaData.containsKey(NUBIA_APPKEY) ? String.valueOf(metaData.get(NUBIA_APPKEY)) : null;
                channel = metaData.containsKey(NUBIA_CHANNEL) ? String.valueOf(metaData.get(NUBIA_CHANNEL)) : null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On NameNotFoundException the values stay null, so the emptiness check below throws.
            e.printStackTrace();
        }

        // A missing key, absent meta-data or an empty value all end in this exception, before any
        // config field is written.
        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(channel)) {
            throw new IllegalArgumentException("appID,appKey or channel is empty.");
        }

        NeoLog.i(TAG,"appID:" + appID + ",channel:" + channel);

        NubiaConfig.sAppId = appID;
        NubiaConfig.sAppKey = appKey;
        NubiaConfig.sChannel = channel;

        if (!sInitialized) {
            ComponentAgent.getInstance().setParams(applicationContext);
        }
        sInitialized = true;

        // This overload always passes isSystemUid as false.
        isTrafficReport(applicationContext,NubiaConfig.sPackageName,callback,false);
    }

    /**
     * @param context 运行此应用信息的上下文,使用ApplicationContext
     * @param appId   appID
     * @param appKey  获取appkey,用于产品对应的渠道
     * @param channel 渠道标识
     */
    public static void initialize(Context context, String appId, String appKey, String channel,WhiteSheetCallback callback,boolean isSystemUid) {
        // All argument checks come before any static state changes, so a rejected call leaves
        // NubiaConfig untouched.
        if (context == null) {
            throw new IllegalArgumentException("initialize() context is null!");
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(channel)) {
            throw new IllegalArgumentException("appID,appKey or channel is empty.");
        }
        Context applicationContext = context.getApplicationContext();
        NubiaConfig.sPackageName = applicationContext.getPackageName();
        NubiaConfig.sAppId = appId;
        NubiaConfig.sAppKey = appKey;
        NubiaConfig.sChannel = channel;
        if (!sInitialized) {
            ComponentAgent.getInstance().setParams(applicationContext);
        }
        sInitialized = true;
        isTrafficReport(applicationContext,NubiaConfig.sPackageName,callback,isSystemUid);
    }

    private static void fetchWhiteSheet(final Context context,final String packageName,final
                                                WhiteSheetCallback callback){
        NeoLog.i(TAG,"fetchWhiteSheet");
        ComponentAgent.getInstance().fetchWhiteSheet(context, new RemoteDataCallback() {
            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(Bundle bundle) {
                NeoLog.i(TAG,"fetchWhiteSheet onSuccess");
                // A null reply is treated as intercepted, with an empty UUID.
                if(bundle == null){
                    callback.onResult(true,"");
                    return;
                }
                List<String> whiteSheet = bundle.getStringArrayList("responseFetchWhiteSheet");
                String trafficUUID = bundle.getString("responseTrafficUUID");
                NeoLog.i(TAG,"trafficUUID :" + trafficUUID);
                // Starts as intercepted and is cleared only by an exact package-name match; with
                // list ["a.b", "com.x"] and package "com.x", the result is false.
                boolean isIntercept = true;
                if(whiteSheet != null && whiteSheet.size() > 0){
                    for(int i = 0 ; i< whiteSheet.size();i++){
                        NeoLog.i(TAG,"whiteSheet :" + i + ":key:" + whiteSheet.get(i));
                        if(packageName.equals(whiteSheet.get(i))){
                            isIntercept = false;
                            break;
                        }
                    }
                }else{
                    NeoLog.i(TAG,"whiteSheet null");
                }
                // The first callback argument is true when reporting is intercepted, false when
                // the package is white-listed.
                if(isIntercept){
                    callback.onResult(true,trafficUUID);
                }else{
                    callback.onResult(false,trafficUUID);
                }
            }

            @Override
            public void onException(int code) {
                // Any remote failure is reported as intercepted, with an empty UUID.
                callback.onResult(true,"");
                NeoLog.i(TAG,"whitesheet error");
            }
        });
    }

    private static void isTrafficReport(final Context context,final String packageName,final WhiteSheetCallback callback,boolean isSystemUid){
        // When getSendBy returns 0, the callback gets false at once with no remote call, and
        // isSystemUid is not passed to ClientSdk.
        if(AppUtil.getSendBy(context) == 0){
            callback.onResult(false,"");
        }else{
            ClientSdk.getInstance(context).setIsSystemUid(isSystemUid);
            fetchWhiteSheet(context,packageName,callback);
        }
    }


    public static void sendData(Context context, List<String> contexts,boolean isSystemUid) {
        // A null or empty list is ignored, so ComponentAgent never receives one from here.
        if (null == contexts || 0 == contexts.size()) {
            return;
        }
        ComponentAgent.getInstance().sendData(context, contexts,isSystemUid);
    }

}
