package com.dradaria.reyun.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The device id kept by the system's device-id provider (first row, column "deviceid"), with the
 * Android id in its place when the provider is absent.
 */
public class DeviceId {

	private final Uri mUri;
	private final boolean mCache;
	private String mDeviceId;

	public DeviceId(String uri, boolean cache) {
		mUri = Uri.parse(uri);
		mCache = cache;
	}

	public void refresh(Context context, boolean force) {
		if (!force && mCache && !TextUtils.isEmpty(mDeviceId)) {
			return;
		}
		String id = null;
		try (Cursor c = context.getContentResolver().query(mUri, null, null, null, null)) {
			if (c != null && c.moveToFirst() && c.getColumnIndex("deviceid") >= 0) {
				id = c.getString(c.getColumnIndex("deviceid"));
			}
		} catch (Exception e) {
			CommonUtil.logi(ReYunConst.TAG, "DeviceId provider: " + e);
		}
		mDeviceId = TextUtils.isEmpty(id) ? CommonUtil.getDeviceID(context, "") : id;
	}

	public String getDeviceId() {
		return mDeviceId;
	}
}
