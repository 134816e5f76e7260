/*
 * Queues analytics events and uploads them in batches, following a policy fetched from the server.
 * track() is the single entry point: the names fetchpolicy and fetchtime send requests, the batch
 * names start an upload, and any other name is encrypted and stored in the local database by
 * trackRun, which may then trigger a batch depending on the policy bits. The policy response
 * rebuilds the switch and policy bits on ReYunSDKManager and may start a Timer for interval
 * uploads. postBatch reads stored rows, drops ids already marked as sending in the "ds"
 * preferences, and posts the rest. The batch listener then deletes those rows on success or clears
 * their marks on failure.
 */
package com.dradaria.da.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dradaria.da.utils.CommonUtil;
import com.dradaria.da.utils.ReYunConst;
import com.dradaria.da.utils.ReYunDatabaseUtil;
import com.dradaria.da.utils.rsa.AES;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * generate tracker and execute track command
 */
@SuppressLint("NewApi")
public class ReYunPointTracker implements IPointTracker {

    /**
     * Log tag shared by every log call in this tracker and its listeners.
     */
    private static final String TAG = ReYunSDK.class.getSimpleName();

    /**
     * Manager that supplies context, settings, URLs and the work handler; every upload decision
     * reads its state.
     */
    private ReYunSDKManager mSdk;

    // counter for tracker
    private AtomicInteger mTrackCounter;

    /**
     * Timer for interval uploads; scheduleTaskByPolicy and release replace or cancel it, and it is
     * null until the interval policy is applied.
     */
    private Timer mUploadTimer;
    /**
     * Set while the second part of a split upload is being posted, so the periodic task skips its
     * own batch; it is cleared only when a query returns no rows.
     */
    private boolean mIsSendingSplitData;

    /**
     * Called by the SDK manager; the counter starts at zero and is filled in later on the work
     * thread.
     */
    ReYunPointTracker(ReYunSDKManager sdk) {

        this.mSdk = sdk;
        this.mTrackCounter = new AtomicInteger(0);
        // Restoring the count and clearing the send marks run on the work handler, so a track call
        // made before this runnable runs checks the limit against zero.
        this.mSdk.getWorkHandler().execute(new Runnable() {
            @Override
            public void run() {
                // Resumes the persisted event count, so the max-count limit in track() holds
                // across restarts.
                mTrackCounter.set(mSdk.getRecordTrackCount());
                // Any "sending" marks left by an earlier process are dropped here; otherwise
                // removeDataOfStatusSending would filter those rows out of every later batch.
                clearDataStatus();
            }
        });
    }

    /**
     * 定时批量上报任务
     */
    TimerTask mPostBatchTask = new TimerTask() {
        // Never scheduled directly; scheduleTaskByPolicy wraps it in a fresh TimerTask each time,
        // because a TimerTask instance can be scheduled only once.
        @Override
        public void run() {
            try {
                // Skipped while a split upload is still posting its second part, so the two
                // uploads do not overlap.
                if(!mIsSendingSplitData){
                    track("batch", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
	 * 服务器时间请求回调
	 */
    private ReYunHttp.IReYunHttpListener mTimeResponseHandler = new ReYunHttp.IReYunHttpListener() {

        @Override
        public void onFailure(Throwable error, String responseBody) {
            CommonUtil.loge(TAG, "mTimeResponseHandler.onFailure\n"
                    + "exception=[" + error.getMessage() + "]\n"
                    + "responseBody=" + responseBody);
            // On failure the device clock is used as server time, so later time math still has a
            // baseline paired with the current elapsedRealtime.
            mSdk.setElapsedRealtime(SystemClock.elapsedRealtime());
            mSdk.setServerTime(System.currentTimeMillis());
        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            CommonUtil.logi(TAG, "@[^_^]@ mTimeResponseHandler.onSuccess\n" + "responseBody=[" + response.toString() + "]");
            final String DATA = "data";
            // The expected shape is {"data":{"sysTime":seconds}}; for example sysTime 1000 becomes
            // 1,000,000 ms, and a missing or zero sysTime keeps the local clock value.
            JSONObject dataJsonObject = response.optJSONObject(DATA);
            Long serverTime = System.currentTimeMillis();
            if (dataJsonObject != null) {
                final String SYS_TIME = "sysTime";
                Long sysTime = dataJsonObject.optLong(SYS_TIME);
                if (sysTime != 0) {
                    serverTime = sysTime * 1000;
                }
            }

            mSdk.setServerTime(serverTime);
            // The server time and elapsed realtime are saved as a pair, so the manager can advance
            // server time from elapsed ticks.
            mSdk.setElapsedRealtime(SystemClock.elapsedRealtime());

        }
    };

	/**
	 * 上报策略请求回调
	 */
    private ReYunHttp.IReYunHttpListener mPolicyResponseHandler = new ReYunHttp.IReYunHttpListener() {

        @Override
        public void onFailure(Throwable error, String responseBody) {
            CommonUtil.loge(TAG, "mPolicyResponseHandler.onFailure\n"
                    + "exception=[" + error.getMessage() + "]\n"
                    + "responseBody=" + responseBody);
            // Even when the fetch fails, the policy already stored on the manager is used to set
            // up the interval timer.
            scheduleTaskByPolicy();
        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            CommonUtil.logi(TAG, "@[^_^]@ mPolicyResponseHandler.onSuccess\n"
                    + "[" + response.toString() + "]");

            final String DATA = "data";
            // If "data" is missing this is null, and the loop throws; the catch below absorbs
            // that, and scheduling at the end still runs.
            JSONArray dataJsonArray = response.optJSONArray(DATA);
            try {
                // Only the first entry whose app_key matches this SDK's key is applied; the break
                // at the end skips the rest.
                for (int i = 0; i < dataJsonArray.length(); i++) {

                    JSONObject dataJsonObject = dataJsonArray.getJSONObject(i);
                    final String APP_KEY = "app_key";
                    String appKey = dataJsonObject.optString(APP_KEY);
                    if (!appKey.equals(mSdk.getAppKey())) {
                        continue;
                    }

                    final String CACHE = "cache";
                    int expiredDays = dataJsonObject.optInt(CACHE, 3);
                    // The cache value is in days and is stored in seconds; the default of 3 days
                    // gives 3 * 24 * 3600 = 259200.
                    mSdk.setExpiredTime(expiredDays * 24 * 3600);

                    // Clearing the policy and switch bits first means a key absent from this
                    // response turns its flag off, instead of keeping the value from an earlier
                    // fetch.
                    ReYunSDKManager.clearPolicy();
                    ReYunSDKManager.clearSwitch();

                    // Switch bits: whitelist sets 1 (default off), sdk_upload sets 2, cc_upload
                    // sets 4 and audit sets 8 (these three default on).
                    final String WHITELIST = "whitelist";
                    if (dataJsonObject.optBoolean(WHITELIST, false)) {
                        ReYunSDKManager.addSwitch(1);
                    }

                    final String SDK_UPLOAD = "sdk_upload";
                    if (dataJsonObject.optBoolean(SDK_UPLOAD, true)) {
                        ReYunSDKManager.addSwitch(2);
                    }

                    final String CC_UPLOAD = "cc_upload";
                    if (dataJsonObject.optBoolean(CC_UPLOAD, true)) {
                        ReYunSDKManager.addSwitch(4);
                    }

                    final String UPLOAD_AUDIT = "audit";
                    if (dataJsonObject.optBoolean(UPLOAD_AUDIT, true)) {
                        ReYunSDKManager.addSwitch(8);
                    }
                    // Recomputed right after the switch bits change, so the upload switch matches
                    // this response before any later upload.
                    updateSwitch();

                    final String DISABLE_EVENTS = "disable_events";
                    JSONArray disabledEventsJsonArray = dataJsonObject.optJSONArray(DISABLE_EVENTS);
                    // The disabled-event list is replaced only when the key is present; entries
                    // with an empty name are dropped.
                    if (disabledEventsJsonArray != null) {
                        List<String> disabledEventsList = new ArrayList<String>();
                        for (int j = 0; j < disabledEventsJsonArray.length(); j++) {
                            JSONObject disabledEvent = disabledEventsJsonArray.getJSONObject(j);
                            final String NAME = "name";
                            String eventName = disabledEvent.optString(NAME);
                            if (!TextUtils.isEmpty(eventName)) {
                                disabledEventsList.add(eventName);
                            }
                        }
                        mSdk.setDisableEvents(disabledEventsList);
                    }

                    final String POLICYS = "policys";
                    JSONArray policysJsonArray = dataJsonObject.optJSONArray(POLICYS);
                    if (policysJsonArray != null) {
                        int policySize = policysJsonArray.length();
                        for (int num = 0; num < policySize; num++) {
                            JSONObject policyjsonObject = policysJsonArray.getJSONObject(num);
                            final String KEY = "key";
                            String key = policyjsonObject.optString(KEY);

                            // Policy bits by key: wifi 1, realtime 2, startup 4, batch 8, interval
                            // 16, quit 32, develop 64; unknown keys are ignored.
                            if (key.equals("wifi")) {
                                ReYunSDKManager.addPolicy(1);
                            } else if (key.equals("realtime")) {
                                ReYunSDKManager.addPolicy(2);
                            } else if (key.equals("batch")) {
                                ReYunSDKManager.addPolicy(8);

                                final String COUNT = "count";
                                // Batch threshold used by batchwithlimit uploads; it defaults to
                                // 50 rows when count is absent.
                                int count = policyjsonObject.optInt(COUNT, 50);
                                mSdk.setPostBatchCount(count);
                            } else if (key.equals("startup")) {
                                ReYunSDKManager.addPolicy(4);
                            } else if (key.equals("develop")) {
                                ReYunSDKManager.addPolicy(64);
                            } else if (key.equals("interval")) {
                                ReYunSDKManager.addPolicy(16);

                                final String TIME = "time";
                                int time = policyjsonObject.optInt(TIME, 1000 * 90);
                                // Interval value for the upload timer; scheduleTaskByPolicy
                                // multiplies it by 1000 to get the period in milliseconds.
                                mSdk.setPostBatchInterval(time);
                            } else if (key.equals("quit")) {
                                ReYunSDKManager.addPolicy(32);
                            }
                        }
                    }

                    // 当远程设置的上报策略没有上报时机时
                    // 使用实时上报
                    if (!ReYunSDKManager.hasPolicy(2 | 4 | 8 | 16 | 32)) {
                        ReYunSDKManager.addPolicy(2);
                    }

                    // Stored after the realtime fallback above, so the saved policy includes that
                    // default.
                    ReYunSDKManager.storePolicy(mSdk.getContext());

                    int version = dataJsonObject.optInt("version");
                    if (0 != version) {
                        byte[] ver = AES.intToBytes(version);
                        // The key data is stored only when the version is nonzero and the first
                        // byte returned by AES.intToBytes is zero.
                        if (null != ver && 0 < ver.length && 0 == ver[0]) {
                            AES.setSPVer(version);
                            String pubkey = dataJsonObject.optString("pub_key");
                            AES.setSPPubkey(pubkey);
                        }
                    }
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The interval timer is set up only when the send-by flag on mSdk is false; the same
            // flag disables every batch action in track().
            if(!mSdk.getIsSendByNubia()){
                scheduleTaskByPolicy();
            }
        }
    };

    private void scheduleTaskByPolicy() {
        // Cancels the previous timer so repeated policy responses do not stack timers; a cancelled
        // Timer cannot be reused, so a new one is created.
        if(null != mUploadTimer){
            mUploadTimer.cancel();
        }
        // 指定时间上报
        if (ReYunSDKManager.hasPolicy(16)) {
            mUploadTimer = new Timer();
            try {
                // The first run comes 5 seconds after scheduling, then repeats every
                // getPostBatchInterval() * 1000 ms.
                mUploadTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mPostBatchTask.run();
                    }
                }, 5 * 1000, mSdk.getPostBatchInterval() * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void track(String actionName, JSONObject eventParams) {

        // Control names are checked first, so they never count toward the event limit or reach the
        // database.
        if (actionName == "fetchpolicy") {
            fetchPolicy();

        } else if (actionName == "fetchtime"){
            fetchTime();

        } else if (actionName == "batch"){
            if(!mSdk.getIsSendByNubia()){
                postBatch(false, false);
            }

        } else if (actionName == "batchwithlimit"){
            if(!mSdk.getIsSendByNubia()){
                postBatch(false, true);
            }

        } else if (actionName == "batchwhenquit"){
            if(!mSdk.getIsSendByNubia()){
                postBatch(true, false);
            }

        } else {//别的action名
            // Once the manager reports the counter is over its limit, new events are logged and
            // dropped without being stored.
            if (mSdk.isOutOfMaxCount(mTrackCounter.get())) {
                CommonUtil.loge(ReYunConst.TAG, "isOutOfMaxCount->" + actionName);
                return;
            }
            trackRun(actionName, eventParams);
            // The counter is raised and saved only after trackRun returns; if trackRun throws, the
            // event is not counted.
            mSdk.setRecordTrackCount(mTrackCounter.incrementAndGet());
        }
    }

    @Override
    public void release() {
        // Cancels the interval timer and nulls it, so a later policy response starts from a fresh
        // timer.
        if (mUploadTimer != null) {
            mUploadTimer.cancel();
            mUploadTimer = null;
        }
    }

    /**
     * 就是纯粹的将用户Id与上报时机存进SQLite数据库中
     */
    private void addAuditRecord(String actionName) {
        if (!ReYunSDKManager.hasSwitch(8)) {
            return;
        }

        // 如果该消息是审计消息，则不进行处理
        // 避免了不停发送消息
        if ("audit".equals(actionName)) {
            return;
        }

        ReYunDatabaseUtil dbUtil = ReYunDatabaseUtil.getInstance(mSdk.getContext());
        dbUtil.open();
        if ("session".equals(actionName)) {
            dbUtil.insertOrUpdateAudit(actionName, mSdk.getAccountId(), mSdk.mSessionStartTime);
        } else {
            dbUtil.insertOrUpdateAudit(actionName, mSdk.getAccountId(), mSdk.calculateRealTime());
        }
        dbUtil.close();
    }

    private String getAesKey() {
        // The key is cached on the manager singleton after first use, so every stored record is
        // encrypted with the same key for the process.
        String aesKey = ReYunSDKManager.getInstance().mAesKey;
        if (TextUtils.isEmpty(aesKey)) {
            aesKey = AES.getAesKey();
            ReYunSDKManager.getInstance().mAesKey = aesKey;
        }
        return aesKey;
    }

    private void trackRun(String actionName, JSONObject eventParams) {

        // 将数据获取存进数据库中
        String aesKey = getAesKey();
        // eventParams must be non-null, since toString() is called on it before anything else.
        byte[] eventParamsAes = AES.getSendData(eventParams.toString(), aesKey);
        // The record is always stored first; the policy checks below only decide whether an upload
        // starts now.
        CommonUtil.addRecordToDbase(mSdk.getContext(), actionName, eventParamsAes);

        // 后面的代码是通过条件判断是否发送到后台服务器，该条件取决于策略
        if (ReYunSDKManager.hasPolicy(1)) {
            if (!CommonUtil.isNetworkTypeWifi(mSdk.getContext())) {
                return;
            }
        }
        // The checks run in order and the first match wins; for example, with realtime and batch
        // both set, realtime applies and batchwithlimit is never requested.
        if (ReYunSDKManager.hasPolicy(2)) {
            // 发送install消息时暂时不要发送一条消息给我们，我们在获取到服务器时间时会统一向服务器发送一个install
            if (actionName != "install") {
                track("batch", null);
            }
            return;
        } else if (ReYunSDKManager.hasPolicy(8)) {
            track("batchwithlimit", null);
            return;
        } else if (ReYunSDKManager.hasPolicy(32)
                || ReYunSDKManager.hasPolicy(16)) {
            return;
        } else if (actionName == "startup") {
            if (ReYunSDKManager.hasPolicy(4)) {
                track("batch", null);
            }
            return;
        }
    }

    /**
     * 请求上报策略
     */
    private void fetchPolicy() {

        HashMap<String, String> params = new HashMap<String, String>();

        try {
            JSONObject jsonObject = new JSONObject();
            // The request body is app_info = [{"app_key": key}], a one-element array serialized to
            // a string parameter.
            JSONArray APP_INFO = new JSONArray();
            APP_INFO.put(jsonObject);
            final String APP_KEY = "app_key";
            final String keyStr = mSdk.getAppKey();
            jsonObject.put(APP_KEY, keyStr);

            String appKey = jsonObject.optString(APP_KEY);
            CommonUtil.loge(TAG, "fetch policy app_key=" + appKey);
            final String APP_INFO_KEY = "app_info";

            final String value = APP_INFO.toString();
            params.put(APP_INFO_KEY, value);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The response goes to mPolicyResponseHandler, which applies the policy and schedules the
        // timer.
        ReYunHttp.postJson(mSdk.getContext(),
                mSdk.getUploadUrl("fetchpolicy"),
                mSdk.makeParams(params,null),
                mPolicyResponseHandler, 0);

        // Uses the expiry value the manager holds at this moment, which is the previously applied
        // one unless the policy response has already been handled.
        CommonUtil.clearExpiredRecordFromDbase(mSdk.getContext(), mSdk.getExpiredTime());

    }

    /**
     * 请求服务器时间
     */
    private void fetchTime() {
        ReYunHttp.postJson(mSdk.getContext(),
                mSdk.getUploadUrl("fetchtime"),
                mSdk.makeParams(null,null),
                mTimeResponseHandler, 0);
    }

    /**
     * 批量上传数据给服务器
     */
    private void postBatch(boolean needReleaseSDK, boolean needCheckDatas) {
        try {
            // 上传开关
            if(!mSdk.isUpload()){
                return;
            }
            ReYunDatabaseUtil dbUtil = ReYunDatabaseUtil.getInstance(mSdk.getContext());
            dbUtil.open();

            // 从数据库查数据
            QueryData queryData = dbUtil.queryDataFromGameWithLimit(needCheckDatas ? mSdk.getPostBatchCount() : -1);
            dbUtil.close();

            if ((queryData == null) || (queryData.idList == null) || (queryData.idList.size() == 0)) {
                CommonUtil.logi(TAG, "there is no more data need to send in batch runnable");

                // 添加分批发送标志的重置
                mIsSendingSplitData = false;
            } else {
                // 需要检查的话
                if (needCheckDatas) {
                    // 记录少于策略记录数
                    if (queryData.idList.size() < mSdk.getPostBatchCount()) {
                        CommonUtil.logi(TAG, "data.idList.size()=" + queryData.idList.size() + "   mSdk.getPostBatchCount()=" + mSdk.getPostBatchCount());
                        return;
                    }

                    // 如果记录大于策略记录数，且距离上次发送在一分钟内，则本次不发送
                    if ((queryData.idList.size() >= mSdk.getPostBatchCount()) && ((System.currentTimeMillis() - getPostBatchtTime(mSdk.getContext())) < 60 * 1000)) {
                        CommonUtil.logi(TAG, "data.idList.size()=" + queryData.idList.size() + "   mSdk.getPostBatchCount()=" + mSdk.getPostBatchCount());
                        return;
                    }
                }

                // wifi条件是否满足
                if (ReYunSDKManager.hasPolicy(1)) {
                    if (!CommonUtil.isNetworkTypeWifi(mSdk.getContext())) {
                        return;
                    }
                }

                // 网络是否有效
                if (!CommonUtil.isNetworkAvailable(mSdk.getContext())) {
                    return;
                }

                // 是否需要分两次发送
                boolean needSplit = false;
                // Splitting applies only to unchecked uploads whose batch count is over 500; the
                // listener then posts a second round.
                if (!needCheckDatas) {
                    needSplit = mSdk.getPostBatchCount() > 500;
                }

                // 是否定义了最大上限发送策略
                if (ReYunSDKManager.hasPolicy(8)) {
                    // 强制从发送策略进行查询
                    dbUtil.open();
                    // Under the batch policy, the rows are re-read with -1 instead of the
                    // count-limited result, and the post time is saved for the 60-second check
                    // above.
                    queryData = dbUtil.queryDataFromGameWithLimit(-1);
                    dbUtil.close();

                    // 保存发送时间
                    savePostBatchtTime(mSdk.getContext());
                }

                postBatchToReYun(queryData, needReleaseSDK, needSplit);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void updateSwitch() {
        // Upload switch rule: off when sdk_upload is off; off when not whitelisted, cc_upload is
        // off and the send-by flag is set; off when neither the experience-plan flag nor the
        // whitelist is set; otherwise on.
        boolean sdkUpload = mSdk.isSdkUpload();
        boolean ccUpload = mSdk.isCcUpload();
        boolean inWhite = mSdk.isInWhiteList();
        boolean nubiaPlan = mSdk.getNubiaUserExperiencePlan();
        boolean sendByNubia = mSdk.getIsSendByNubia();

        if (!sdkUpload) {// 总开关
            mSdk.setUploadSwitch(false);
            return;
        }

        if (!inWhite && !ccUpload && sendByNubia) {
            mSdk.setUploadSwitch(false);
            return;
        }

        if (!nubiaPlan && !inWhite) {// 不开启ue计划
            mSdk.setUploadSwitch(false);
            return;
        }
        mSdk.setUploadSwitch(true);
    }

    /**
     * 网络请求上传到服务器
     */
    private void postBatchToReYun(QueryData queryData, boolean needReleaseSDK, boolean needSplit) throws JSONException {
        // Drops rows another batch has already marked as sending, so the same ids are not posted
        // twice at once.
        removeDataOfStatusSending(queryData);

        // If every row was already in flight, nothing is posted and no marks are changed.
        if (queryData.idList.size() == 0) {
            CommonUtil.logd(TAG, "data size equals zero, so stop post");
            return;
        }

        // 设置批量发送数据的发送标示
        setDataStatusToSending(queryData);

        // The listener keeps this exact QueryData, so it deletes or unmarks only the rows that
        // were sent.
        ReYunPostBatchListener respHandler = new ReYunPostBatchListener(queryData, needReleaseSDK, mSdk.getRetryCountLimit(), needSplit);
        ReYunHttp.postJson(mSdk.getContext(),
                mSdk.getUploadUrl("batch"),
                mSdk.makeParams(null,queryData.jsonStr.toString()),
                respHandler, 2);

    }

    /**
     * 检查审计信息是否需要发送到后台
     */
    private void checkAuditSend() {
        try {
            // 上报审计信息策略
            if (!ReYunSDKManager.hasSwitch(8)) {
                return;
            }

            if ((mSdk.calculateRealTime() - getAuditTime(mSdk.getContext())) < 3 * 60 * 60 * 1000L) {// 三小时
                return;
            }

            saveAuditTime(mSdk.getContext());

            ReYunDatabaseUtil dbUtil = ReYunDatabaseUtil.getInstance(mSdk.getContext());
            dbUtil.open();

            long realTime = mSdk.calculateRealTime();

            List<AuditData> auditList = dbUtil.queryAuditAll(realTime);

            final int size = auditList.size();

            for (int i = 0; i < size; i++) {
                AuditData auditData = auditList.get(i);
                mSdk.trackCustomEvent("audit", "audit", "1", auditData.map, auditData.mAccountId);
            }

            // 清除旧的审计信息
            dbUtil.washOldData(realTime);

            dbUtil.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 删除已上传的数据
     */
    private void deleteRecordsByIds(QueryData queryData) {
        try {
            ReYunDatabaseUtil dbUtil = ReYunDatabaseUtil.getInstance(mSdk.getContext());
            dbUtil.open();
            // Rows are deleted one id at a time; any failure is caught and logged, so ids after
            // the failing one stay in the database.
            final int size = queryData.idList.size();
            for (int i = 0; i < size; i++) {
                dbUtil.deleteFromGameById(queryData.idList.get(i));
            }
            dbUtil.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 清理所有发送状态标记
     */
    void clearDataStatus() {
        try {
            // The "ds" preferences map each record id to its send state: 1 means sending, 0 means
            // normal, and no entry means no mark.
            SharedPreferences sp = mSdk.getContext().getSharedPreferences("ds", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置记录为普通状态标记
     */
    public void setDataStatusToNormal(QueryData queryDdata) {
        SharedPreferences sp = mSdk.getContext().getSharedPreferences("ds", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Ids set to 0 stay in the map but no longer match the sending check, so those rows can be
        // picked up again.
        for (String id : queryDdata.idList) {
            editor.putInt(id, 0);
        }

        editor.apply();
    }

    /**
     * 设置数据发送标记
     */
    private void setDataStatusToSending(QueryData queryData) {
        SharedPreferences sp = mSdk.getContext().getSharedPreferences("ds", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        for (String id : queryData.idList) {
            CommonUtil.logi(ReYunConst.TAG, "set data of id [" + id + "] status to SENDING");
            editor.putInt(id, 1);
        }

        editor.apply();
    }

    /**
     * 移除数据发送标记
     */
    private void removeDataStatus(QueryData queryData) {
        SharedPreferences sp = mSdk.getContext().getSharedPreferences("ds", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removing the keys after a successful upload keeps the "ds" map from growing with ids
        // whose rows are already deleted.
        for (String id : queryData.idList) {
            editor.remove(id);
        }
        editor.apply();
    }

    /**
     * 删除请求中的正在发送的数据
     */
    private void removeDataOfStatusSending(QueryData queryData) {
        SharedPreferences sp = mSdk.getContext().getSharedPreferences("ds", Context.MODE_PRIVATE);
        ArrayList<String> idList = new ArrayList<String>();
        // The loop walks a copy of the ids, so changes RemoveData makes to queryData do not affect
        // the iteration.
        idList.addAll(queryData.idList);

        for (String id : idList) {
            // Only ids whose stored state is exactly 1 are dropped; missing ids and ids set to 0
            // stay in the batch.
            if (sp.contains(id) && (sp.getInt(id, -1) == 1)) {
                CommonUtil.logi(ReYunConst.TAG, "remove data of id [" + id + "] from QueryData");
                queryData.RemoveData(id);
            }
        }
    }

    private void savePostBatchtTime(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ry", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Wall-clock time of the last batch-policy upload, read by postBatch's 60-second
            // check.
            editor.putLong("post_batch_time", System.currentTimeMillis());
            editor.apply();
        }
    }

    private long getPostBatchtTime(Context context) {
        long sendTime = 0;

        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("ry", Context.MODE_PRIVATE);
            // Returns 0 when nothing was saved or context is null, so the first check always
            // passes the 60-second gate.
            sendTime = prefs.getLong("post_batch_time", 0);
        }

        return sendTime;
    }

    private void saveAuditTime(Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ry", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("audit_time", System.currentTimeMillis());
            editor.apply();
        }
    }

    private long getAuditTime(Context context) {
        long sendTime = 0;

        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("ry", Context.MODE_PRIVATE);
            sendTime = prefs.getLong("audit_time", 0);
        }

        return sendTime;
    }

    /**
     * Handles one batch post: on success it deletes the sent rows, clears their marks, and may
     * start the second split round or release the SDK; on failure it only resets the marks.
     */
    private class ReYunPostBatchListener implements ReYunHttp.IReYunHttpListener {

        QueryData mData;
        boolean mNeedReleaseSDK;

        private boolean mNeedSplitData;

        public ReYunPostBatchListener(QueryData postData, boolean needReleaseSDK, int retryCountLimit, boolean needSplit) {
            mData = postData;
            mNeedReleaseSDK = needReleaseSDK;
            mNeedSplitData = needSplit;
        }

        @Override
        public void onFailure(Throwable error, String responseBody) {
            CommonUtil.loge(TAG, "BatchJsonHttpResponseHandler.onFailure\n"
                    + "exception=[" + error.getMessage() + "]\n " + "responseBody=" + responseBody);
            // On failure the rows stay in the database with state 0, so the next batch can post
            // them again.
            setDataStatusToNormal(mData);

        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            try {
                CommonUtil.logi(TAG, "@[^_^]@ BatchJsonHttpResponseHandler.onSuccess\n" + "responseBody=" + response.toString());
                // The rows are deleted before their marks are removed, so a batch started in
                // between cannot read them as unmarked.
                deleteRecordsByIds(mData);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mNeedSplitData) {
                // The flag stops the periodic task while the second round runs; postBatch
                // recomputes needSplit, so rounds continue until a query finds no rows.
                mIsSendingSplitData = true;
                // 发送第二批次
                postBatch(mNeedReleaseSDK, false);
            } else if (mNeedReleaseSDK) {
                // A quit-time upload releases the SDK only after its single round succeeds; a
                // split upload passes the release flag on to the next round instead.
                mSdk.release();
            }

            // 删除批量数据的发送标示
            removeDataStatus(mData);
        }
    }

}
