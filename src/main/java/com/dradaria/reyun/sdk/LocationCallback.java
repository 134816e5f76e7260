package com.dradaria.reyun.sdk;

import android.location.Address;
import android.location.Location;

/**
 * Receives the location asked for by getNLPLocation or getGpsLocation; address is null when it was
 * not resolved.
 */
public interface LocationCallback {
	void locationResult(Location location, Address address);
}
