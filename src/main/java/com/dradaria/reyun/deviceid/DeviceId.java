/*
 * Reads device ids from a content provider given by uri, keeping the first row's columns in
 * mValues by column name. A random id is also made once per type and stored locally in preferences
 * "deviceid_<type>". refresh must run before the getters; until then they return null.
 */
package com.dradaria.reyun.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.UUID;

/**
 * The ids that the system's device-id provider gives (first row of the uri: columns imeis, imei,
 * meids, udid, altoaid, rndid), plus a random id kept locally.
 */
public class DeviceId {

	private final Uri mUri;
	private final int mType;
	/**
	 * The column values from the last successful read, keyed by column name.
	 */
	private final HashMap<String, String> mValues = new HashMap<String, String>();
	private String mLocalRndid;

	public DeviceId(String uri, int type) {
		mUri = Uri.parse(uri);
		mType = type;
	}

	/** Reads the provider again when force is set or nothing was read; withImei keeps the phone ids. */
	public void refresh(Context context, boolean force, boolean withImei) {
		// The local id is read or made only once per instance, and on every refresh path, even
		// when the provider is missing.
		if (mLocalRndid == null) {
			SharedPreferences sp = context.getSharedPreferences("deviceid_" + mType, 0);
			mLocalRndid = sp.getString("rndid", null);
			if (mLocalRndid == null) {
				mLocalRndid = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString("rndid", mLocalRndid).apply();
			}
		}
		// A non-empty cache is reused unless force is set. An empty result is read again on the
		// next call.
		if (!force && !mValues.isEmpty()) {
			return;
		}
		// The cache is cleared before the provider check, so a missing provider leaves every
		// getter except getLocalRNDID returning null.
		mValues.clear();
		if (!hasProvider(context)) {
			return;
		}
		try (Cursor c = context.getContentResolver().query(mUri, null, null, null, null)) {
			if (c != null && c.moveToFirst()) {
				for (int i = 0; i < c.getColumnCount(); i++) {
					String name = c.getColumnName(i);
					// Without withImei, columns starting with "imei" or "meid" (imeis, imei,
					// meids) are skipped, so getImei and getIMEIs give null.
					if (withImei || !(name.startsWith("imei") || name.startsWith("meid"))) {
						mValues.put(name, c.getString(i));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean hasProvider(Context context) {
		return resolve(context) != null;
	}

	public String getProviderAuthority(Context context) {
		ProviderInfo pi = resolve(context);
		return pi == null ? null : pi.authority;
	}

	private ProviderInfo resolve(Context context) {
		String authority = mUri.getAuthority();
		return authority == null ? null : context.getPackageManager().resolveContentProvider(authority, 0);
	}

	public String getIMEIs() {
		return mValues.get("imeis");
	}

	public String getImei(boolean fromImeis) {
		String imei = mValues.get("imei");
		// With fromImeis, an empty imei falls back to the first entry of imeis: "a,b" gives "a".
		if (fromImeis && TextUtils.isEmpty(imei) && !TextUtils.isEmpty(getIMEIs())) {
			imei = getIMEIs().split(",")[0];
		}
		return imei;
	}

	public String getMEIDs() {
		return mValues.get("meids");
	}

	public String getUDID() {
		return mValues.get("udid");
	}

	public String getALTID() {
		return mValues.get("altoaid");
	}

	public String getRemoteRNDID() {
		return mValues.get("rndid");
	}

	public String getLocalRNDID() {
		return mLocalRndid;
	}

	public String getNewDeviceId() {
		return getImei(true);
	}
}
