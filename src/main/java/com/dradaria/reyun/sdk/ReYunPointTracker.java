/*
 * Queues analytics events and uploads them by one of two routes, chosen by
 * mSdk.getIsSendByNubia(). On the direct route, trackRun encrypts or encodes each event into the
 * local database, and the fetched policy decides when postBatch, sendReyundata and
 * postBatchToReYun upload stored records over HTTP; success deletes them and may chain further
 * batches or an urgent send from a content provider. On the other route, trackAuditData hands the
 * event and up to 100 cached records straight to NubiaAnalytic.sendData. The policy response
 * rebuilds the shared ReYunSDKManager policy and switch flags and reschedules the interval timer.
 * Per-record status in the "ds" preferences is cleared at construction and reset or removed by the
 * HTTP listeners.
 */
package com.dradaria.reyun.sdk;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.dradaria.analytic.sdk.NubiaAnalytic;

import com.dradaria.reyun.utils.CommonUtil;
import com.dradaria.reyun.utils.ReYunConst;
import com.dradaria.reyun.utils.ReYunDatabaseUtil;
import com.dradaria.reyun.utils.rsa.AES;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ReYunPointTracker implements IPointTracker {
	
	/**
	 * Inside track(String, JSONObject, boolean) a local TAG taken from ReYunConst.TAG shadows this
	 * field, so logging there uses a different tag.
	 */
	private static final String TAG = ReYunSDK.class.getSimpleName();
	private ReYunSDKManager mSdk;

	/**
	 * Count of tracked events, mirrored into mSdk after every direct-route event and restored from
	 * mSdk when the tracker is built.
	 */
	private AtomicInteger mTrackCounter;

	private Timer mUploadTimer;
	/**
	 * Cached capability flags: -1 means not yet queried; canAes fills each one on first use and
	 * never queries again.
	 */
	private int mCanAesToTraffic = -1;
	private int mCanAesToPush = -1;
	private long mMostEffortTime = 0;
	/**
	 * Content URI of an external provider whose rows feed the urgent upload; getUrgentData reads
	 * from it and delUrgentData deletes from it.
	 */
	private String mUrgentProvider = "content://cn.dradaria.trafficpush/reportinfo";
	/**
	 * Guards postUgrentToReYun so only one urgent upload is in flight; the empty-data path and
	 * both urgent listener callbacks clear it.
	 */
	private boolean mIsSendingUrgent = false;
	/**
	 * Wall-clock time of the last urgent upload attempt, used to space attempts at least 60000 ms
	 * apart.
	 */
	private long mSendUrgentTime = 0;

	@Override
	public void track(String eventName, JSONObject eventData) {
		track(eventName, eventData, false);
	}

	@Override
	public void track(String eventName, JSONObject eventData, boolean isImmediauy) {
		// The names "fetchpolicy", "fetchtime", "batch", "batchwithlimit" and "batchwhenquit" are
		// control commands rather than events; every other name is a real event that is recorded
		// or sent.
		String TAG = ReYunConst.TAG;
		CommonUtil.logd(TAG, "track event:"+eventName);
		if(eventName == "fetchpolicy"){
			fetchPolicy();
		} else if(eventName == "fetchtime"){
			fetchTime();
		} else if(eventName == "batch"){
			// Batch commands do nothing on the NubiaAnalytic route because that route sends each
			// event as it is tracked.
			CommonUtil.logd(TAG, "trackRun UPLOAD_BATCH mSdk.getIsSendByNubia():"+mSdk.getIsSendByNubia());
			if(!mSdk.getIsSendByNubia()){
				postBatch(false, false);
			}
		} else if(eventName == "batchwithlimit"){
			if(!mSdk.getIsSendByNubia()){
				postBatch(false, true);
			}
		} else if(eventName == "batchwhenquit"){
			if(!mSdk.getIsSendByNubia()){
				postBatch(true, false);
			}
		} else {
			CommonUtil.logd(TAG, "track event:"+eventName+",mSdk.getIsSendByNubia():"+mSdk.getIsSendByNubia());
			// Events on the NubiaAnalytic route are sent at once, while direct-route events are
			// stored for a later upload and counted.
			if(mSdk.getIsSendByNubia()){
				trackAuditData(eventName, eventData, isImmediauy);
			} else {
				trackRun(eventName, eventData);
				mSdk.setRecordTrackCount(mTrackCounter.incrementAndGet());
			}
		}
	}

	/**
	 * The counter starts at 0 and is overwritten with the stored count only once the work handler
	 * runs the restore task, which also wipes every "ds" status entry.
	 */
	ReYunPointTracker(ReYunSDKManager sdk) {
		mSdk = sdk;
		mTrackCounter = new AtomicInteger(0);
		mSdk.getWorkHandler().execute(new Runnable() {
			@Override
			public void run() {
				mTrackCounter.set(mSdk.getRecordTrackCount());
				clearDataStatus();
			}
		});
	}
	
	/**
	 * Records the time of an event for the audit report, but only while switch 8 (the "audit"
	 * policy flag) is on; "audit" events are skipped so that sending audit data does not create
	 * new audit rows.
	 */
	private void addAuditRecord(String eventName){
		if(!ReYunSDKManager.hasSwitch(8)){
			return;
		}
		if("audit".equals(eventName)){
			return;
		}
		ReYunDatabaseUtil dbUtil = ReYunDatabaseUtil.getInstance(mSdk.getContext());
		dbUtil.open();
		// A session is recorded at mSdk.mSessionStartTime, while every other event uses the
		// current time from calculateRealTime.
		if("session".equals(eventName)){
			dbUtil.insertOrUpdateAudit(eventName, mSdk.getAccountId(), mSdk.mSessionStartTime);
		} else {
			dbUtil.insertOrUpdateAudit(eventName, mSdk.getAccountId(), mSdk.calculateRealTime());
		}
		dbUtil.close();
	}
	
	/**
	 * Returns true when either the push or the traffic-control check yields 1; for example, push 0
	 * and traffic 1 gives true.
	 */
	private boolean canAes(){
		if(-1 == mCanAesToPush){
			mCanAesToPush = CommonUtil.canAesToPush(mSdk.getContext());
		}
		if(-1 == mCanAesToTraffic){
			mCanAesToTraffic = CommonUtil.canAesToTrafficControl(mSdk.getContext());
		}
		return (1 == mCanAesToPush) || (1 == mCanAesToTraffic);
	}
	
	/**
	 * Every stored audit row is re-emitted as an "audit" custom event through
	 * mSdk.trackCustomEvent, and rows older than the calculateRealTime cutoff are then washed out.
	 */
	private void checkAuditSend() {
		try {
			if(!ReYunSDKManager.hasSwitch(8)){
				return;
			}
			// send audit records at most once every 3 hours
			if(System.currentTimeMillis()-getAuditTime(mSdk.getContext()) < 10800000L){
				return;
			}
			// The timestamp is saved before the query, so if the query or send throws, the next
			// attempt still waits the full interval.
			saveAuditTime(mSdk.getContext());
			ReYunDatabaseUtil dbUtil = ReYunDatabaseUtil.getInstance(mSdk.getContext());
			dbUtil.open();
			
			long threeDays = mSdk.calculateRealTime();
			List<AuditData> auditAll = dbUtil.queryAuditAll(threeDays);
			int size = auditAll.size();
			AuditData item = null;
			for(int i=0; i<size; i++){
				item = auditAll.get(i);
				mSdk.trackCustomEvent("audit", "audit", "1", item.map, item.mAccountId);
			}
			// Rows are washed with the same value used for the query, so rows older than it are
			// removed after sending.
			dbUtil.washOldData(threeDays);
			dbUtil.close();
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes the given row ids from the urgent provider, returning quietly when the provider URI
	 * is empty, there is no context, or the authority does not resolve.
	 */
	private void delUrgentData(ArrayList<String> ids) {
		if(TextUtils.isEmpty(mUrgentProvider) || (mSdk.getContext()==null)){
			return;
		}
		if((null != ids) && (ids.size() > 0)) {
			try {
				Uri uri = Uri.parse(mUrgentProvider);
				PackageManager pckMgr = mSdk.getContext().getPackageManager();
				String authority = uri.getAuthority();
				ProviderInfo pi = pckMgr.resolveContentProvider(authority, 0);
				if (null == pi) {
					CommonUtil.logi(ReYunConst.TAG, "resolveContentProvider return");
					return;
				}
				CommonUtil.logi(ReYunConst.TAG, "Build.VERSION.SDK_INT:"+Build.VERSION.SDK_INT);
	            // One placeholder is built per id, so three ids give "id in (?,?,?)" with the ids
	            // bound as arguments.
	            String sel = "id in (" + TextUtils.join(",", Collections.nCopies(ids.size(), "?")) + ")";
	            String args[] = new String[ids.size()];
	            for (int i = 0; i < ids.size(); i++) {
	            	args[i] = ids.get(i);
	            }
				// An unstable client is used here so that a crash in the remote provider surfaces
				// as an exception caught below.
				ContentProviderClient cpc = mSdk.getContext()
						.getContentResolver()
						.acquireUnstableContentProviderClient(uri);
				CommonUtil.logi(ReYunConst.TAG, "cpc:"+cpc);
				if (null != cpc) {
					try {
						cpc.delete(uri, sel, args);
					} catch (Exception e) {
						CommonUtil.logi(ReYunConst.TAG, "Failed to query for remote ids "+e);
					}
					cpc.close();
				}
			} catch (Exception e) {
				CommonUtil.logi(ReYunConst.TAG, "Failed to get remote ids "+e);
			}
		}
	}

	/**
	 * Deletes every local record listed in data.idList one by one; any exception stops the loop
	 * and is only printed.
	 */
	private void deleteRecordsByIds(QueryData data) {
		try {
			ReYunDatabaseUtil dbUtil = ReYunDatabaseUtil.getInstance(mSdk.getContext());
			dbUtil.open();
			int size = data.idList.size();
			for (int i = 0; i < size; i++) {
				dbUtil.deleteFromGameById(data.idList.get(i));
			}
			dbUtil.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the app key wrapped in a one-element JSON array as "app_info"; mPolicyResponseHandler
	 * applies the reply.
	 */
	private void fetchPolicy() {

		if(!ReYunSDKManager.getInstance().getSdkIsUseNet()){
			return;
		}
		HashMap<String,String> params = new HashMap<String, String>();
		try {
			JSONArray array = new JSONArray();
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("app_key", mSdk.getAppKey());
			CommonUtil.loge(TAG, "fetch policy app_key="+jsonObj.optString("app_key"));
			array.put(jsonObj);
			params.put("app_info", array.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ReYunHttp.postJson(mSdk.getContext(), mSdk.getUploadUrl("fetchpolicy"),
				mSdk.makeParams(params, null), mPolicyResponseHandler, 0);
		// Expired local records are cleared right after the request is queued, using the current
		// expiry from mSdk, which the response may later change.
		CommonUtil.clearExpiredRecordFromDbase(mSdk.getContext(),mSdk.getExpiredTime());
	}

	/**
	 * Requests server time; mTimeResponseHandler stores the reply together with the
	 * elapsed-realtime clock.
	 */
	private void fetchTime() {

		if(!ReYunSDKManager.getInstance().getSdkIsUseNet()){
			return;
		}
		ReYunHttp.postJson(mSdk.getContext(), mSdk.getUploadUrl("fetchtime"),
				mSdk.makeParams(null, null), mTimeResponseHandler, 0);
	}
	
	/**
	 * The AES key is created lazily and stored on the ReYunSDKManager singleton, so trackRun and
	 * trackAuditData share one key.
	 */
	private String getAesKey(){
		String aesKey = ReYunSDKManager.getInstance().mAesKey;
		if(TextUtils.isEmpty(aesKey)){
			aesKey = AES.getAesKey();
			ReYunSDKManager.getInstance().mAesKey = aesKey;
		}
		return aesKey;
	}
	
	/**
	 * Reads the last audit-send time from the "ry" preferences; 0 (no context or never saved)
	 * makes checkAuditSend send at once.
	 */
	private long getAuditTime(Context context){
		if(context==null){
			return 0;
		}
		SharedPreferences sp = context.getSharedPreferences("ry", context.MODE_PRIVATE);
		return sp.getLong("audit_time", 0);
	}
	
	/**
	 * Reads the last batch-post time from "ry"; 0 lets a counted batch through without waiting.
	 */
	private long getPostBatchtTime(Context context){
		if(context==null){
			return 0;
		}
		SharedPreferences sp = context.getSharedPreferences("ry", context.MODE_PRIVATE);
		return sp.getLong("post_batch_time", 0);
	}

	/**
	 * Reads every row from the urgent provider and returns their "id" values as strings plus their
	 * "value" blobs converted to JSON, or null when nothing can be read.
	 */
	private QueryData getUrgentData() {
		if(TextUtils.isEmpty(mUrgentProvider) || (mSdk.getContext()==null)){
			return null;
		}
		Cursor c = null;
		try {
			Uri uri = Uri.parse(mUrgentProvider);
			PackageManager pckMgr = mSdk.getContext().getPackageManager();
			String authority = uri.getAuthority();
			ProviderInfo pi = pckMgr.resolveContentProvider(authority, 0);
			if (null == pi) {
				CommonUtil.logi(ReYunConst.TAG, "resolveContentProvider return");
				return null;
			}
			CommonUtil.logi(ReYunConst.TAG, "Build.VERSION.SDK_INT:"+Build.VERSION.SDK_INT);
			ContentProviderClient cpc = mSdk.getContext()
					.getContentResolver()
					.acquireUnstableContentProviderClient(uri);
			CommonUtil.logi(ReYunConst.TAG, "cpc:"+cpc);
			// A query failure leaves the cursor null, which falls through to the null return
			// below.
			if (null != cpc) {
				try {
					//SELECT ALL
					c = cpc.query(uri, null, null, null, null);
				} catch (Exception e) {
					c = null;
					CommonUtil.logi(ReYunConst.TAG, "Failed to query for remote ids "+e);
				}
				cpc.close();
			}
		} catch (Exception e) {
			CommonUtil.logi(ReYunConst.TAG, "Failed to get remote ids "+e);
		}
		if (null != c && c.getCount() > 0) {
			ArrayList<String> ids = new ArrayList<String>();
			JSONArray jsArray = new JSONArray();
			// Each row gives one id and one JSON object, so ids and jsArray stay index-aligned.
			for (; c.moveToNext();) {
				int id = c.getInt(c.getColumnIndex("id"));
				byte[] buf = c.getBlob(c.getColumnIndex("value"));
				ids.add(String.valueOf(id));
				jsArray.put(ReYunDatabaseUtil.getInstance(mSdk.getContext()).byteArrayToJsonObj(buf));
			}
			QueryData data = new QueryData(ids, jsArray, null);
			c.close();
			return data;
		} else {
			CommonUtil.logi(ReYunConst.TAG, "cursor is null:");
		}
		return null;
	}
	
	/**
	 * Counts stored records and queues one sendReyundata task for each started block of 500.
	 */
	private void postBatch(boolean needExitSdk, boolean isNeedCount) {
		ReYunDatabaseUtil dbUtil = ReYunDatabaseUtil.getInstance(mSdk.getContext());
		dbUtil.open();
		int totalCount = dbUtil.queryDbCount();
		dbUtil.close();
		/*
		 * one send per 500 records
		 */
		int remainder = totalCount % 500;
		// For example, 1234 records give 2 full blocks plus a remainder of 234, so 3 tasks are
		// queued; 0 records queue none.
		int times = totalCount / 500;
		if(remainder > 0){
			times += 1;
		}
		for(int i=0; i<times; i++){
			sendReyundata(needExitSdk, isNeedCount);
		}
	}

	/**
	 * Uploads a queried batch only when there are ids, the screen is on and network use is
	 * allowed; otherwise it returns without touching the records.
	 */
	private void postBatchToReYun(QueryData data, boolean needExitSdk, boolean needSplit) {
		if (data.idList.size() == 0) {
			CommonUtil.logd(TAG, "data size equals zero, so stop post");
			return;
		}
		if(!CommonUtil.isScreenOn(mSdk.getContext())){
			return;
		}
		if(!ReYunSDKManager.getInstance().getSdkIsUseNet()){
			CommonUtil.logd(TAG, "sdk is not use net");
			return;
		}

		CommonUtil.logd(TAG, "postBatchToReYun, count = "+data.idList.size());
		CommonUtil.logd(TAG, "postBatchToReYun, count = "+data.jsonStr);
		// The listener owns the batch: on success it deletes the records and may chain another
		// postBatch; on failure it resets their status to 0.
		ReYunHttp.IReYunHttpListener handler = new ReYunPostBatchListener(data, needExitSdk, mSdk.getRetryCountLimit(), needSplit);
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("src", "sdk");
		ReYunHttp.postJson(mSdk.getContext(), mSdk.getUploadUrl("batch"),
				mSdk.makeParams(params, data.jsonStr.toString()), handler, 2);
		
		// Audit sending is checked after the upload is queued, not after it finishes.
		checkAuditSend();
	}

	/**
	 * Synchronized so that concurrent success callbacks cannot both pass the in-flight check and
	 * start two urgent uploads.
	 */
	private synchronized void postUgrentToReYun() {
		long now = System.currentTimeMillis();
		boolean isMostEffort = mSdk.getIsMostEffort();
		CommonUtil.logd(TAG, "postUgrentToReYun, isMostEffort = "+isMostEffort+",mIsSendingUrgent:"+mIsSendingUrgent);
		// Proceeds only in most-effort mode, with no urgent upload in flight and more than 60000
		// ms since the last attempt; every other case returns at once.
		if (isMostEffort && !mIsSendingUrgent) {
			if (now - mSendUrgentTime > 60000L) {
				mSendUrgentTime = now;
				mIsSendingUrgent = true;
			} else {
				return;
			}
		} else {
			return;
		}
		// The flag and timestamp are already set here, so an empty result has to clear the flag or
		// later attempts would be blocked.
		QueryData data = getUrgentData();
		if (data == null || null == data.idList || data.idList.size() == 0) {
			CommonUtil.logd(TAG, "postUgrentToReYun, data is empty ");
			mIsSendingUrgent = false;
			return;
		}
		// Urgent data goes to the same "batch" URL as stored records, but its listener deletes
		// rows from the provider instead of the local database.
		ReYunHttp.IReYunHttpListener handler = new ReYunPostUgrentListener(data);
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("src", "sdk");
		ReYunHttp.postJson(mSdk.getContext(), mSdk.getUploadUrl("batch"),
				mSdk.makeParams(params, data.jsonStr.toString()), handler, 0);
	}
	
	/**
	 * Removes each id in the batch from the "ds" preferences in a single commit.
	 */
	private void removeDataStatus(QueryData data){
		SharedPreferences sp = mSdk.getContext().getSharedPreferences("ds", mSdk.getContext().MODE_PRIVATE);
		SharedPreferences.Editor spb = sp.edit();
		int size = data.idList.size();
		for (int i = 0; i < size; i++) {
			spb.remove(data.idList.get(i));
		}
		spb.commit();
	}
	
	/**
	 * Stores the current time as the audit-send mark; there is no effect without a context.
	 */
	private void saveAuditTime(Context context){
		if(context==null){
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("ry", context.MODE_PRIVATE);
		SharedPreferences.Editor spb = sp.edit();
		spb.putLong("audit_time", System.currentTimeMillis());
		spb.commit();
	}
	/**
	 * Stores the current time as the last batch-post mark read by sendReyundata's 60000 ms check.
	 */
	private void savePostBatchtTime(Context context){
		if(context==null){
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("ry", context.MODE_PRIVATE);
		SharedPreferences.Editor spb = sp.edit();
		spb.putLong("post_batch_time", System.currentTimeMillis());
		spb.commit();
	}

	/**
	 * Cancelling first means at most one upload timer is running after a policy update.
	 */
	private void scheduleTaskByPolicy() {
		if (mUploadTimer != null) {
			mUploadTimer.cancel();
		}
		// interval upload policy
		if (ReYunSDKManager.hasPolicy(16)) {
			// The first run comes after 5000 ms, then repeats at the policy interval multiplied by
			// 1000; an interval of 90 gives a 90000 ms period.
			mUploadTimer = new Timer();
			try {
				mUploadTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						mPostBatchTask.run();
					}
				}, 5000L, mSdk.getPostBatchInterval() * 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * send data to nubia
	 * @param data
	 */
	private void sendBatchToNubia(QueryData data) throws JSONException{
		int size = 0;
		ArrayList<String> list = new ArrayList<String>();
		// Each element of the stored JSON array becomes its own string in the list passed to
		// NubiaAnalytic.sendData.
		JSONArray jsonArray = new JSONArray(data.jsonStr.toString());
		size = jsonArray.length();
		for(int i=0; i<size; i++){
			list.add(jsonArray.getJSONObject(i).toString());
		}
		NubiaAnalytic.sendData(mSdk.getContext(), list, false);
	}

	/**
	 * All work runs on the HTTP handler thread; needExitSdk releases the SDK once this batch is
	 * done, and isNeedCount makes the send wait for a full batch.
	 */
	private void sendReyundata(final boolean needExitSdk, final boolean isNeedCount) {
		CommonUtil.logd(ReYunConst.TAG, "sendReyundata");
		mSdk.getHttpHandler().execute(new Runnable() {
			@Override
			public void run() {
				try {
					if(!mSdk.isUpload()){
						CommonUtil.logd(ReYunConst.TAG, "sendReyundata is upload false");
						return;
					}
					ReYunDatabaseUtil dbUtil = ReYunDatabaseUtil.getInstance(mSdk.getContext());
					dbUtil.open();
					// With isNeedCount the query is limited to the batch count; otherwise -1
					// fetches all records.
					int batchCount = mSdk.getPostBatchCount();
					int limit = -1;
					if (isNeedCount) {
						limit = batchCount;
					}
					QueryData data = dbUtil.queryDataFromGameWithLimit(limit, false);
					dbUtil.close();
					if (data == null || null == data.idList
							|| data.idList.size() == 0) {
						CommonUtil.logi(TAG, "there is no more data need to send in batch runnable");
						return;
					}

					// With a batch count of 50, 30 records return early, while 50 records send
					// only if the last post was 60000 ms or more ago.
					if(isNeedCount && (data.idList.size() >= mSdk.getPostBatchCount())){
						long now = System.currentTimeMillis();
						long timeDiff = now - getPostBatchtTime(mSdk.getContext());
						if(timeDiff < 60000L){
							CommonUtil.logi(TAG, "data.idList.size()="+data.idList.size()
									+"   mSdk.getPostBatchCount()="+mSdk.getPostBatchCount());
							return;
						}
					} else if(isNeedCount){
						// not enough records for a batch yet
						CommonUtil.logi(TAG, "data.idList.size()="+data.idList.size()
								+"   mSdk.getPostBatchCount()="+mSdk.getPostBatchCount());
						return;
					}

					// needSplit is set only for an uncounted send when the batch count exceeds
					// 500; the listener then re-runs postBatch after a success.
					boolean needSplit = false;
					if(!mSdk.getIsSendByNubia()){
						// 检查 netport policy
						if (ReYunSDKManager.hasPolicy(1) && !CommonUtil.isNetworkTypeWifi(mSdk.getContext())
								&& mSdk.getIsUseOnlyWifi()) {
							return;
						}

						
						if ((!CommonUtil.isNetworkAvailable(mSdk.getContext()))) {
							return;
						}
						
						if(!isNeedCount && batchCount > 500){
							needSplit = true;
						}
						// batch upload policy
						if (ReYunSDKManager.hasPolicy(8)) {
							// Under the batch policy every stored record is re-queried and the
							// post time is saved, so the 60000 ms window restarts.
							dbUtil.open();
							data = dbUtil.queryDataFromGameWithLimit(-1, false);
							dbUtil.close();
							savePostBatchtTime(mSdk.getContext());
						}
						postBatchToReYun(data, needExitSdk, needSplit);
					} else {
						// On this route the records are deleted right after sendBatchToNubia
						// returns, with no success callback.
						sendBatchToNubia(data);
						deleteRecordsByIds(data);
						checkAuditSend();
						if (needExitSdk) {
							mSdk.release();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Sends the event and cached records through NubiaAnalytic,
	 * AES-encrypted when encryption is enabled and available.
	 * @param eventName
	 * @param eventData
	 * @param isForce
	 */
	
	private void trackAuditData(String eventName, JSONObject eventData, boolean isForce){
		try {
			// Encryption needs both the SDK setting and the capability check from canAes.
			boolean canAes = canAes();
			boolean needAes = mSdk.getSdkIsEncrypt() && canAes;
			List<String> list = new ArrayList<String>();
			if(needAes){
				String aesKey = getAesKey();
				// Encrypted bytes are turned into a string with ISO-8859-1, which maps each byte
				// to one char so that no byte value is lost.
				byte[] buffer = AES.getSendData(eventData.toString(), aesKey); 
				list.add(new String(buffer, "iso-8859-1"));
			} else {
				list.add(eventData.toString());
			}
			QueryData data = null;
			/*
			 * take up to 100 cached records and remove them from the local database
			 */
			try{
				ReYunDatabaseUtil dbUtil = ReYunDatabaseUtil.getInstance(mSdk.getContext());
				dbUtil.open();
				// Up to 100 cached records are taken, and each is deleted from the local database
				// before sending.
				data = dbUtil.queryDataFromGameWithLimit(100, true);
				if(null != data){
					if(null != data.idList && data.idList.size()>0){
						int len = data.idList.size();
						String gameId;
						for(int j=0; j<len; j++){
							gameId = data.idList.get(j);
							dbUtil.deleteFromGameById(gameId);
						}
					}
				}
				dbUtil.close();
			} catch(Exception ex){
				ex.printStackTrace();
			}
			if(null != data && null != data.dataList && data.dataList.size()>0){
				list.addAll(data.dataList);
			}
			// The event and each cached record are sent one at a time, each through its own
			// sendData call.
			int size = list.size();
			for(int i=0; i<size; i++){
				ArrayList<String> dataList = new ArrayList<String>();
				dataList.add(list.get(i));
				NubiaAnalytic.sendData(mSdk.getContext(), dataList, isForce);
				// The 2 ms pause follows every send except the first.
				if(i>0){
					try{
						Thread.sleep(2);
					}catch(Exception e){}
				}
			}
			// An "audit" event neither records itself nor triggers another audit check, so there
			// is no recursion through checkAuditSend.
			if(!"audit".equals(eventName)){
				addAuditRecord(eventName);
				
				checkAuditSend();
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Stores the event, encrypted or as UTF-8 bytes, and then checks the upload policies in order
	 * to decide whether to upload now.
	 */
	private void trackRun(String eventName, JSONObject eventData) {
		if (mSdk.getSdkIsEncrypt()) {
			String aesKey = getAesKey();
			byte[] buffer = AES.getSendData(eventData.toString(), aesKey);
			CommonUtil.addRecordToDbase(mSdk.getContext(), eventName, buffer);
		} else {
			try {
				byte[] buffer = eventData.toString().getBytes("utf-8");
				CommonUtil.addRecordToDbase(mSdk.getContext(), eventName, buffer);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// The audit row is written even when the wifi-only check below stops the upload.
		addAuditRecord(eventName);
		// 检查 netport policy
		if (ReYunSDKManager.hasPolicy(1) && !CommonUtil.isNetworkTypeWifi(mSdk.getContext())
				&& mSdk.getIsUseOnlyWifi()) {
			CommonUtil.logd(ReYunConst.TAG, "trackRun ONLY_WIFI eventName:"+eventName);
			return;
		}
		// 检查 upload policy
		if (ReYunSDKManager.hasPolicy(2)) {
			CommonUtil.logd(ReYunConst.TAG, "trackRun UPLOAD_IMMEDIATELY eventName:"+eventName);
			// Under the realtime policy every event except "install" triggers an uncounted batch.
			if(eventName != "install"){
				track("batch", null);
			}
		} else if (ReYunSDKManager.hasPolicy(8)) {
			CommonUtil.logd(ReYunConst.TAG, "trackRun UPLOAD_BATCH:");
			track("batchwithlimit", null);
		} else if (ReYunSDKManager.hasPolicy(32)
				|| ReYunSDKManager.hasPolicy(16)) {
			// uploaded on quit or by the interval timer
		} else if ((eventName == "startup") && ReYunSDKManager.hasPolicy(4)) {
			CommonUtil.logd(ReYunConst.TAG, "trackRun UPLOAD_WHEN_STARTUP eventName:"+eventName);
			track("batch", null);
		}
	}
	
	/**
	 * Sets the upload switch from four inputs: sdk_upload off always disables it, and otherwise it
	 * is enabled only if the whitelist, cc_upload or the user-experience setting allows it.
	 */
	private void updateSwitch(){
		boolean sdk_upload = mSdk.isSdkUpload();
		boolean cc_upload = mSdk.isCcUpload();
		boolean whitelist = mSdk.isInWhiteList();
		boolean nubia_sdk_upload = mSdk.getNubiaUserExperiencePlan();
		boolean isSendByNubia = mSdk.getIsSendByNubia();
		/*
		 * sdk_upload off: never upload
		 */
		if(!sdk_upload){
			mSdk.setUploadSwitch(false);
		} else if(!whitelist && !cc_upload && isSendByNubia){
			mSdk.setUploadSwitch(false);
		} else if(!nubia_sdk_upload && !whitelist){
			/*
			 * user experience plan off and not in whitelist
			 */
			mSdk.setUploadSwitch(false);
		} else {
			mSdk.setUploadSwitch(true);
		}
	}

	
	/**
	 * Wipes every record status in the "ds" preferences; it runs once on the work handler when the
	 * tracker is created.
	 */
	void clearDataStatus(){
		try{
			SharedPreferences sp = mSdk.getContext().getSharedPreferences("ds", mSdk.getContext().MODE_PRIVATE);
			SharedPreferences.Editor spb = sp.edit();
			spb.clear();
			spb.commit();
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Cancelling the timer stops the interval uploads; stored records and the "ds" statuses are
	 * left as they are.
	 */
	@Override
	public void release(){
		if(null != mUploadTimer){
			mUploadTimer.cancel();
			mUploadTimer = null;
		}
	}

	/**
	 * Writes 0 for each id in the batch, so a failed upload leaves its records marked 0 in "ds".
	 */
	public void setDataStatusToNormal(QueryData data){
		SharedPreferences sp = mSdk.getContext().getSharedPreferences("ds", mSdk.getContext().MODE_PRIVATE);
		SharedPreferences.Editor spb = sp.edit();
		int len = data.idList.size();
		String gameId;
		for (int i = 0; i < len; i++) {
			gameId = data.idList.get(i);
			spb.putInt(gameId, 0);
		}
		spb.commit();
	}
	
	/**
	 * Handles the reply to a stored-record batch; the retryTimes argument is accepted but not
	 * kept.
	 */
	private class ReYunPostBatchListener implements ReYunHttp.IReYunHttpListener {
		QueryData mData;
		boolean mNeedReleaseSDK;
		private boolean mNeedSplitData;
		
		public ReYunPostBatchListener(QueryData data, boolean needReleaseSDK, int retryTimes, boolean needSplit) {
			mData = data;
			mNeedReleaseSDK = needReleaseSDK;
			mNeedSplitData = needSplit;
		}
		/**
		 * On failure the records stay in the database and their status is reset to 0.
		 */
		@Override
		public void onFailure(Throwable arg0, String responseBody) {
			CommonUtil.loge(TAG, "BatchJsonHttpResponseHandler.onFailure\n"
					+ "exception=[" + arg0.getMessage() + "]\n"
					+ " responseBody=" + responseBody);
			setDataStatusToNormal(mData);
		}
		/**
		 * On success the records are deleted, then either the next split batch is queued or the
		 * SDK is released, and finally an urgent upload is tried.
		 */
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			try {
				CommonUtil.logi(TAG, "@[^_^]@ BatchJsonHttpResponseHandler.onSuccess\n"
						+ "responseBody=" + response.toString());
				deleteRecordsByIds(mData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mNeedSplitData) {
				postBatch(mNeedReleaseSDK, false);
			} else {
				if (mNeedReleaseSDK) {
					mSdk.release();
				}
			}
			removeDataStatus(mData);
			postUgrentToReYun();
		}
	}
	
	/**
	 * Handles the reply to an urgent upload; both outcomes clear mIsSendingUrgent so the next
	 * attempt can run.
	 */
	private class ReYunPostUgrentListener implements ReYunHttp.IReYunHttpListener {
		QueryData mData;
		
		public ReYunPostUgrentListener(QueryData data) {
			mData = data;
		}
		@Override
		public void onFailure(Throwable arg0, String responseBody) {
			CommonUtil.loge(TAG, "BatchJsonHttpResponseHandler.onFailure\n"
					+ "exception=[" + arg0.getMessage() + "]\n"
					+ " responseBody=" + responseBody);
			mIsSendingUrgent = false;
			setDataStatusToNormal(mData);
		}
		/**
		 * On success the rows are deleted from the external provider, not from the local database.
		 */
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			try {
				CommonUtil.logi(TAG, "@[^_^]@ BatchJsonHttpResponseHandler.onSuccess\n"
						+ "responseBody=" + response.toString());
				mIsSendingUrgent = false;
				delUrgentData(mData.idList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			removeDataStatus(mData);
		}
		
	}

	private ReYunHttp.IReYunHttpListener mTimeResponseHandler = new ReYunHttp.IReYunHttpListener() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			CommonUtil.logi(TAG, "@[^_^]@ mTimeResponseHandler.onSuccess\n"
					+ "responseBody=[" + response.toString() + "]");
			JSONObject data = response.optJSONObject("data");
			// Server time is taken as sysTime seconds times 1000 (sysTime 1000 gives 1000000 ms)
			// and falls back to the local clock when the reply has no data or sysTime is 0.
			Long serverTime = System.currentTimeMillis();
			if(data != null){
				long serverSecond = data.optLong("sysTime");
				if (serverSecond != 0) {
					serverTime = serverSecond * 1000;
				}
			}
			// The elapsed-realtime value is stored together with the server time so the two
			// describe the same moment.
			mSdk.setServerTime(serverTime);
			mSdk.setElapsedRealtime(SystemClock.elapsedRealtime());
		}
		
		@Override
		public void onFailure(Throwable error, String content){
			CommonUtil.loge(TAG, "mTimeResponseHandler.onFailure\n"
					+ "exception=[" + error.getMessage() + "]\n"
					+ "responseBody=" + content);
		}
	};
	
	private ReYunHttp.IReYunHttpListener mPolicyResponseHandler = new ReYunHttp.IReYunHttpListener() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			CommonUtil.logi(TAG, "@[^_^]@ mPolicyResponseHandler.onSuccess\n"
					+ "[" + response.toString() + "]");
			// Only the first entry whose app_key equals this SDK's key is applied; the loop breaks
			// after it.
			JSONArray array = response.optJSONArray("data");
			// update policy
			try {
				int length = array.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObj = array.getJSONObject(i);
					if (jsonObj.optString("app_key").equals(mSdk.getAppKey())) {/*
																				 * get
																				 * and
																				 * check
																				 * policy
																				 * roles.
																				 */
						int expires = jsonObj.optInt("cache", 3);/*
																					 * default
																					 * is
																					 * 3
																					 */
						mSdk.setExpiredTime(expires * 24 * 3600);

						// Policy and switch flags are cleared before being rebuilt from this
						// reply, so any flag the reply omits is off afterwards, except the
						// defaults applied below.
						ReYunSDKManager.clearPolicy();
						ReYunSDKManager.clearSwitch();

						// Switch bits are 1 for whitelist, 2 for sdk_upload, 4 for cc_upload and 8
						// for audit; only whitelist defaults to off when its key is missing.
						Boolean whitelist = jsonObj.optBoolean("whitelist", false);
						if(whitelist){
							ReYunSDKManager.addSwitch(1);
						}
						
						Boolean sdkupload = jsonObj.optBoolean("sdk_upload", true);
						if(sdkupload){
							ReYunSDKManager.addSwitch(2);
						}
						
						Boolean ccupload = jsonObj.optBoolean("cc_upload", true);
						if(ccupload){
							ReYunSDKManager.addSwitch(4);
						}
						Boolean audit = jsonObj.optBoolean("audit", true);
						if(audit){
							ReYunSDKManager.addSwitch(8);
						}
						
						// The upload switch is recomputed from the flags just added.
						updateSwitch();
						/*
						 * 在disable_events内的事件不触发上报
						 */
						JSONArray disableEvents = jsonObj.optJSONArray("disable_events");
						// The disabled-event list is replaced only when the reply contains
						// "disable_events"; entries with an empty name are dropped.
						if (null != disableEvents) {
							List<String> list = new ArrayList<String>();
							JSONObject json = null;
							int len = disableEvents.length();
							for (int j = 0; j < len; j++) {
								json = disableEvents.getJSONObject(j);
								String transId = json.optString("name");
								if(!TextUtils.isEmpty(transId)){
									list.add(transId);
								}
							}
							mSdk.setDisableEvents(list);
						}
						
						// Each policy key sets one bit; "batch" also sets the batch count (default
						// 50) and "interval" sets the timer interval (default 90000).
						JSONArray js = jsonObj.optJSONArray("policys");
						if (js != null) {
							int len = js.length();
							JSONObject arrObj = null;
							String key = "";
							for (int j = 0; j < len; j++) {
								arrObj = js.getJSONObject(j);
								key = arrObj.optString("key");
								if (key.equals("wifi")) {
									ReYunSDKManager.addPolicy(1);
								} else if (key.equals("realtime")) {
									ReYunSDKManager.addPolicy(2);
								} else if (key.equals("batch")) {
									ReYunSDKManager.addPolicy(8);
									int count = arrObj.optInt("count", 50);
									mSdk.setPostBatchCount(count);
								} else if (key.equals("startup")) {
									ReYunSDKManager.addPolicy(4);
								} else if (key.equals("develop")) {
									ReYunSDKManager.addPolicy(64);
								} else if (key.equals("interval")) {
									ReYunSDKManager.addPolicy(16);
									int time = arrObj.optInt("time", 90000);
									mSdk.setPostBatchInterval(time);
								} else if (key.equals("quit")) {
									ReYunSDKManager.addPolicy(32);
								}
							}
						}
						
						// 62 = realtime | startup | batch | interval | quit
						if(!ReYunSDKManager.hasPolicy(62)){
							// Adds the realtime bit 2 only when none of the bits in 62 were set.
							ReYunSDKManager.addPolicy(2);/*
																						 * default upload immediately always
																						 */
						}
						String deviceType = jsonObj.optString("deviceid", "imei");
						mSdk.setmDeviceIdType(deviceType);
						
						// The rebuilt flags are persisted before the key-version check runs.
						ReYunSDKManager.storePolicy(mSdk.getContext());
						
						int newVer = jsonObj.optInt("version");/*=0 means error or no need update*/
						if(newVer != 0){
							byte[] verBuf = AES.intToBytes(newVer);
							// A new version and public key are accepted only when the first byte
							// returned by AES.intToBytes is 0.
							if(null != verBuf && verBuf.length>0 && verBuf[0] == 0){
								AES.setSPVer(newVer);
								AES.setSPPubkey(jsonObj.optString("pub_key"));
							}
						}
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The timer is only rescheduled off the NubiaAnalytic route after a successful policy
			// fetch.
			if(!mSdk.getIsSendByNubia()){
				scheduleTaskByPolicy();
			}
		}
		
		@Override
		public void onFailure(Throwable error, String content) {
			CommonUtil.loge(TAG, "mPolicyResponseHandler.onFailure\n"
					+ "exception=[" + error.getMessage() + "]\n"
					+ "responseBody=" + content);
			// On failure the timer is rescheduled with whatever policy flags are currently set.
			scheduleTaskByPolicy();
		}
	};

	/**
	 * Each timer tick issues a "batch" command, which posts only when not sending through
	 * NubiaAnalytic.
	 */
	TimerTask mPostBatchTask = new TimerTask() {
		@Override
		public void run() {
			try {
				track("batch", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
