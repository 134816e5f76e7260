/*
 * Sends analytics data to a remote service through ClientSdk.send, using Bundles built by
 * BundleFactory. sendtoTraffic and sendWhiteToTraffic lazily create one BinderDataBusiness shared
 * by both, hand it the executor and this handler, and delegate to it. insert splits the raw
 * strings into batches and sends each batch as its own Bundle. fetchServerTime stores the offset
 * the service returns in shared preferences. The executor stays null until setExecutorService is
 * called, and null is what gets passed on before then.
 */
package cn.dradaria.analytic.sdk;

import android.content.Context;
import android.os.Bundle;

import cn.dradaria.analytic.interfaces.RemoteDataCallback;
import cn.dradaria.analytic.util.AppUtil;
import cn.dradaria.analytic.util.BundleFactory;
import cn.dradaria.analytic.util.CommonInfoFactory;
import cn.dradaria.analytic.util.NeoLog;
import cn.dradaria.analytic.util.SharedPreferEditor;
import cn.dradaria.trafficcontrol.bean.ReportInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * IDataHandler的BinderDataHandler处理
 */

public class BinderDataHandler extends BaseDataHandler {

    private static final String TAG = "BinderDataHandler";
    private ExecutorService mBinderExecutors = null;
    private BinderDataBusiness mBinderDataBusiness = null;
    /**
     * Set by sendtoTraffic from the aligned current time; within this file it is only read when
     * logging in insert's success callback.
     */
    protected long mAppLaunchTime = 0;

    /**
     * -1 is the only value treated as "no offset"; any other value, including 0, is saved.
     */
    private void handleTime(Context context, long offset) {
        if (-1 == offset) {
            return;
        }
        SharedPreferEditor.setServerTimeOffset(context, offset);
    }

    public synchronized void fetchServerTime(final Context context) {
        Bundle extras = BundleFactory.decodeServerTime();
        ClientSdk.getInstance(context).send(extras, new RemoteDataCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Bundle bundle) {
                // Bundle.getLong returns 0 when the key is absent, so a reply without this key
                // stores an offset of 0 rather than being skipped.
                long offset = bundle.getLong("responseFetchSystemTime");
                String timeZone = bundle.getString("responseFetchTimeZone");
                NeoLog.i(TAG,"fetchServerTime success with serverTime" + offset + "," +
                        "timeZone:" + timeZone);
                handleTime(context, offset);
            }

            @Override
            public void onException(int code) {

            }
        });
    }

    /**
     * The caller's callback is passed straight to ClientSdk, so the caller handles both the
     * white-list reply and any error code.
     */
    public synchronized void fetchWhiteSheet(final Context context, final RemoteDataCallback callback){
        Bundle b = BundleFactory.decodeWhiteSheet();
        ClientSdk.getInstance(context).send(b, callback);
    }

    /**
     * Each sub-list from splitContexts becomes one Bundle and one send call; for example, three
     * sub-lists give three sends, each with its own callback. The method returns 0 whatever those
     * sends do, and also when there are no sub-lists.
     */
    public synchronized long insert(final Context context,List<String> contexts,boolean isSystemUid) {
        ArrayList<ArrayList<ReportInfoBean>> subLists = CommonInfoFactory.
                splitContexts(context,contexts);
        for (int iter = 0; iter < subLists.size(); iter++) {
            final ArrayList<ReportInfoBean> reports = subLists.get(iter);
            Bundle data = BundleFactory.createBundle(context,reports,isSystemUid);
            ClientSdk.getInstance(context).send(data,new RemoteDataCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Bundle bundle) {

                    NeoLog.e(TAG,"send AppInfoBean to trafficcontrol success, " +
                            "sServerTimeOffset:" + NubiaConfig.sServerTimeOffset);
                    // Only logs here; no session, event or crash data is sent from this callback.
                    if (null != mBinderDataBusiness) {
                        NeoLog.i(TAG,"now I will deal session event crash,this is the first " +
                                "time to send session,event,crash to trafficcontrol:"
                                + mAppLaunchTime);
                    }
                }

                @Override
                public void onException(int code) {

                }
            });
        }
        return 0;
    }

    @Override
    public void sendWhiteToTraffic(Context context,RemoteDataCallback callback){
        if (null == mBinderDataBusiness) {
            mBinderDataBusiness = new BinderDataBusiness();
        }
        // setParams runs on every call, so the business object always gets the executor that is
        // current at call time.
        mBinderDataBusiness.setParams(mBinderExecutors, this);
        mBinderDataBusiness.fetchWhiteSheet(context,callback);
    }

    @Override
    public void sendtoTraffic(Context context,List<String> contexts,boolean isSystemUid) {
        // Read once and used both for the aligned launch time and as the start of the cost
        // measurement below.
        final long timeStampMs = System.currentTimeMillis();

        mAppLaunchTime = AppUtil.timeAlignment(timeStampMs);

        if (null == mBinderDataBusiness) {
            mBinderDataBusiness = new BinderDataBusiness();
        }
        mBinderDataBusiness.setParams(mBinderExecutors, this);
        mBinderDataBusiness.sendToTrafficControl(context,mAppLaunchTime,contexts,isSystemUid);
        // Measures only the time until sendToTrafficControl returns, not any work it may hand off.
        NeoLog.i(TAG, "BinderDataHandler onAppLaunch COST time:" +
                (System.currentTimeMillis() - timeStampMs));
    }

    public void setExecutorService(ExecutorService binderExecutors) {
        mBinderExecutors = binderExecutors;
    }

}
