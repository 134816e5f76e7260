/*
 * Turns an update description string into shared state. Target version, release notes, mandatory
 * time, build date, confirm message, tips and controllers sit in static fields, while the backup,
 * Wi-Fi-only, SD-card and share-URL values are stored through AndroidConfiguration.
 * splidDDdescription first tries the keyed format read by DDParserUtil.handleKey and falls back to
 * a slash or angle-bracket legacy format only when no key is found. getMandatoryUpdateTime turns
 * the parsed time into a cached minute value, and the controller getters create default
 * controllers when parsing left none. clearAllFlag resets the parsed fields, the three boolean
 * flags and the controllers.
 */
package com.talletia.zdm.protocol.dm.util;

import android.content.Context;
import android.text.TextUtils;

import com.talletia.zdm.protocol.dm.configuration.AndroidConfiguration;
import com.talletia.zdm.protocol.dm.util.ddparser.DDParserUtil;
import com.talletia.zdm.protocol.dm.util.ddparser.PostInstallController;
import com.talletia.zdm.protocol.dm.util.ddparser.UserDelayDownloadController;
import com.talletia.zdm.protocol.dm.util.ddparser.UserDelayInstallController;
import com.talletia.zdm.protocol.dm.util.ddparser.UserDownloadNetController;
import com.talletia.zdm.protocol.dm.util.ddparser.UserDownloadingController;
import com.talletia.zdm.protocol.dm.util.ddparser.UserInterfaceController;
import com.talletia.zdm.util.logger.Log;

import java.util.Objects;

public class ParseDDdescription {

	/**
	 * Legacy keys are matched case-insensitively; the backup, Wi-Fi, SD-card, share-URL and
	 * mandatory-time names also serve as AndroidConfiguration keys.
	 */
	private final static String KEY_TARGET_VERSION = "TargetVersion";
	private final static String KEY_RELEASENOTES = "ReleaseNotes";
	private final static String KEY_MANDATORY_TIME = "MandatoryTime";
	private final static String KEY_NEEDBACKUP = "NeedBackUp";
	private static final String KEY_WIFINONLY = "WifiOnly";
	private final static String KEY_SDCardPKG = "SDCardPKG";
	private final static String KEY_ROBUILDDATE = "RoBuildDate";
	private final static String KEY_SHARE_URL = "ShareUrl";
	private final static String KEY_DCONFIRM_Msg = "DConfirmMsg";
	private static final String KEY_COMMON_TIPS = "CommonTips";
	private static final String KEY_CACHE_SPACE = "CacheSpace";
	private static final String KEY_USER_SERCURTY_CHECK = "CheckUserSercurty";

	private static final String LOG_TAG = "ParseDDdescription";

	/**
	 * Context from the first getInstance call, used for every AndroidConfiguration access.
	 */
	private Context context;

	private static String sTargetVersion = "";
	private static String sReleaseNotes = "";
	private static String sMandatoryTime = "";
	private static String sRoBuildDate;
	private static String dConfirmMsg;
	private static UserDownloadNetController netController;
	private static UserDownloadingController downloadingController;
	private static UserDelayDownloadController delayDownloadController;
	private static UserDelayInstallController delayInstallController;
	private static UserInterfaceController uiController;
	private static PostInstallController postInstallController;
	private static String commonTips = "";

	/**
	 * Only one instance is made, but the parsed values are static, so the static getters read them
	 * without an instance.
	 */
	private static ParseDDdescription mParseDD;

	/**
	 * The context of the first call is kept; contexts passed later are ignored.
	 */
	public static ParseDDdescription getInstance(Context context) {
		Log.debug(LOG_TAG, "BatteryMonitorReceiver getInstance() ");
		if (mParseDD == null) {
			mParseDD = new ParseDDdescription(context);
		}
		return mParseDD;
	}

	private ParseDDdescription(Context context) {
		this.context = context;
		initKeyStatus();
	}

	/**
	 * Runs once, from the constructor; unlike clearAllFlag it leaves the SD-card flag and the
	 * delay-install count alone.
	 */
	private void initKeyStatus() {
		setsTargetVersion("");
		setsReleaseNotes("");
		setsRoBuildDate("");
		setsMandatoryTime("");
		commonTips = "";
		netController = null;
		downloadingController = null;
		delayDownloadController = null;
		delayInstallController = null;
		uiController = null;
		postInstallController = null;
		AndroidConfiguration.getInstance(context).putBoolean(KEY_NEEDBACKUP,
				false);
		AndroidConfiguration.getInstance(context).putBoolean(KEY_WIFINONLY,
				false);
	}

	/**
	 * True only for the text "Immediately" in any case; "02:00", an empty or a null value give
	 * false.
	 */
	public static boolean isMandatoryImmediatelyUpdate() {
		String sTime = getsMandatoryTime();
		if (sTime != null && !Objects.equals(sTime, "")) {
			if (sTime.compareToIgnoreCase("Immediately") == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns a minute value and caches it under key_mandatoryupdate_time; malformed text returns
	 * -1 without caching, and non-numeric hour or minute parts throw NumberFormatException.
	 */
	public int getMandatoryUpdateTime() {
		AndroidConfiguration aConfig = AndroidConfiguration.getInstance(context);
		String sTime = getsMandatoryTime();
		int startMinute = 0;
		int endMinute = 0;

		// A stored positive value wins, so a random pick is made once and reused; a stored 0
		// counts as absent and is recalculated.
		int t = aConfig.loadIntKey("key_mandatoryupdate_time", 0);
		if (t > 0) {
			return t;
		}
		if (sTime != null && !Objects.equals(sTime, "")) {
			if (sTime.contains("-")) {
				String[] time = sTime.split("-");
				// Both halves need a colon, so "2-4" returns -1.
				if (time.length < 2 || !time[0].contains(":") || !time[1].contains(":")) {
					return -1;
				}
				time[0] = time[0].trim();
				int colonIndex = time[0].indexOf(":");
				// Hours times 60 plus minutes: " 01:30" trims to "01:30" and gives 90.
				startMinute = Integer.parseInt(time[0].substring(0, colonIndex)) * 60;
				int minutes = Integer.parseInt(time[0].substring(colonIndex + 1));
				startMinute += minutes;

				time[1] = time[1].trim();
				colonIndex = time[1].indexOf(":");
				endMinute = Integer.parseInt(time[1].substring(0, colonIndex)) * 60;
				minutes = Integer.parseInt(time[1].substring(colonIndex + 1));
				endMinute += minutes;
				Log.debug(LOG_TAG, "startMinute =" + startMinute + "  endMinute = " + endMinute);
				// Random minute from start up to but not including end: "01:30-03:00" gives 90
				// plus 0 to 89, so 90 to 179; an end before the start makes the offset negative.
				t = startMinute + (int) (Math.random() * (endMinute - startMinute));
				aConfig.saveIntKey("key_mandatoryupdate_time", t);
				return t;
			} else if (!sTime.contains("-") && sTime.contains(":")) {
				sTime = sTime.trim();
				int colonIndex = sTime.indexOf(":");
				startMinute = Integer.parseInt(sTime.substring(0, colonIndex)) * 60;
				int minutes = Integer.parseInt(sTime.substring(colonIndex + 1));
				startMinute += minutes;
				Log.debug(LOG_TAG, "startMinute =" + startMinute);
				aConfig.saveIntKey("key_mandatoryupdate_time", startMinute);
				return startMinute;
			} else {
				return -1;
			}
		} else {// 默认2-4小时随机下载
			// With no time given, 120 plus 0 to 119 gives 120 to 239.
			int random = 120;
			t = (int) (Math.random() * random);
			t += 120;
			aConfig.saveIntKey("key_mandatoryupdate_time", t);
			return t;
		}
	}

	/**
	 * Null or empty input returns without touching the earlier state.
	 */
	public void splidDDdescription(String description) {
		if (description == null || "".equals(description)) {
			return;
		}

		// Even when this returns false it has already reset the release notes, target version and
		// mandatory time to "" and rebuilt four controllers, so the legacy parsing below starts
		// from cleared values.
		if (handeDDWithNewPattern(description)) {
			Log.debug(LOG_TAG, "splidDDdescription sTargetVersion=" + getsTargetVersion());
			Log.debug(LOG_TAG, "splidDDdescription sReleaseNotes=" + getsReleaseNotes(true));
			Log.debug(LOG_TAG, "splidDDdescription sMandatoryTime=" + getsMandatoryTime());
			return;
		}

		String description_split[] = null;

		// Exactly three slash parts with no colon are positional: "1.2/Fixes/Immediately" sets
		// version, notes and time, and the loop below then finds no colon and changes nothing.
		if (description.contains("/") || description.contains("<")) {
			description_split = description.split("/");
			if (description_split.length == 3) {
				if (!description.contains(":")) {
					setsTargetVersion(description_split[0]);
					setsReleaseNotes(description_split[1]);
					setsMandatoryTime(description_split[2]);
				}
			}
		} else {
			// Text without '/' or '<' is taken whole as release notes, except "0", which sets
			// nothing.
			if (!"0".equalsIgnoreCase(description)) {
				setsReleaseNotes(description);
			}
			return;
		}

		// "<TargetVersion>1.2<ReleaseNotes>Fix" becomes "<TargetVersion:1.2<ReleaseNotes:Fix" and
		// splits into "", "TargetVersion:1.2" and "ReleaseNotes:Fix"; the empty first piece has no
		// colon and is skipped.
		if (description.contains("<") && description.contains(">")) {
			description = description.replace(">", ":");
			description_split = description.split("<");
		}

		for (final String keyvalue : description_split) {
			Log.debug(LOG_TAG, "splidDDdescription:" + keyvalue);
			// 根据第一个分割符分割
			String newkeyvalue = keyvalue.trim();
			// Only the first colon splits, so "MandatoryTime:02:00-04:00" gives key MandatoryTime
			// and value "02:00-04:00".
			int index = newkeyvalue.indexOf(":");

			if (-1 != index) {
				String key = newkeyvalue.substring(0, index);
				String value = newkeyvalue.substring(index + 1);
				if (key.equalsIgnoreCase(KEY_TARGET_VERSION)) {
					setsTargetVersion(value);
				} else if (key.equalsIgnoreCase(KEY_RELEASENOTES)) {
					// Turns the two characters backslash and n into a real line break.
					if (value.contains("\\n")) {
						value = value.replace("\\n", "\n");
					}
					setsReleaseNotes(value);
				} else if (key.equalsIgnoreCase(KEY_MANDATORY_TIME)) {
					setsMandatoryTime(value);
				} else if (key.equalsIgnoreCase(KEY_NEEDBACKUP)) {
					// Flags are only raised here; any value other than true keeps the stored flag,
					// which initKeyStatus or clearAllFlag is left to reset.
					if ("True".equalsIgnoreCase(value)) {
						AndroidConfiguration.getInstance(context).putBoolean(
								KEY_NEEDBACKUP, true);
					}
				} else if (key.equalsIgnoreCase(KEY_WIFINONLY)) {

					if ("true".equalsIgnoreCase(value)) {
						AndroidConfiguration.getInstance(context).putBoolean(
								KEY_WIFINONLY, true);
					}
				} else if (key.equalsIgnoreCase(KEY_SDCardPKG)) {
					if ("True".equalsIgnoreCase(value)) {
						AndroidConfiguration.getInstance(context).putBoolean(
								KEY_SDCardPKG, true);
					}
				} else if (key.equalsIgnoreCase(KEY_ROBUILDDATE)) {
					setsRoBuildDate(value);
				} else if (key.equalsIgnoreCase(KEY_SHARE_URL)) {
					setShareUrl(value);
				}
			}
		}
		Log.debug(LOG_TAG, "splidDDdescription sTargetVersion=" + getsTargetVersion());
		Log.debug(LOG_TAG, "splidDDdescription sReleaseNotes=" + getsReleaseNotes(true));
		Log.debug(LOG_TAG, "splidDDdescription sMandatoryTime=" + getsMandatoryTime());
		Log.debug(LOG_TAG, "splidDDdescription KEY_SDCardPKG=" + isSDCardPKG());
	}

	/**
	 * Returns true if any key it looks up is present. Notes, version and mandatory time become ""
	 * when absent, while the other stored values keep their earlier contents.
	 */
	private boolean handeDDWithNewPattern(String description) {

		boolean result = false;

		String releaseNotes = DDParserUtil.handleKey(KEY_RELEASENOTES, description);
		if (releaseNotes != null) {
			setsReleaseNotes(releaseNotes);
			result = true;
		} else {
			setsReleaseNotes("");
		}

		String targetVersion = DDParserUtil.handleKey(KEY_TARGET_VERSION, description);
		if (targetVersion != null) {
			setsTargetVersion(targetVersion);
			result = true;
		} else {
			setsTargetVersion("");
		}

		String mandatoryTime = DDParserUtil.handleKey(KEY_MANDATORY_TIME, description);
		if (mandatoryTime != null) {
			setsMandatoryTime(mandatoryTime);
			result = true;
		} else {
			setsMandatoryTime("");
		}

		String needBackUp = DDParserUtil.handleKey(KEY_NEEDBACKUP, description);
		if (needBackUp != null) {
			if ("True".equalsIgnoreCase(needBackUp)) {
				AndroidConfiguration.getInstance(context).putBoolean(
						KEY_NEEDBACKUP, true);
			}
			result = true;
		}

		String wifionly = DDParserUtil.handleKey(KEY_WIFINONLY, description);
		if (wifionly != null) {
			if ("true".equalsIgnoreCase(wifionly)) {
				AndroidConfiguration.getInstance(context).putBoolean(
						KEY_WIFINONLY, true);
			}
			result = true;
		}

		String sdCardPKG = DDParserUtil.handleKey(KEY_SDCardPKG, description);
		if (sdCardPKG != null) {
			if ("True".equalsIgnoreCase(sdCardPKG)) {
				AndroidConfiguration.getInstance(context).putBoolean(
						KEY_SDCardPKG, true);
			}
			result = true;
		}

		String roBuildDate = DDParserUtil.handleKey(KEY_ROBUILDDATE, description);
		if (roBuildDate != null) {
			setsRoBuildDate(roBuildDate);
			result = true;
		}

		String shareUrl = DDParserUtil.handleKey(KEY_SHARE_URL, description);
		if (shareUrl != null) {
			setShareUrl(shareUrl);
			result = true;
		}

		String dcomfirm = DDParserUtil.handleKey(KEY_DCONFIRM_Msg, description);
		if (dcomfirm != null) {
			setdConfirmMsg(dcomfirm);
			result = true;
		}

		String tips = DDParserUtil.handleKey(KEY_COMMON_TIPS, description);
		if (tips != null) {
			commonTips = tips;
			result = true;
		}

		// Present controller keys replace the controller; absent ones keep the previous controller
		// or null.
		String downControl = DDParserUtil.handleKey("DownloadControl", description);
		if (downControl != null) {
			downloadingController = new UserDownloadingController(downControl);
			result = true;
		}

		String netCtr = DDParserUtil.handleKey(UserDownloadNetController.KEY, description);
		if (netCtr != null) {
			netController = new UserDownloadNetController(netCtr);
			result = true;
		}

		// These two keys are not stored; their presence alone makes the description count as
		// keyed.
		String space = DDParserUtil.handleKey(KEY_CACHE_SPACE, description);
		if (space != null) {
			result = true;
		}

		String checkSercurty = DDParserUtil.handleKey(KEY_USER_SERCURTY_CHECK, description);
		if (checkSercurty != null) {
			result = true;
		}

		// 默认初始化
		delayDownloadController = new UserDelayDownloadController(description);
		// Like the delay-download controller just before, these are rebuilt on every call whatever
		// the result, each constructed from the whole description.
		delayInstallController = new UserDelayInstallController(description);
		uiController = new UserInterfaceController(description);
		postInstallController = new PostInstallController(description);
		Log.debug(LOG_TAG, "handeDDWithNewPattern result=" + result);
		return result;
	}

	public static String getsTargetVersion() {
		return sTargetVersion;
	}

	public static void setsTargetVersion(String sTargetVersion) {
		ParseDDdescription.sTargetVersion = sTargetVersion;
	}

	private static String getsMandatoryTime() {
		return sMandatoryTime;
	}

	/**
	 * Also saves the time to AndroidConfiguration, so this needs the context and is not static;
	 * the getter reads only the static field.
	 */
	private void setsMandatoryTime(String sMandatoryTime) {
		ParseDDdescription.sMandatoryTime = sMandatoryTime;
		AndroidConfiguration.getInstance(context).saveStringKey(KEY_MANDATORY_TIME, sMandatoryTime);
	}

	public static String getsRoBuildDate() {
		return sRoBuildDate;
	}

	private static void setsRoBuildDate(String sRoBuildDate) {
		ParseDDdescription.sRoBuildDate = sRoBuildDate;
	}

	/**
	 * With isFull the tips are appended: notes "Fix." and tips " Reboot." give "Fix. Reboot.";
	 * empty notes give the tips alone. Without isFull the raw notes are returned.
	 */
	public static String getsReleaseNotes(boolean isFull) {
		String notes = "";
		if (isFull) {
			if (!TextUtils.isEmpty(sReleaseNotes)) {
				notes = sReleaseNotes + commonTips;
			} else if (!TextUtils.isEmpty(commonTips)) {
				notes = commonTips;
			}
		} else {
			notes = sReleaseNotes;
		}
		return notes;
	}

	public static void setsReleaseNotes(String s) {
		sReleaseNotes = s;
	}


	public boolean isNeedBackUp() {
		return AndroidConfiguration.getInstance(context).getBoolean(
				KEY_NEEDBACKUP);
	}

	public void setNeedBackUp(boolean s) {
		AndroidConfiguration.getInstance(context).putBoolean(KEY_NEEDBACKUP, s);
	}

	public boolean isWifiOnly() {
		// Either the stored flag or the net controller can require Wi-Fi; the getter creates a
		// default controller if none was parsed.
		return AndroidConfiguration.getInstance(context).getBoolean(KEY_WIFINONLY) || getUserDownloadNetController().isWifiOnly();
	}

	private void setWifiOnly(boolean s) {
		AndroidConfiguration.getInstance(context).putBoolean(KEY_WIFINONLY, s);
	}
	

	public boolean isSDCardPKG() {
		return AndroidConfiguration.getInstance(context).getBoolean(
				KEY_SDCardPKG);
	}

	private void setSDCardPKG(boolean s) {
		AndroidConfiguration.getInstance(context).putBoolean(KEY_SDCardPKG, s);
	}

	/**
	 * Stored only in AndroidConfiguration; neither initKeyStatus nor clearAllFlag clears it.
	 */
	public void setShareUrl(String shareUrl) {
		
		AndroidConfiguration.getInstance(context).putString(KEY_SHARE_URL, shareUrl);
	}

	public String getShareUrl() {
		return AndroidConfiguration.getInstance(context).getString(KEY_SHARE_URL);
	}
	public static String getdConfirmMsg() {
		return dConfirmMsg;
	}

	private static void setdConfirmMsg(String msg) {
		dConfirmMsg = msg;
	}

	/**
	 * Each of these getters keeps the default controller it creates, so later calls return the
	 * same object until a parse or clearAllFlag replaces it.
	 */
	public static UserDownloadingController getUserDownloadingController() {
		if (downloadingController == null) {
			downloadingController = new UserDownloadingController();
		}
		return downloadingController;
	}

	public static UserDownloadNetController getUserDownloadNetController() {
		if (netController == null) {
			netController = new UserDownloadNetController();
		}
		return netController;
	}

	public static UserDelayDownloadController getUserDelayDownloadController() {
		if (delayDownloadController == null) {
			delayDownloadController = new UserDelayDownloadController();
		}
		return delayDownloadController;
	}

	public static UserDelayInstallController getUserDelayInstallController() {
		if (delayInstallController == null) {
			delayInstallController = new UserDelayInstallController();
		}
		return delayInstallController;
	}

	public static UserInterfaceController getUiController() {
		if (uiController == null) {
			uiController = new UserInterfaceController();
		}
		return uiController;
	}

	public static PostInstallController getPostInstallController() {
		if (postInstallController == null) {
			postInstallController = new PostInstallController();
		}
		return postInstallController;
	}

	/**
	 * Leaves the share URL and the cached key_mandatoryupdate_time in place.
	 */
	public void clearAllFlag() {
		setsTargetVersion("");
		setsRoBuildDate("");
		setsReleaseNotes("");
		setsMandatoryTime("");
		setNeedBackUp(false);
		setWifiOnly(false);
		setSDCardPKG(false);
		setdConfirmMsg(null);
		commonTips = "";
		netController = null;
		downloadingController = null;
		delayDownloadController = null;
		// The delay count is reset through the controller before it is dropped; if none exists,
		// the getter makes a default one just for this call.
		getUserDelayInstallController().setPresentDelayTimes(
				AndroidConfiguration.getInstance(context), 0);
		delayInstallController = null;
		uiController = null;
		postInstallController = null;

	}
}
