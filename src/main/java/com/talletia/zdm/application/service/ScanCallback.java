/*
 * Receives the outcome of a BluetoothScanner address search.
 */
package com.talletia.zdm.application.service;

public interface ScanCallback {
	void onFound();

	void onFailed();
}
