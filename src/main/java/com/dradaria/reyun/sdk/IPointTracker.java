package com.dradaria.reyun.sdk;

import org.json.JSONObject;

/**
 * Stores and uploads the events that ReYunSDKManager builds.
 */
public interface IPointTracker {

	void track(String eventName, JSONObject eventData);

	void track(String eventName, JSONObject eventData, boolean isImmediately);

	void release();
}
