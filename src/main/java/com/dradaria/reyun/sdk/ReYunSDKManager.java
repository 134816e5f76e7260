/*
 * Collects analytics events on Android and passes them as JSON to a point tracker, keeping policy
 * bits, session times, the account and fetch timestamps in SharedPreferences. A lazily created
 * singleton is set up by init or trackProfileSend. Each stores the context, keys and ids, then
 * queues library setup on a single-thread worker. Most track methods check that setup and post
 * their work to that worker, so events are built one at a time. Each event is a base object from
 * getBaseJson plus a context object filled from BaseDeviceInfo, handed to mPointTacker.track.
 * Upload requests are encoded by makeParams with a checksum over the sorted parameters.
 */
package com.dradaria.reyun.sdk;

import static com.dradaria.reyun.utils.ReYunConst.TAG;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.dradaria.analytic.sdk.NubiaAnalytic;
import cn.dradaria.trafficcontrol.interfaces.WhiteSheetCallback;

import cn.dradaria.analytic.util.AppUtil;
import com.dradaria.reyun.utils.CommonUtil;
import com.dradaria.reyun.utils.DeviceId;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploading is allowed only while both mPrivacy and mUploadSwitch are true, as tested by isUpload;
 * most tracking paths return early otherwise.
 */
public class ReYunSDKManager {
	private static ReYunSDKManager mInstance = null;
	private String mAppId = null;
	private String mAppKey = null;
	private Context mContext = null;
	private String mAccountId = null;
	private IPointTracker mPointTacker = null;
	private BaseDeviceInfo mDeviceInfo = null;
	private boolean mIsInit = false;

	/**
	 * Single-thread worker that runs queued tracking tasks in submission order; init and
	 * trackProfileSend replace it with a new executor, and checkInitNull creates one if it is
	 * still null.
	 */
	private ExecutorService mSingalTaskExeService = null;
	/**
	 * Separate single-thread executor for time and policy fetch requests, so they do not wait
	 * behind event tasks; getHttpHandler creates it lazily.
	 */
	private ExecutorService mHttpSingalTaskExeService = null;
	private boolean mUploadSwitch = true;
	private boolean mPrivacy = true;
	/**
	 * Defaults to 3600 * 24 * 4 = 345600; it is only stored and returned through setExpiredTime
	 * and getExpiredTime.
	 */
	private int mExpiredTime = 3600 * 24 * 4;
	/**
	 * Static, so setEnvironment can record it before the singleton exists; switchEnvironment maps
	 * it to mCurrentDomain.
	 */
	private static ReYunSDK.Environment mCurrentEnvironment = ReYunSDK.Environment.Dev;
	private String mCurrentDomain;

	private LocationManager mLocationManager;
	private Geocoder mGeocoder;
	private LocationCallback mNetCallback;
	private LocationCallback mGpsCallback;
	private boolean mNetAnalyze;
	private boolean mGpsAnalyze;
	/**
	 * Anchors for calculateRealTime: mServerTime is a wall-clock time and mElapsedRealtime the
	 * SystemClock.elapsedRealtime reading that goes with it; -1 in either means there is no
	 * anchor.
	 */
	private long mElapsedRealtime = -1;
	private long mServerTime = -1;

	/**
	 * True until the first trackSessionStart task runs, which then sends the first-launch batch
	 * through initFirstSend; init sets it back to true.
	 */
	private boolean mIsfirst = true;
	private boolean mIsInternetApp = false;
	private boolean mIsEncrypt = true;
	private boolean mIsUseNet = true;
	private boolean mIsSystemUid = false;
	private boolean mIsUseOnlyWifi = true;
	private boolean mIsMostEffort = false;
	private static ReYunSDK.EventSwitch mSessionSwitch = ReYunSDK.EventSwitch.On;
	private static ReYunSDK.EventSwitch mStartUpSwitch = ReYunSDK.EventSwitch.On;
	private static boolean sSendBySelf = false;
	private String mChannelId = null;
	/**
	 * Start time of the last session reported by trackSession.
	 */
	long mSessionStartTime;
	
	/**
	 * Event names that checkDisableEvent rejects; null means none are disabled.
	 */
	private List<String> mDisableEvents;

	// 策略
	public static int sPolicy = 0;
	/**
	 * Bit masks tested by hasSwitch and hasPolicy and saved by storePolicy; sSwitch bit 1 is read
	 * by isInWhiteList, bits 2 and 4 by isSdkUpload and isCcUpload.
	 */
	public static int sSwitch = 0;
	/**
	 * Batch settings loaded by readPolicy, defaulting to 10000 and 60 * 60 * 6 = 21600, and saved
	 * by storePolicy; the manager itself only stores and returns them.
	 */
	private static int sPostBatchCount;
	private static int sPostBatchInterval;
	private boolean mIsSendByNubia;
	private boolean mIsVistor;
	
	/**
	 * Saved by storePolicy under p_did_type; BaseDeviceInfo reads the saved value through
	 * getIdType, not this field.
	 */
	private static String mDeviceIdType = "imei";
	
	/**
	 * Built-in event names. isIllegalEventName reads every constant by reflection, so a custom
	 * event name or map key equal to any of them is rejected. getUploadUrl routes three of them to
	 * their own paths.
	 */
	protected interface EventName {
		static final String STARTUP = "startup";
		static final String INSTALL = "install";
		static final String EVENT = "event";
		static final String EXCEPTIONS = "exceptions";
		static final String FETCH_TIME = "fetchtime";
		static final String FETCH_POLICY = "fetchpolicy";
		static final String CHECK_WHITE = "checkwhite";
		static final String BATCH = "batch";
		static final String BATCH_WITH_LIMIT = "batchwithlimit";
		static final String BATCH_WHEN_QUIT = "batchwhenquit";
		static final String LOGIN = "loggedin";
		static final String REGISTER = "register";
		static final String SESSION = "session";
		static final String PROFILE = "profile";
	}


	private char[] mIllegalChars = { };
	String mAesKey = "";

	void setPrivacy(boolean d) {
		mPrivacy = d;
	}

	boolean getPrivacy() {
		return mPrivacy;
	}

	boolean getSdkIsUseNet() {
		return mIsUseNet;
	}

	boolean getIsSystemUid() {
		return mIsSystemUid;
	}

	boolean getIsUseOnlyWifi() {
		return mIsUseOnlyWifi;
	}

	public boolean getIsMostEffort() {
		return mIsMostEffort;
	}

	public boolean isDataEncrypt() {
		return false;
	}

	void setSdkIsEncrypt(boolean d) {
		mIsEncrypt = d;
	}

	boolean getSdkIsEncrypt() {
		return mIsEncrypt;
	}

	void setExpiredTime(int d) {
		this.mExpiredTime = d;
	}

	int getExpiredTime() {
		return mExpiredTime;
	}

	void setIsSystemUid(boolean d) {
		this.mIsSystemUid = d;
	}

	void setIsInternetApp(boolean d) {
		this.mIsInternetApp = d;
	}

	void setIsUseOnlyWifi(boolean d) {
		this.mIsUseOnlyWifi = d;
	}

	public void setIsMostEffort(boolean d) {
		this.mIsMostEffort = d;
	}

	void setSdkIsUseNet(boolean d) {
		mIsUseNet = d;
	}

	void setDisableEvents(List<String> d) {
		mDisableEvents = d;
	}

	boolean getUploadSwitch() {
		return mUploadSwitch;
	}

	void setUploadSwitch(boolean d) {
		mUploadSwitch = d;
	}

	void setServerTime(long d) {
		mServerTime = d;
	}
	
	public long getServerTime() {
		return mServerTime;
	}

	void setElapsedRealtime(long d) {
		mElapsedRealtime = d;
	}

	/**
	 * Creates the single instance on first use; the class lock makes concurrent first calls build
	 * only one object.
	 */
	public static ReYunSDKManager getInstance() {
		synchronized (ReYunSDKManager.class) {
			if (mInstance == null) {
				mInstance = new ReYunSDKManager();
			}
		}
		return mInstance;
	}

	private ReYunSDKManager() {
	}

	/**
	 * Returns true as soon as s contains any character of mIllegalChars; s must not be null.
	 */
	private boolean IsIllegalCharInString(String s) {
		for (char c : mIllegalChars) {
			if (s.indexOf(c) != -1) {
				return true;
			}
		}
		return false;
	}

	void setSendBySelf(boolean d) {
		sSendBySelf = d;
	}

	/**
	 * False whenever setSendBySelf(true) was called; otherwise true only when the library reported
	 * a nonzero send-by value and switch bit 1 is not set.
	 */
	boolean getIsSendByNubia() {
		return sSendBySelf ? false : mIsSendByNubia && !hasSwitch(1);
	}

	/**
	 * With send-by-self set, bit 1 counts as present; every other query is a plain mask test, so
	 * for sSwitch = 5 hasSwitch(4) is true and hasSwitch(2) is false.
	 */
	static boolean hasSwitch(int s) {
		return sSendBySelf && 1 == s ? true
				: (s & ReYunSDKManager.sSwitch) != 0;
	}

	/**
	 * Same rule as hasSwitch, but the forced bit is 2; a multi-bit mask such as 62 gives true when
	 * any of its bits is set in sPolicy.
	 */
	public static boolean hasPolicy(int p) {
		return sSendBySelf && 2 == p ? true
				: (p & ReYunSDKManager.sPolicy) != 0;
	}

	static void addPolicy(int p) {
		sPolicy = p | sPolicy;
	}

	static void addSwitch(int p) {
		sSwitch = p | sSwitch;
	}

	static void clearPolicy() {
		sPolicy = 0;
	}

	static void clearSwitch() {
		sSwitch = 0;
	}

	/**
	 * Saves both masks, the batch settings and the id type with a synchronous commit, so
	 * readPolicy on a later start sees them.
	 */
	static void storePolicy(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("", 0).edit();
		editor.putInt("", sPolicy);
		editor.putInt("switch", sSwitch);
		editor.putInt("p_count", sPostBatchCount);
		editor.putInt("p_time", sPostBatchInterval);
		editor.putString("p_did_type", mDeviceIdType);
		CommonUtil.logd(TAG, "storePolicy mDeviceIdType:"+mDeviceIdType);
		editor.commit();
	}

	/**
	 * Restores what storePolicy wrote; missing entries give masks 0, batch count 10000, interval
	 * 21600 and id type imei.
	 */
	public static void readPolicy(Context context) {
		SharedPreferences sp = context.getSharedPreferences("", 0);
		sPolicy = sp.getInt("", 0);
		sSwitch = sp.getInt("switch", 0);
		sPostBatchCount = sp.getInt("p_count", 10000);
		sPostBatchInterval = sp.getInt("p_time", 60 * 60 * 6);
		mDeviceIdType = sp.getString("p_did_type", "imei");
	}

	/**
	 * Alternative setup that also sends one profile. It stores the ids, switches to the Release
	 * environment and, on the worker, forces policy bit 2, saves the policy and initializes the
	 * analytic library. The profile is sent from the whitelist callback whatever the result.
	 * Unlike init it does not read the saved policy, seed mServerTime or create the location
	 * helpers.
	 */
	void trackProfileSend(final Context context, final String appKey,
			final String id, final String channelId, final String accountId,
			final Map<String, Object> map) {
		if (context == null) {
			throw new RuntimeException("context cannot be null");
		}
		mIsInit = true;
		mSingalTaskExeService = Executors.newSingleThreadExecutor();
		mHttpSingalTaskExeService = Executors.newSingleThreadExecutor();

		this.mContext = context;
		this.mAppKey = appKey;
		this.mAppId = id;
		this.mChannelId = CommonUtil.checkStringValue(channelId, "unknown",
				"method init:param [channelId] is Null or empty!");
		this.mAccountId = CommonUtil.checkStringValue(accountId, "unknown",
				"Set accountId is null!");
		mPointTacker = PointTrackerFactory.getDefaultPointTracker(this);
		mDeviceInfo = new BaseDeviceInfo();

		// Runs on the calling thread before the worker task; through mInstance this sets
		// mCurrentDomain on the singleton.
		setEnvironment(ReYunSDK.Environment.Release);

		mSingalTaskExeService.execute(new Runnable() {
			@Override
			public void run() {
				addPolicy(2);
				storePolicy(mContext);
				mIsSendByNubia = AppUtil.getSendBy(mContext) != 0;
				NubiaAnalytic.initialize(mContext, mAppKey, "appKey", mChannelId, new WhiteSheetCallback() {

					@Override
					public void onResult(boolean result, String reason) {
						CommonUtil.logi(TAG, "WhiteSheetCallback.onResult = " + result);
						trackProfile(mAccountId, map);
					}
				}, false);
			}
		});
	}
	
	/**
	 * Overwrites mAccountId even when accountId is empty (it becomes unknown) and then returns
	 * without sending; otherwise the private trackProfile(Map) builds the profile on the worker.
	 */
	void trackProfile(final String accountId, final Map<String, Object> map) {
		
		mAccountId = CommonUtil.checkStringValue(accountId, "unknown",
				"Set accountId is null!");

		if (TextUtils.isEmpty(accountId)) {
			return;
		}
		if (!mIsInit) {
			CommonUtil
					.loge(TAG,
							"trackProfile Error: mIsInit false! Did you call the method 'init'?");
			return;
		}
		if (getContext() == null) {
			CommonUtil.loge(TAG,
					"trackProfile Error: Null context! Did you call the method 'init'?");
			return;
		}
		checkInitNull();
		mSingalTaskExeService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					trackProfile(map);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Starts with both session and startup events switched on.
	 */
	public void init(final Context context, final String appKey, final String id,
			final String channelId, final String accountId) {
		init(context, appKey, id, channelId, ReYunSDK.EventSwitch.On,
				ReYunSDK.EventSwitch.On, accountId);
	}
	
	

	/**
	 * Main setup. It stores the switches, ids and context, creates fresh executors and location
	 * helpers, and marks the manager initialized before queueing the policy work. Track calls made
	 * right after init are therefore accepted and queue behind that work. The worker restores the
	 * saved policy, resets it to bit 2 when no bit of 62 is set, and adds the whitelist bit for
	 * internet apps. It may then fetch the policy before starting the analytic library.
	 */
	void init(Context context, final String appKey, final String id,
			final String channelId, final ReYunSDK.EventSwitch sessionSwitch,
			final ReYunSDK.EventSwitch startupSwitch, final String accountId) {
		if (context == null) {
			throw new RuntimeException("context cannot be null");
		}
		ReYunSDKManager.mSessionSwitch = sessionSwitch;
		ReYunSDKManager.mStartUpSwitch = startupSwitch;

		mIsfirst = true;
		mSingalTaskExeService = Executors.newSingleThreadExecutor();
		mHttpSingalTaskExeService = Executors.newSingleThreadExecutor();

		this.mContext = context;
		this.mAppKey = appKey;
		this.mAppId = id;
		this.mChannelId = CommonUtil.checkStringValue(channelId, "unknown",
				"method init:param [channelId] is Null or empty!");
		this.mAccountId = CommonUtil.checkStringValue(accountId, "unknown",
				"Set accountId is null!");
		// calculateRealTime resets this to -1 and returns System.currentTimeMillis unless
		// setElapsedRealtime has also been called first.
		mServerTime = System.currentTimeMillis();
		mPointTacker = PointTrackerFactory.getDefaultPointTracker(this);
		mDeviceInfo = new BaseDeviceInfo();

		mLocationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		mGeocoder = new Geocoder(mContext);
		mIsInit = true;
		mSingalTaskExeService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					readPolicy(mContext);
					// Example: a saved mask of 64 has no bit in 62, so it is replaced by 2; a
					// saved 6 is kept.
					if (!hasPolicy(62)) {
						clearPolicy();
						addPolicy(2);
						storePolicy(mContext);
					}
					if (mIsInternetApp) {
						addSwitch(1);
					}
					mIsSendByNubia = AppUtil.getSendBy(mContext) != 0;
					checkFetchPolicy();
					
					NubiaAnalytic.initialize(mContext, mAppKey, "appKey", mChannelId, new WhiteSheetCallback() {

						@Override
						public void onResult(boolean result, String reason) {
							CommonUtil.logi(TAG, "WhiteSheetCallback.onResult = " + result);
						}
					}, mIsSystemUid);
				} catch (Exception e) {
					e.printStackTrace();
				};
			}
		});
	}

	/**
	 * Closes the previous session at first launch. If a start time is stored, it reports that
	 * session with the stored pause time as its end and restarts both stored times at now. With no
	 * stored start (0), it only records now as start and pause. Skipped when uploads are off or
	 * sessions are switched off.
	 */
	void checkSessionTime() {
		if (!isUpload())
			return;
		
		if (mSessionSwitch == ReYunSDK.EventSwitch.Off)
			return;
		
		long timestamp = calculateRealTime();
		
		long sessionPauseTime = getStoredPauseTime();
		
		// 判断SessionStartTime是否存在本地
		if (getStoredSessionStartTime() != 0) {
			trackSession(mAccountId, getStoredSessionStartTime(),
					sessionPauseTime);
			
			storedPauseTime(timestamp);
			storedSessionStartTime(timestamp);
		} else {
			// 第一次启动不考虑sessionpause值
			storedSessionStartTime(timestamp);
			storedPauseTime(timestamp);
		}

	}
	
	/**
	 * Upload state is checked first, so a login while uploads are off changes nothing, not even
	 * the account. The account goes through CommonUtil.checkStringValue with the current account
	 * as fallback. The worker saves it before building the loggedin event.
	 */
	void trackLogin(final String accountId) {
		
		if (!isUpload())
			return;
		
		this.mAccountId = CommonUtil
				.checkStringValue(accountId, mAccountId,
						"method trackLogin:param [accountId] is Null or empty!");
		
		if (!mIsInit) {
			CommonUtil
					.loge(TAG,
							"trackLogin Error: mIsInit false! Did you call the method 'init'?");
			return;
		}
		if (getContext() == null) {
			CommonUtil.loge(TAG,
					"trackLogin Error: Null context! Did you call the method 'init'?");
			return;
		}
		checkInitNull();
		mSingalTaskExeService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					storeAccount(mContext);
					if (mDeviceInfo == null) {
						mDeviceInfo = new BaseDeviceInfo();
					}
					// getNewDid must run before getDeviceIdType: it leaves in mDidType the type of
					// the id it actually returned, so deviceid_type matches deviceid.
					String newDid = mDeviceInfo.getNewDid();
					String did_type = mDeviceInfo.getDeviceIdType();
					JSONObject eventJson = getBaseJson(mAccountId,
							ReYunSDKManager.EventName.LOGIN, newDid);
					JSONObject contextJson = getBaseContextData(
							eventJson.optLong("when"), newDid, did_type);
					eventJson.put("context", contextJson);
					mPointTacker.track(ReYunSDKManager.EventName.LOGIN, eventJson);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Unlike trackLogin, the account is replaced before the upload check, which only happens later
	 * on the worker, and it is not saved to preferences.
	 */
	void trackRegister(final String accountId) {
		
		this.mAccountId = CommonUtil
				.checkStringValue(accountId, mAccountId,
						"method trackRegister:param [accountId] is Null or empty!");
		
		
		if (!mIsInit) {
			CommonUtil
					.loge(TAG,
							"trackRegister Error: mIsInit false! Did you call the method 'init'?");
			return;
		}
		if (getContext() == null) {
			CommonUtil.loge(TAG,
					"trackRegister Error: Null context! Did you call the method 'init'?");
			return;
		}
		checkInitNull();
		mSingalTaskExeService.execute(new Runnable() {
			@Override
			public void run() {
				if (!isUpload())
					return;
				
				try {
					if (mDeviceInfo == null) {
						mDeviceInfo = new BaseDeviceInfo();
					}
					String newDid = mDeviceInfo.getNewDid();
					String did_type = mDeviceInfo.getDeviceIdType();
					JSONObject eventJson = getBaseJson(mAccountId,
							ReYunSDKManager.EventName.REGISTER, newDid);
					JSONObject contextJson = getBaseContextData(
							eventJson.optLong("when"), newDid, did_type);
					eventJson.put("context", contextJson);
					mPointTacker.track(ReYunSDKManager.EventName.REGISTER,
							eventJson);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}
	
	/**
	 * Runs only when both session and startup events are off, at most once per 86400000 ms (24 h)
	 * of calculateRealTime. The time is saved before the requests are queued, so they are not
	 * repeated within a day even when the screen-off check stops them.
	 */
	private void checkFetchPolicy() {
		if (mSessionSwitch == ReYunSDK.EventSwitch.Off
				&& mStartUpSwitch == ReYunSDK.EventSwitch.Off) {
			long now = calculateRealTime();
			if (now - getFetchPolicyTime(mContext) >= 86400000) {
				saveFetchTime(mContext, now);
				fetchPolicyFromServer();
				fetchTimeFromServer();
			}
		}
	}

	/**
	 * With a null context nothing is saved, and getFetchPolicyTime returns 0, so the next check is
	 * due at once.
	 */
	private void saveFetchTime(Context c, long t) {
		if (c != null) {
			SharedPreferences.Editor sp = c.getSharedPreferences("", 0)
					.edit();
			sp.putLong("fetch_time", t);
			sp.commit();
		}
	}

	private long getFetchPolicyTime(Context c) {
		if (c != null) {
			return c.getSharedPreferences("", 0).getLong("fetch_time", 0);
		}
		return 0;
	}

	/**
	 * 上传startup事件
	 * 
	 * @param activityName
	 */
	public void trackStartup(final String activityName) {
		CommonUtil.loge(TAG, "trackStartup isUpload:" +isUpload()+",mStartUpSwitch:"+mStartUpSwitch);
		// Runs on the calling thread, not the worker; trackSessionStart calls it from its worker
		// task. It checks uploads, the startup switch and the context, but not mIsInit.
		if(!isUpload())
			return;
		
		if (mStartUpSwitch == ReYunSDK.EventSwitch.Off)
			return;
		
		if (getContext() == null) {
			CommonUtil.loge(TAG,
					"trackStartup Error: Null context! Did you call the method 'init'?");
			return;
		}
		

		try {
			String accountId = CommonUtil.checkStringValue(mAccountId, "unknown",
					"method trackStartup:param [accountId] is Null or empty!");
			if (mDeviceInfo == null) {
				mDeviceInfo = new BaseDeviceInfo();
			}
			String newDid = mDeviceInfo.getNewDid();
			String did_type = mDeviceInfo.getDeviceIdType();
			JSONObject eventJson = getBaseJson(accountId,
					ReYunSDKManager.EventName.STARTUP, newDid);
			JSONObject contextJson = getBaseContextData(eventJson.optLong("when"),
					newDid, did_type);
			contextJson.put("activityname", activityName);
			eventJson.put("context", contextJson);
			mPointTacker.track(ReYunSDKManager.EventName.STARTUP, eventJson);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Wall-clock time corrected by a server anchor: mServerTime plus the elapsed time since the
	 * anchor. Example: an anchor of 1000000 taken at elapsed 5000, with elapsed now 65000, gives
	 * 1060000. Elapsed time does not change when the device clock is set.
	 */
	long calculateRealTime() {
		// If either anchor is missing both are cleared, so a half-set pair is never combined; both
		// must be set again.
		if (mElapsedRealtime == -1 || mServerTime == -1) {
			mElapsedRealtime = -1;
			mServerTime = -1;
			return System.currentTimeMillis();
		}
		CommonUtil.logd(TAG, "calculateRealTime currentTimeMillis:" + System.currentTimeMillis());
		CommonUtil.logd(TAG, "calculateRealTime mServerTime:" + mServerTime
						+ ",mElapsedRealtime:" + mElapsedRealtime + ",SystemClock.elapsedRealtime():" + SystemClock.elapsedRealtime());
		return mServerTime + SystemClock.elapsedRealtime() - mElapsedRealtime;
	}

	/**
	 * Reports a finished session from othertime to sessionPauseTime; when and timestamp carry the
	 * session start, not now. Runs on the calling thread and makes accountId the current account
	 * without any fallback.
	 */
	public void trackSession(String accountId, long othertime,
			long sessionPauseTime) {
		
		if(!isUpload())
			return;
		
		this.mAccountId = accountId;
		
		try {
			this.mSessionStartTime = othertime;
			if (mDeviceInfo == null) {
				mDeviceInfo = new BaseDeviceInfo();
			}
			String newDid = mDeviceInfo.getNewDid();
			String did_type = mDeviceInfo.getDeviceIdType();
			JSONObject eventJson = getBaseJson(accountId,
					ReYunSDKManager.EventName.SESSION, newDid);
			JSONObject contextJson = getBaseContextData(othertime, newDid, did_type);
			eventJson.put("when", othertime);
			contextJson.put("devicebrand", mDeviceInfo.getDeviceBrand());
			contextJson.put("deviceversion", mDeviceInfo.getDeviceModel());
			contextJson.put("start_time", othertime);
			contextJson.put("end_time", sessionPauseTime);
			contextJson.put(
					"duration",
					CommonUtil.getMillisSecondsString(othertime,
							sessionPauseTime));
			eventJson.put("context", contextJson);
			mPointTacker.track(ReYunSDKManager.EventName.SESSION, eventJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Records the pause time on the worker. The session itself is reported later by
	 * trackSessionStart or checkSessionTime, with this value as its end; sessionName is not used.
	 */
	void trackSessionEnd(final String sessionName) {
		if (!mIsInit) {
			CommonUtil.loge(
					TAG,
					"trackSessionEnd Error: mIsInit false! Did you call the method 'init'?");
			return;
		}
		if (getContext() == null) {
			CommonUtil.loge(
					TAG,
					"trackSessionEnd Error: Null context! Did you call the method 'init'?");
			return;
		}
		checkInitNull();
		mSingalTaskExeService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					if(!isUpload())
						return;
					
					if (mSessionSwitch == ReYunSDK.EventSwitch.Off)
						return;
					
					storedPauseTime(calculateRealTime());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * First-launch batch on the worker. It queues time and policy fetches on the HTTP executor,
	 * sends startup, closes any stored session and sends the daily profile. It is reached whatever
	 * the session switch; trackStartup and checkSessionTime apply their own switches.
	 */
	private void initFirstSend(String sessionName) {
		// 获取网络对时
		getHttpHandler().execute(new Runnable() {
			@Override
			public void run() {
				fetchTimeFromServer();
				fetchPolicyFromServer();
			}
		});
		trackStartup(sessionName);
		checkSessionTime();
		setAccountId();
	}

	/**
	 * Resume handling. The first call after init sends the first-launch batch; later calls start a
	 * new session only when at least 30000 ms passed since the stored pause time. Example: a pause
	 * at 100000 and a resume at 125000 is 25 s, so the old session goes on and nothing is sent. A
	 * resume at 140000 sends startup and the old session, then restarts both stored times.
	 */
	void trackSessionStart(final String sessionName) {
		CommonUtil.loge(
				TAG,
				"trackSessionStart sessionName:" + sessionName + ""
						+ mIsInit + ",getContext():" + getContext());
		if (!mIsInit) {
			CommonUtil.loge(
					TAG,
					"trackSessionStart Error: mIsInit false! Did you call the method 'init'?");
			return;
		}
		if (getContext() == null) {
			CommonUtil.loge(
					TAG,
					"trackSessionStart Error: Null context! Did you call the method 'init'?");
			return;
		}
		checkInitNull();
		mSingalTaskExeService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					CommonUtil.loge(TAG, "trackSessionStart isUpload:"
							+ isUpload() + ",mIsfirst:" + mIsfirst);
					if (!isUpload()) {
						CommonUtil.loge(TAG,
								"trackSessionStart Error: isUpload false! Did you open switch?");
						return;
					}
					
					if (mIsfirst) {
						mIsfirst = false;
						initFirstSend(sessionName);
					} else {
						if (mSessionSwitch == ReYunSDK.EventSwitch.Off)
							return;
						
						long timestamp = calculateRealTime();
						long pauseTime = getStoredPauseTime();
						if (timestamp - pauseTime >= 30 * 1000) {
							getHttpHandler().execute(new Runnable() {
								@Override
								public void run() {
									fetchPolicyFromServer();
								}
							});
							trackStartup(sessionName);
							trackSession(mAccountId,
									getStoredSessionStartTime(), pauseTime);
							storedSessionStartTime(timestamp);
							storedPauseTime(timestamp);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Posts a custom event with urgent off after adding devicetype, device_info_device_internal
	 * and device_info_rom_version. Those keys are put into the caller's map when one is given.
	 * Unlike the four-argument trackCustomEvent it does not run checkFetchPolicy.
	 */
	void trackEventByDefault(final String eventName, final String eventValueType,
			final String eventValue, final Map<String, Object> eventMap){
		if (!mIsInit) {
			CommonUtil
					.loge(TAG,
							"trackCustomEvent Error: mIsInit false! Did you call the method 'init'?");
			return;
		}
		if (getContext() == null) {
			CommonUtil.loge(TAG,
					"trackCustomEvent Error: Null context! Did you call the method 'init'?");
			return;
		}
		checkInitNull();
		mSingalTaskExeService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if(!isUpload())
						return;
					
					if (checkDisableEvent(eventName)) {
						return;
					}
					
					Map<String, Object> map = eventMap;
					if (map == null) {
						map = new HashMap<String, Object>();
					}
					map.put("devicetype", cn.dradaria.analytic.util.AppUtil.getDeviceModel());
					map.put("device_info_device_internal", cn.dradaria.analytic.util.AppUtil.getDeviceInternal());
					map.put("device_info_rom_version", cn.dradaria.analytic.util.AppUtil.getRomVersion());
					trackCustomEvent(eventName, eventValueType, eventValue,
							map, false, mAccountId, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same as trackEventByDefault, except that the tracker receives urgent = true.
	 */
	void trackEventByUgrent(final String eventName, final String eventValueType,
			final String eventValue, final Map<String, Object> eventMap){
		if (!mIsInit) {
			CommonUtil
					.loge(TAG,
							"trackCustomEvent Error: mIsInit false! Did you call the method 'init'?");
			return;
		}
		if (getContext() == null) {
			CommonUtil.loge(TAG,
					"trackCustomEvent Error: Null context! Did you call the method 'init'?");
			return;
		}
		checkInitNull();
		mSingalTaskExeService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if(!isUpload())
						return;
					
					if (checkDisableEvent(eventName)) {
						return;
					}

					Map<String, Object> map = eventMap;
					if (map == null) {
						map = new HashMap<String, Object>();
					}
					map.put("devicetype", cn.dradaria.analytic.util.AppUtil.getDeviceModel());
					map.put("device_info_device_internal", cn.dradaria.analytic.util.AppUtil.getDeviceInternal());
					map.put("device_info_rom_version", cn.dradaria.analytic.util.AppUtil.getRomVersion());
					trackCustomEvent(eventName, eventValueType, eventValue,
							map, false, mAccountId, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Identifies the device by vaid instead of getNewDid: who falls back to the vaid and
	 * deviceid_type is always vaid. The context is built here instead of by getBaseContextData, so
	 * no imei, androidid or oaid fields are added. Tracked with urgent false.
	 */
	void trackEventBySetting(final String eventName, final String eventValueType,
			final String eventValue, final Map<String, Object> eventMap){
		if (!mIsInit) {
			CommonUtil
					.loge(TAG,
							"trackCustomEvent Error: mIsInit false! Did you call the method 'init'?");
			return;
		}
		if (getContext() == null) {
			CommonUtil.loge(TAG,
					"trackCustomEvent Error: Null context! Did you call the method 'init'?");
			return;
		}
		checkInitNull();
		mSingalTaskExeService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if(!isUpload())
						return;
					
					if (checkDisableEvent(eventName)) {
						return;
					}

					Map<String, Object> eventMap0 = eventMap;
					if (eventMap0 == null) {
						eventMap0 = new HashMap<String, Object>();
					}

					String eventValueType0 = eventValueType;
					String eventValue0 = eventValue;
					if (CommonUtil.isNullOrEmpty(eventValueType0)) {
						eventValueType0 = "count";
					}
					if (CommonUtil.isNullOrEmpty(eventValue0)) {
						eventValue0 = "0";
					}
					eventMap0.put("type", eventValueType0);
					eventMap0.put("value", eventValue0);

					eventMap0.put("devicetype", cn.dradaria.analytic.util.AppUtil.getDeviceModel());
					eventMap0.put("device_info_device_internal", cn.dradaria.analytic.util.AppUtil.getDeviceInternal());
					eventMap0.put("device_info_rom_version", cn.dradaria.analytic.util.AppUtil.getRomVersion());
					
					if (isIllegalEventName(eventName)) {
						CommonUtil.loge(TAG,
								"Illegal event name [" + eventName
										+ "], please try another name!");
						return;
					}
					
					try {
						if (mDeviceInfo == null) {
							mDeviceInfo = new BaseDeviceInfo();
						}
						String vaid = mDeviceInfo.getVaid();
						JSONObject eventJson = getBaseJson(mAccountId, eventName, vaid);
						JSONObject contextJson = new JSONObject();
						
						contextJson.put("deviceid", vaid);
						contextJson.put("deviceid_type", "vaid");
						
						contextJson.put("timestamp", eventJson.optLong("when"));
						mIsVistor = mAccountId == null || mAccountId.equals("unknown");
						contextJson.put("isvistor", String.valueOf(mIsVistor));
						
						CommonUtil.logd(TAG, "accountId:" + mAccountId);
						contextJson.put("channelid",
								CommonUtil.isNullOrEmpty(mChannelId) ? "unknown"
										: mChannelId);
						contextJson.put("version", mDeviceInfo.getVersionName());
						contextJson.put("sdkversion", "");

						// A second getVaid call, which returns the cached value when the first was
						// non-empty; an empty result is sent as unknown.
						contextJson.put("vaid", (vaid = mDeviceInfo.getVaid()) == null || vaid.isEmpty() ? "unknown" : vaid);
						boolean hasProvider = mDeviceInfo.getHasProvider();
						if(hasProvider) {
							String providerAuthority = mDeviceInfo.getProviderAuthority();
							if(providerAuthority != null) {
								contextJson.put("provider_authority", providerAuthority);
							}
						}

						contextJson.put("has_provider", hasProvider);
						
						// Same filter as the private trackCustomEvent: null entries, built-in
						// names, values with illegal characters and the imei, deviceid and
						// sdkversion keys are not copied.
						for (String key : eventMap0.keySet()) {
							Object obj = eventMap0.get(key);
							if (key == null || obj == null) {
								CommonUtil.loge(
										TAG,
										"trackCustomEvent + [" + eventName
												+ "] with null parameter:" + key
												+ " " + obj);
								continue;
							}

							if (isIllegalEventName(key)) {
								CommonUtil.loge(TAG,
										"Illegal event map key [" + key
												+ "], please try another key!");
								continue;
							}
							if (obj instanceof String
									&& IsIllegalCharInString(obj.toString())) {
								CommonUtil.loge(TAG,
										"Illegal event map value [" + obj
												+ "], please try another value!");
								continue;
							}
							if (!"imei".equals(key) && !"deviceid".equals(key)
									&& !"sdkversion".equals(key)) {
								contextJson.put(key, obj);
							}
						}
						eventJson.put("context", contextJson);
						mPointTacker.track(eventName, eventJson, false);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Synchronous variant: it checks uploads and the disable list on the calling thread, then
	 * builds the event with the given account instead of mAccountId.
	 */
	void trackCustomEvent(String eventName, String eventValueType,
			String eventValue, Map<String, Object> eventMap, String accountId){
		if(!isUpload())
			return;
		
		if (checkDisableEvent(eventName)) {
			return;
		}
		trackCustomEvent(eventName, eventValueType, eventValue, eventMap,
				false, accountId, false);
	}

	/**
	 * Posts to the worker, which first runs the daily policy check, then applies the upload and
	 * disable checks and sends with mAccountId and urgent false.
	 */
	void trackCustomEvent(final String eventName, final String eventValueType,
			final String eventValue, final Map<String, Object> eventMap) {
		if (!mIsInit) {
			CommonUtil
					.loge(TAG,
							"trackCustomEvent Error: mIsInit false! Did you call the method 'init'?");
			return;
		}
		if (getContext() == null) {
			CommonUtil.loge(TAG,
					"trackCustomEvent Error: Null context! Did you call the method 'init'?");
			return;
		}
		checkInitNull();
		mSingalTaskExeService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					checkFetchPolicy();
					if(!isUpload())
						return;
					
					if (checkDisableEvent(eventName)) {
						return;
					}

					trackCustomEvent(eventName, eventValueType, eventValue,
							eventMap, false, mAccountId, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Builds and tracks one event. profile = true skips the name check, which would reject profile
	 * as a built-in name, and skips the type and value defaults. Otherwise an empty type and value
	 * become count and 0 and go into the map. Map entries are copied after the base fields, so a
	 * surviving key replaces a base field of the same name. The only exceptions are imei, deviceid
	 * and sdkversion, which are never copied.
	 */
	private void trackCustomEvent(String eventName, String eventValueType,
			String eventValue, Map<String, Object> eventMap, boolean profile,
			String accountId, boolean ugrent) {
		if (getContext() == null) {
			CommonUtil.loge(TAG,
					"trackCustomEvent + [" + eventName
							+ "] + Error: Null context! Did you call the method 'init'?");
			return;
		}
		if (!profile && isIllegalEventName(eventName)) {
			CommonUtil.loge(TAG,
					"Illegal event name [" + eventName
							+ "], please try another name!");
			return;
		}

		if (!profile) {
			if (CommonUtil.isNullOrEmpty(eventValueType)) {
				eventValueType = "count";
			}
			if (CommonUtil.isNullOrEmpty(eventValue)) {
				eventValue = "0";
			}
			if (eventMap == null) {
				eventMap = new HashMap<String, Object>();
			}
			eventMap.put("type", eventValueType);
			eventMap.put("value", eventValue);
		}

		try {
			if (mDeviceInfo == null) {
				mDeviceInfo = new BaseDeviceInfo();
			}
			String newDid = mDeviceInfo.getNewDid();
			String did_type = mDeviceInfo.getDeviceIdType();
			JSONObject eventJson = getBaseJson(accountId, eventName, newDid);
			JSONObject contextJson = getBaseContextData(eventJson.optLong("when"),
					newDid, did_type);

			if (eventMap != null) {
				for (String key : eventMap.keySet()) {
					Object obj = eventMap.get(key);
					if (key == null || obj == null) {
						CommonUtil.loge(TAG, "trackCustomEvent + [" + eventName
								+ "] with null parameter:" + key + " " + obj);
						continue;
					}

					// A key equal to a built-in event name, such as session, is dropped in the
					// same way as an illegal event name.
					if (isIllegalEventName(key)) {
						CommonUtil.loge(TAG, "Illegal event map key [" + key
								+ "], please try another key!");
						continue;
					}
					if (obj instanceof String
							&& IsIllegalCharInString(obj.toString())) {
						CommonUtil.loge(TAG, "Illegal event map value [" + obj
								+ "], please try another value!");
						continue;
					}
					if (!"imei".equals(key) && !"deviceid".equals(key)
							&& !"sdkversion".equals(key)) {
						contextJson.put(key, obj);
					}
				}
			}
			eventJson.put("context", contextJson);
			mPointTacker.track(eventName, eventJson, ugrent);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends the install event on the calling thread under the startup switch; it does not check
	 * mIsInit.
	 */
	void trackInstall() {
		if(!isUpload())
			return;
		
		if (mStartUpSwitch == ReYunSDK.EventSwitch.Off)
			return;
		
		if (getContext() == null) {
			CommonUtil.loge(TAG,
					"trackInstall Error: Null context! Did you call the method 'init'?");
			return;
		}
		try {
			String accountId = CommonUtil.checkStringValue(mAccountId, "unknown",
					"method trackInstall:param [accountId] is Null or empty!");
			if (mDeviceInfo == null) {
				mDeviceInfo = new BaseDeviceInfo();
			}
			String newDid = mDeviceInfo.getNewDid();
			String did_type = mDeviceInfo.getDeviceIdType();
			JSONObject eventJson = getBaseJson(accountId,
					ReYunSDKManager.EventName.INSTALL, newDid);
			JSONObject contextJson = getBaseContextData(eventJson.optLong("when"),
					newDid, did_type);
			eventJson.put("context", contextJson);
			mPointTacker.track(ReYunSDKManager.EventName.INSTALL, eventJson);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests GPS updates at most every 60000 ms with no distance limit. The listener removes
	 * itself on the first fix, so the callback gets one result; z asks for reverse geocoding.
	 * Nothing is requested while the provider is off. Any exception, including a null
	 * mLocationManager after trackProfileSend-only setup, is printed and dropped.
	 */
	void getGpsLocation(Context context,
			LocationCallback callback, boolean z) {
		try {
			mGpsCallback = callback;
			mGpsAnalyze = z;
			if (mLocationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				mLocationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 60000, 0,
						mGpsLocationListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Network-provider counterpart of getGpsLocation, with its own callback and geocode flag.
	 */
	void getNLPLocation(Context context,
			LocationCallback callback, boolean z) {
		try {
			mNetCallback = callback;
			mNetAnalyze = z;
			if (mLocationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				mLocationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 60000, 0,
						mNetLocationListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null names, names containing an illegal character and names equal to any EventName constant
	 * are illegal. Interface constants are implicitly public static, so getFields lists them and
	 * f.get(null) reads them.
	 */
	private boolean isIllegalEventName(String eventName) {
		if (eventName == null) {
			return true;
		}
		if (IsIllegalCharInString(eventName)) {
			return true;
		}
		// 事件名不能与内置事件名相同
		for (Field f : EventName.class.getFields()) {
			try {
				String value = (String) f.get(null);
				if (eventName.equals(value)) {
					return true;
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Recreates the worker, tracker or device info when any of them is null, so track methods can
	 * post work. It does not set mContext, which callers check before this.
	 */
	private void checkInitNull() {
		if (mSingalTaskExeService == null) {
			mSingalTaskExeService = Executors.newSingleThreadExecutor();
		}
		if (mPointTacker == null) {
			mPointTacker = PointTrackerFactory.getDefaultPointTracker(this);
		}
		if (mDeviceInfo == null) {
			mDeviceInfo = new BaseDeviceInfo();
		}
	}
	
	/**
	 * Skipped while the screen is off; otherwise hands a fetchpolicy request with no payload to
	 * the tracker.
	 */
	private void fetchPolicyFromServer() {
		if (!CommonUtil.isScreenOn(mContext))
			return;
		
		mPointTacker.track(ReYunSDKManager.EventName.FETCH_POLICY, null);
	}
	
	/**
	 * Both flags default to true; either one set to false stops uploads.
	 */
	boolean isUpload() {
		return mPrivacy && mUploadSwitch;
	}
	
	/**
	 * Same screen-off rule as fetchPolicyFromServer, for the fetchtime request.
	 */
	private void fetchTimeFromServer() {
		if (!CommonUtil.isScreenOn(mContext))
			return;
		
		mPointTacker.track(ReYunSDKManager.EventName.FETCH_TIME, null);
	}

	/**
	 * Also true whenever send-by-self is set, because hasSwitch forces bit 1 then.
	 */
	public boolean isInWhiteList() {
		return hasSwitch(1);
	}

	/**
	 * Sends the device profile at most once per 86400000 ms of wall-clock time, saving the time
	 * before building it. If a getter throws, the entries put so far are kept and sent and the
	 * rest are skipped. A resolution array shorter than two ends collection the same way.
	 */
	private void setAccountId() {
		long timestamp = System.currentTimeMillis();
		if (timestamp - readProfileTime(mContext) >= 86400000) {
			storeSendProfileTime(mContext, timestamp);
			Map<String, Object> eventMap = new HashMap<String, Object>();
			try {
				eventMap.put("device_info_mac_address", cn.dradaria.analytic.util.AppUtil.getMacAddress(mContext));
				eventMap.put("device_info_device_manutime", cn.dradaria.analytic.util.AppUtil.getDeviceManutime());
				eventMap.put("device_info_os", cn.dradaria.analytic.util.AppUtil.getOs());
				eventMap.put("device_info_os_version", cn.dradaria.analytic.util.AppUtil.getOsVersion());
				eventMap.put("zone_info_country", cn.dradaria.analytic.util.AppUtil.getCountry(mContext));
				eventMap.put("zone_info_time_zone", cn.dradaria.analytic.util.AppUtil.getTimeZone());
				eventMap.put("zone_info_ip", cn.dradaria.analytic.util.AppUtil.getIp(mContext));
				eventMap.put("zone_info_language", cn.dradaria.analytic.util.AppUtil.getLanguage());
				eventMap.put("net_info_access_type", cn.dradaria.analytic.util.AppUtil.getAccessType(mContext));
				eventMap.put("net_info_access_subtype", cn.dradaria.analytic.util.AppUtil.getSubAccessType(mContext));
				eventMap.put("device_info_cpu", cn.dradaria.analytic.util.AppUtil.getCpu());
				eventMap.put("device_info_device_board", cn.dradaria.analytic.util.AppUtil.getDeviceBoard());
				int[] resolution = cn.dradaria.analytic.util.AppUtil.getResolution(mContext);
				eventMap.put("device_info_screenwidth", resolution[0]);
				eventMap.put("device_info_screenheight", resolution[1]);
				eventMap.put("device_info_ui_version", cn.dradaria.analytic.util.AppUtil.getUiVersion());
				eventMap.put("device_info_rom_version", cn.dradaria.analytic.util.AppUtil.getRomVersion());
				eventMap.put("device_info_device_internal", cn.dradaria.analytic.util.AppUtil.getDeviceInternal());
			} catch (Exception e) {
			}
			trackProfile(eventMap);
		}
	}

	/**
	 * 0 when nothing has been saved, so the first profile is due at once.
	 */
	long readProfileTime(Context c) {
		return c.getSharedPreferences("", 0).getLong("profile_time", 0);
	}
	
	void storeSendProfileTime(Context c, long t) {
		SharedPreferences.Editor sp = c.getSharedPreferences("", 0)
				.edit();
		sp.putLong("profile_time", t);
		sp.commit();
	}

	/**
	 * Saves the current mAccountId, which may be unknown, with a synchronous commit.
	 */
	void storeAccount(Context c) {
		SharedPreferences.Editor sp = c.getSharedPreferences("", 0)
				.edit();
		sp.putString("accountId", mAccountId);
		sp.commit();
	}

	String readAccount(Context c) {
		return c.getSharedPreferences("", 0).getString("accountId", "");
	}
	
	/**
	 * Saves the account, adds model, manufacturer and brand from Build to the given map or a new
	 * one, and sends it as the profile event with profile = true so the built-in name is accepted.
	 */
	private void trackProfile(Map<String, Object> streamMap) {
		if(!isUpload()){
			return;
		}
		storeAccount(mContext);
		String device_info_device_model = Build.MODEL;
		String device_info_device_manufacturer = Build.MANUFACTURER;
		String device_info_device_brand = Build.BRAND;
		Map<String, Object> streamMap0 = streamMap;
		if (streamMap0 == null) {
			streamMap0 = new HashMap<String, Object>();
		}
		streamMap0.put("device_info_device_brand", device_info_device_brand);
		streamMap0.put("device_info_model", device_info_device_model);
		streamMap0.put("device_info_device_manufacturer", device_info_device_manufacturer);
		
		trackCustomEvent("profile", null, null, streamMap0, true, mAccountId, false);
	}

	/**
	 * True only when the list exists and contains eventName, compared with equals.
	 */
	boolean checkDisableEvent(String eventName) {
		if (mDisableEvents != null) {
			for (int i = 0; i < mDisableEvents.size(); i++) {
			}

			if (mDisableEvents.contains(eventName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * who is the account id, or deviceId when there is no real account (null or unknown); when is
	 * calculateRealTime at build time.
	 */
	private JSONObject getBaseJson(String accountId, String what,
			String deviceId) throws JSONException {
		JSONObject j = new JSONObject();
		j.put("appid", mAppId);
		j.put("appkey", mAppKey);
		j.put("who", (accountId == null || accountId.equals("unknown")) ? deviceId
				: accountId);
		j.put("what", what);
		long t = calculateRealTime();
		j.put("when", t);
		return j;
	}

	/**
	 * Common context fields. It also updates mIsVistor from mAccountId, not from the account
	 * passed to getBaseJson. imei, imeis, meids and udid are added only when did_type is imei, the
	 * type getNewDid leaves after falling back to the imei path. mDeviceInfo must be non-null, and
	 * callers create it first.
	 */
	private JSONObject getBaseContextData(long timestamp, String deviceId,
			String did_type) throws JSONException {
		JSONObject j = new JSONObject();
		j.put("deviceid", deviceId);
		j.put("deviceid_type", did_type);
		j.put("timestamp", timestamp);
		mIsVistor = mAccountId == null || mAccountId.equals("unknown");
		j.put("isvistor", String.valueOf(mIsVistor));
		
		CommonUtil.logd(TAG, "getBaseContextData timestamp:" + timestamp);
		CommonUtil.logd(TAG, "accountId:" + mAccountId);
		j.put("channelid",
				CommonUtil.isNullOrEmpty(mChannelId) ? "unknown"
						: mChannelId);
		j.put("version", mDeviceInfo.getVersionName());
		j.put("sdkversion", "");
		if ("imei".equals(did_type)) {
			j.put("imei", mDeviceInfo.getNewImei());
			String imeis;
			if (!TextUtils.isEmpty(imeis = mDeviceInfo.getRemoteImeis())) {
				j.put("imeis", imeis);
			}
			if (!TextUtils.isEmpty(mDeviceInfo.getMeids())) {
				j.put("meids", mDeviceInfo.getMeids());
			}
			
			String udid = mDeviceInfo.getUdid();
			j.put("udid", TextUtils.isEmpty(udid) ? "unknown" : udid);
		}
		j.put("androidid", mDeviceInfo.getAndroidid());
		String vaid = mDeviceInfo.getVaid();
		j.put("vaid", TextUtils.isEmpty(vaid) ? "unknown" : vaid);
		String oaid = mDeviceInfo.getOaid();
		j.put("oaid", TextUtils.isEmpty(oaid) ? "unknown" : oaid);
		boolean hasProvider = mDeviceInfo.getHasProvider();
		if(hasProvider) {
			String providerAuthority = mDeviceInfo.getProviderAuthority();
			if(providerAuthority != null) {
				j.put("provider_authority", providerAuthority);
			}
		}

		j.put("has_provider", hasProvider);
		return j;
	}

	/**
	 * Encodes an upload request as a URL query string. Caller parameters go in first, so the fixed
	 * ones below replace any with the same name. data is compressed when CommonUtil.isNeedGzip
	 * says so, and is_gzip reports that choice. On an encoding or I/O exception the data parameter
	 * is left out. checksum is added last, so it covers every other parameter but not itself.
	 */
	String makeParams(HashMap<String, String> paramMap, String data) {
		NubiaAPIParams params = new NubiaAPIParams();
		if (paramMap != null) {
			for (String key : paramMap.keySet()) {
				params.AddParam(key, paramMap.get(key));
			}
		}
		boolean needGzip = CommonUtil.isNeedGzip(data);
		params.AddParam("app_id", mAppKey);
		if (data != null) {
			try {
				if (needGzip) {
					CommonUtil.logi(TAG, "Data before zip: \n" + data);
				}
				params.AddParam("data", needGzip ? CommonUtil.compress(data) : data);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		params.AddParam("device_id", mDeviceInfo.getApiDeviceId());
		// Policy bit 64 marks the request as debug.
		if (hasPolicy(64)) {
			params.AddParam("is_debug", "1");
		}
		params.AddParam("is_gzip", needGzip ? "1" : "0");
		params.AddParam("", CommonUtil.getRid());
		params.AddParam("up_time", String.valueOf(System.currentTimeMillis()));
		params.AddParam("version", "");
		params.AddParam("checksum", params.sortParamsAndSha1());
		return params.toString();
	}

	int getRecordTrackCount() {
		return mContext.getSharedPreferences("", 0).getInt("", 0);
	}

	void setRecordTrackCount(int count) {
		SharedPreferences sp = mContext.getSharedPreferences("", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("", count);
		editor.commit();
	}

	/**
	 * Example: 9999 is still within the cap; 10000 or more is out.
	 */
	boolean isOutOfMaxCount(int count) {
		return count >= 10000;
	}

	void release() {
		if (mPointTacker != null) {
			mPointTacker.release();
		}
	}

	/**
	 * Written with commit, so the value is on disk before the calling task goes on.
	 */
	void storedSessionStartTime(long millisSecond) {

		mContext.getSharedPreferences("", 0).edit()
				.putLong("", millisSecond).commit();
	}

	/**
	 * 0 means no session start is stored, which checkSessionTime treats as first launch.
	 */
	long getStoredSessionStartTime() {

		return mContext.getSharedPreferences("", 0).getLong("",
				0);
	}

	void storedPauseTime(long millisSecond) {

		mContext.getSharedPreferences("", 0).edit()
				.putLong("", millisSecond).commit();
	}

	long getStoredPauseTime() {

		return mContext.getSharedPreferences("", 0).getLong("", 0);
	}

	long getStoredResumeTime() {

		// Falls back to the current wall-clock time when nothing is stored.
		return mContext.getSharedPreferences("", 0).getLong("",
				System.currentTimeMillis());
	}

	boolean isStoredSessionStartTime() {

		return mContext.getSharedPreferences("", 0).contains("");
	}

	boolean alreadyInstalled(Context context) {

		return context.getSharedPreferences("", 0).getBoolean("",
				false);
	}

	public Context getContext() {
		return mContext;
	}

	public boolean isVistor() {
		return mIsVistor;
	}

	public void setIsVistor(boolean mIsVistor) {
		this.mIsVistor = mIsVistor;
	}
	
	List<String> getDisableEvents() {
		return mDisableEvents;
	}

	int getRetryCountLimit() {
		return 2;
	}

	long getRetryDelay() {
		return 300000L;
	}

	/**
	 * Creates the HTTP executor on demand, so fetches can be queued even if no setup method has
	 * created it.
	 */
	public ExecutorService getHttpHandler() {
		if (mHttpSingalTaskExeService == null) {
			mHttpSingalTaskExeService = Executors.newSingleThreadExecutor();
		}
		return mHttpSingalTaskExeService;
	}

	/**
	 * May be null before init, trackProfileSend or checkInitNull.
	 */
	public ExecutorService getWorkHandler() {
		return mSingalTaskExeService;
	}

	/**
	 * Returns the empty string if getNewDid throws.
	 */
	String getDeviceId() {
		String deviceId = "";
		try {
			if (mDeviceInfo == null) {
				mDeviceInfo = new BaseDeviceInfo();
			}
			deviceId = mDeviceInfo.getNewDid();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return deviceId;
	}

	/**
	 * Same fallback as who in getBaseJson: the device id when there is no real account.
	 */
	String getAccountId() {
		if (mDeviceInfo == null) {
			mDeviceInfo = new BaseDeviceInfo();
		}
		return (mAccountId == null || mAccountId.equals("unknown")) ? mDeviceInfo
				.getNewDid() : mAccountId;
	}

	String getAppKey() {
		return mAppKey;
	}

	public String getChannelId() {
		return mChannelId;
	}

	/**
	 * Static, so it can run before the instance exists; the domain is applied only to an existing
	 * instance, otherwise mCurrentDomain stays unset until switchEnvironment runs.
	 */
	static void setEnvironment(ReYunSDK.Environment env) {
		mCurrentEnvironment = env;
		if (mInstance != null) {
			mInstance.switchEnvironment();
		}
	}

	/**
	 * Release gets its own https domain; Dev, Debug, Test and any other value share the test
	 * domain.
	 */
	void switchEnvironment() {
		if (mCurrentEnvironment == ReYunSDK.Environment.Dev) {
			mCurrentDomain = "http://api-data-test.vendor.example";
		} else if (mCurrentEnvironment == ReYunSDK.Environment.Debug) {
			mCurrentDomain = "http://api-data-test.vendor.example";
		} else if (mCurrentEnvironment == ReYunSDK.Environment.Release) {
			mCurrentDomain = "https://api-data.vendor.example";
		} else if (mCurrentEnvironment == ReYunSDK.Environment.Test) {
			mCurrentDomain = "http://api-data-test.vendor.example";
		} else {
			mCurrentDomain = "http://api-data-test.vendor.example";
		}
	}


	/**
	 * Three types have their own paths, and every other type, event batches included, goes to the
	 * upload path. The base is mCurrentDomain, which only switchEnvironment sets.
	 */
	String getUploadUrl(String type) {
		String url = mCurrentDomain;

		if (type.equals("fetchtime"))
			return url + "/stat/fetch_sys_time.do";
		if (type.equals("fetchpolicy"))
			return url + "/stat/fetch_report_policy.do";
		if (type.equals("checkwhite"))
			return url + "/stat/check_white.do";
		return url + "/stat/upload_data.do";
	}

	/**
	 * Reads the type saved by storePolicy, or imei when none is saved. getNewDid calls this on
	 * every call, so a newly saved type is used at once.
	 */
	public static String getIdType(Context context){
		SharedPreferences sp = context.getSharedPreferences("", 0);
		String idType = sp.getString("p_did_type", "imei");
		CommonUtil.logd("", "getIdType idType:"+idType);
		return idType;
	}
	
	/**
	 * Gathers and caches device identifiers through two provider-backed DeviceId readers, mDid and
	 * mDevice. It uses the outer mContext, so it is usable only after setup has set the context.
	 * The IMEI, IMEI list and MEID caches share one refresh throttle.
	 */
	private class BaseDeviceInfo {
		private String mVersionName;
		private String mDeviceID;
		private String mAndroidId;
		private String mApiDevice;
		private String mImei = null;
		private String newImei;
		private String mEids;
		private DeviceId mDevice = new DeviceId("content://cn.dradaria.provider.DeviceId", false);
		private String mImeis = null;
		private String mDidType = null;
		/**
		 * Count of full refreshes and time of the last one, shared by every IMEI-related getter.
		 */
		private int mGetDeviceTime = 0;
		private long mLastTime = 0;
		/**
		 * Cached only once non-empty, so an empty result is retried on the next call.
		 */
		private String mVaid = "";

		BaseDeviceInfo() {
		}

		/**
		 * Refreshes mDid on every call; nothing is cached.
		 */
		public String getOaid() {
			mDid.refresh(mContext, true, false);
			return mDid.getALTID();
		}

		public String getVersionName() {
			if (mVersionName == null) {
				mVersionName = CommonUtil.getVersionName(mContext, "unknown");
			}
			return mVersionName;
		}

		public String getDeviceModel() {
			return Build.MODEL;
		}

		/**
		 * Reads the saved type only while none is cached; getNewDid overwrites the cache on each
		 * call.
		 */
		public String getDeviceIdType(){
			if(TextUtils.isEmpty(mDidType)){
				mDidType = getIdType(mContext);
			}
			return mDidType;
		}
		
		public String getDeviceBrand() {
			return Build.BRAND;
		}

		public String getProviderAuthority() {
			return mDid.getProviderAuthority(mContext);
		}

		public boolean getHasProvider() {
			return mDid.hasProvider(mContext);
		}

		public String getApiDeviceId() {
			if (!TextUtils.isEmpty(mApiDevice))
				return mApiDevice;
			return mApiDevice = CommonUtil.getDeviceID(mContext, "");
		}

		/**
		 * Picks the device id by the saved type. For vaid it tries getRemoteRNDID then
		 * getLocalRNDID and falls through when both are empty. Next the IMEI data is refreshed
		 * fully if the IMEI list is empty and fewer than two refreshes happened, or if over 600000
		 * ms (10 min) passed. For udid it returns the UDID if non-empty. Otherwise the type
		 * becomes imei, and the result is mDid's new device id when an IMEI exists, else mDevice's
		 * id.
		 */
		public String getNewDid() {
			mDidType = getIdType(mContext);
			CommonUtil.logd(TAG, "getNewDid mDidType:"+mDidType);
			if("vaid".equals(mDidType)){
				mDid.refresh(mContext, true, false);
				String vaid = mDid.getRemoteRNDID();
				CommonUtil.logd(TAG, "getNewDid vaid:"+vaid);
				if(!TextUtils.isEmpty(vaid)){
					return vaid;
				}else{
					vaid = mDid.getLocalRNDID();
					CommonUtil.logd(TAG, "getNewDid getLocalRNDID vaid:"+vaid);
					if(!TextUtils.isEmpty(vaid)){
						return vaid;
					}
				}
			}
			long current = System.currentTimeMillis();
			// Example: with no IMEI list the first two calls refresh (mGetDeviceTime 0, then 1);
			// after that only the 10-minute rule applies. mLastTime starts at 0, so the very first
			// call always refreshes.
			if (((TextUtils.isEmpty(mImeis)) && (mGetDeviceTime <= 1))
					|| current - mLastTime > 10 * 60 * 1000) {
				mGetDeviceTime++;
				mLastTime = current;
				mDid.refresh(mContext, true, true);
				mImeis = mDid.getIMEIs();
				newImei = mDid.getImei(false);
				mEids = mDid.getMEIDs();
			} else {
				mDid.refresh(mContext, true, false);
			}
			if ("udid".equals(mDidType)) {
				String udid = mDid.getUDID();
				CommonUtil.logd(TAG, "getNewDid udid:"+udid);
				if(!TextUtils.isEmpty(udid)){
					return udid;
				}
			}
			// Set here so getDeviceIdType reports imei for both remaining results.
			mDidType = "imei";
			if (!TextUtils.isEmpty(mDid.getImei(false)))
				return mDid.getNewDeviceId();
			mDevice.refresh(mContext, true);
			return mDevice.getDeviceId();
		}

		/**
		 * Same throttle as getNewDid, keyed on newImei being empty; a refresh here also renews the
		 * IMEI list and MEIDs.
		 */
		public String getNewImei() {
			long current = System.currentTimeMillis();
			if (((TextUtils.isEmpty(newImei)) && (mGetDeviceTime <= 1))
					|| current - mLastTime > 10 * 60 * 1000) {
				mGetDeviceTime++;
				mLastTime = current;
				mDid.refresh(mContext, true, true);
				mImeis = mDid.getIMEIs();
				newImei = mDid.getImei(false);
				mEids = mDid.getMEIDs();
			}
			return newImei;
		}

		/**
		 * Same throttle, keyed on the IMEI list; returns the cached list, which may be null.
		 */
		public String getRemoteImeis() {
			long current = System.currentTimeMillis();
			if (((TextUtils.isEmpty(mImeis)) && (mGetDeviceTime <= 1))
					|| current - mLastTime > 10 * 60 * 1000) {
				mGetDeviceTime++;
				mLastTime = current;
				mDid.refresh(mContext, true, true);
				mImeis = mDid.getIMEIs();
				newImei = mDid.getImei(false);
				mEids = mDid.getMEIDs();
			}
			return mImeis;
		}

		public String getUdid() {
			mDid.refresh(mContext, true, false);
			return mDid.getUDID();
		}

		public String getAndroidid() {
			if (TextUtils.isEmpty(mAndroidId))
				mAndroidId = CommonUtil.getAndroidId(mContext);
			return TextUtils.isEmpty(mAndroidId) ? "unknown" : mAndroidId;
		}

		/**
		 * Same throttle, keyed on the MEID cache.
		 */
		public String getMeids() {
			long current = System.currentTimeMillis();
			if (((TextUtils.isEmpty(mEids)) && (mGetDeviceTime <= 1))
					|| current - mLastTime > 10 * 60 * 1000) {
				mGetDeviceTime++;
				mLastTime = current;
				mDid.refresh(mContext, true, true);
				mImeis = mDid.getIMEIs();
				newImei = mDid.getImei(false);
				mEids = mDid.getMEIDs();
			}
			return mEids;
		}

		/**
		 * Tries mDid, then a second reader with its own provider URI, first its remote and then
		 * its local value. Only a non-empty result is cached; an empty or null one is returned as
		 * is.
		 */
		public String getVaid() {
			if(!TextUtils.isEmpty(mVaid)) {
				return mVaid;
			}

			mDid.refresh(mContext, true, false);
			String vaid = mDid.getRemoteRNDID();
			if(TextUtils.isEmpty(vaid)) {
				com.dradaria.reyun.deviceid.DeviceId did = new com.dradaria.reyun.deviceid.DeviceId("content://cn.dradaria.provider.deviceid.dataid/vaid?mids&altoaid&udid", 1);
				did.refresh(mContext, true, false);
				vaid = did.getRemoteRNDID();
				CommonUtil.logd(TAG, "Config getVaid vaid:" + vaid);
				if(TextUtils.isEmpty(vaid)) {
					vaid = did.getLocalRNDID();
				}
			}

			if(!TextUtils.isEmpty(vaid)) {
				mVaid = vaid;
			}

			return vaid;
		}

		private static final String AES_KEY_STR_RELEASE = "";
		private static final String AES_IV_STR_RELEASE = "";

		private com.dradaria.reyun.deviceid.DeviceId mDid = new com.dradaria.reyun.deviceid.DeviceId("content://cn.dradaria.provider.deviceid.dataid/grndid?mids&altoaid&udid", 1);
	}

	/**
	 * Request parameters kept in a HashMap, so a repeated name keeps only its last value.
	 */
	public static class NubiaAPIParams {
		HashMap<String, String> map = new HashMap<String, String>();
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<String> values = new ArrayList<String>();

		public void AddParam(String name, String value) {
			map.put(name, value);
		}

		/**
		 * Joins URL-encoded name=value pairs with &, in HashMap iteration order, and removes the
		 * trailing &; an encoding exception is logged.
		 */
		@Override
		public String toString() {
			Set<String> keySet = map.keySet();
			StringBuilder params = new StringBuilder();
			for (String key : keySet) {
				try {
					params.append(URLEncoder.encode(key, "UTF-8"))
							.append("=")
							.append(URLEncoder.encode(map.get(key),
									"UTF-8")).append("&");
				} catch (Exception e) {
					CommonUtil.printStackTrace(e);
				}
			}
			if (params.length() > 0) {
				params.deleteCharAt(params.length() - 1);
			}
			return params.toString();
		}

		/**
		 * Sorts the names so the result does not depend on map order, then joins name=value pairs
		 * with no separators and passes the text to CommonUtil.checkSum. Example: {b=2, a=1} gives
		 * a=1b=2.
		 */
		public String sortParamsAndSha1() {
			Set<String> keySet = map.keySet();
			String[] keys = keySet.toArray(new String[keySet.size()]);
			Arrays.sort(keys);
			StringBuilder plainTextBuilder = new StringBuilder();
			for (String key : keys) {
				plainTextBuilder.append(key).append("=").append(map.get(key));
			}
			return CommonUtil.checkSum(plainTextBuilder.toString());
		}
	}

	/**
	 * One-shot listener that removes itself on the first fix. When mNetAnalyze is set it reports
	 * the first reverse-geocoded address, else a null address; no address or a geocoder
	 * IOException also gives null. Without a callback the fix is dropped.
	 */
	LocationListener mNetLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			mLocationManager.removeUpdates(mNetLocationListener);
			if (mNetCallback == null) {
				return;
			}
			if (location == null) {
				mNetCallback.locationResult(location, null);
			} else {
				if (mNetAnalyze) {
					try {
						List<Address> addresses = mGeocoder.getFromLocation(
								location.getLatitude(),
								location.getLongitude(), 1);
						if (addresses != null && addresses.size() > 0) {
							mNetCallback.locationResult(location,
									addresses.get(0));
						} else {
							mNetCallback.locationResult(location, null);
						}
					} catch (IOException e) {
						e.printStackTrace();
						mNetCallback.locationResult(location, null);
					}
				} else {
					mNetCallback.locationResult(location, null);
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * GPS twin of mNetLocationListener, using mGpsCallback and mGpsAnalyze.
	 */
	LocationListener mGpsLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			mLocationManager.removeUpdates(mGpsLocationListener);
			if (mGpsCallback == null) {
				return;
			}
			if (location == null) {
				mGpsCallback.locationResult(location, null);
			} else {
				if (mGpsAnalyze) {
					try {
						List<Address> addresses = mGeocoder.getFromLocation(
								location.getLatitude(),
								location.getLongitude(), 1);
						if (addresses != null && addresses.size() > 0) {
							mGpsCallback.locationResult(location,
									addresses.get(0));
						} else {
							mGpsCallback.locationResult(location, null);
						}
					} catch (IOException e) {
						e.printStackTrace();
						mGpsCallback.locationResult(location, null);
					}
				} else {
					mGpsCallback.locationResult(location, null);
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Reads the user_experience_plan system setting by reflection on
	 * Settings.System.getInt(ContentResolver, String), where 0 means off. The method is static, so
	 * the cls receiver is ignored. When the setting is missing, getInt throws, the exception
	 * arrives as InvocationTargetException, and the result stays true.
	 */
	boolean getNubiaUserExperiencePlan() {
		boolean result = true;
		try {
			Class<?> cls = Class.forName("android.provider.Settings$System");
			Method method = cls.getDeclaredMethod("getInt", ContentResolver.class, String.class);
			boolean plan = (Integer) method.invoke(cls, mContext.getContentResolver(), "user_experience_plan") == 0 ? false : true;
			result = plan;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Switch bit 2; unlike bit 1 it is never forced by send-by-self.
	 */
	boolean isSdkUpload() {
		return ReYunSDKManager.hasSwitch(2);
	}
	
	/**
	 * Switch bit 4, with the same plain mask test.
	 */
	boolean isCcUpload() {
		return ReYunSDKManager.hasSwitch(4);
	}

	public int getPostBatchCount() {
		return sPostBatchCount;
	}
	
	public int getPostBatchInterval() {
		return sPostBatchInterval;
	}
	
	/**
	 * Changes memory only; storePolicy must run for the value to survive a restart.
	 */
	void setPostBatchCount(int count) {
		sPostBatchCount = count;
	}

	void setPostBatchInterval(int time) {
		sPostBatchInterval = time;
	}

	public String getmDeviceIdType() {
		return mDeviceIdType;
	}

	/**
	 * getIdType and BaseDeviceInfo see the new type only after storePolicy saves it.
	 */
	public void setmDeviceIdType(String deviceid) {
		mDeviceIdType = deviceid;
	}
}
