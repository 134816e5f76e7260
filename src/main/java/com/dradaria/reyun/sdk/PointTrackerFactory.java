/*
 * Returns a new ReYunPointTracker bound to the given manager.
 */
package com.dradaria.reyun.sdk;

/**
 * create a new IPointTracker
 */
public class PointTrackerFactory {
	public static IPointTracker getDefaultPointTracker(ReYunSDKManager manager){
		return new ReYunPointTracker(manager);
	}
}
