/*
 * Maps description keys to actions that each constant performs on an AppDescription.
 * put2JSONObject passes control to the constant's own putVaulefromDevice only when its string
 * argument equals READ_DEVICE, and otherwise throws. APPNAME, VERSIONNAME and DEVICE leave the
 * description untouched.
 */
package com.talletia.statistics.sdk.update;

enum AppDescriptionKey {

	APPNAME("appName") {
		@Override
		public void putVaulefromDevice(AppDescription description) {
		}
	},
	COUNTRY("country") {
		@Override
		public void putVaulefromDevice(AppDescription description) {
			getKey();
			throw null;
		}
	},
	OPERATOR("operator") {
		@Override
		public void putVaulefromDevice(AppDescription description) {
			getKey();
			throw null;
		}
	},
	VERSIONNAME("versionName") {
		@Override
		public void putVaulefromDevice(AppDescription description) {
		}
	},
	DEVICE("device") {
		@Override
		public void putVaulefromDevice(AppDescription description) {
		}
	};
	public static final String READ_DEVICE = "***";
	private String key;

	AppDescriptionKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return this.key;
	}

	public void put2JSONObject(AppDescription description, String json) {
		// equals is called on the constant, so a null json takes the throwing branch instead of
		// failing inside equals.
		if(!READ_DEVICE.equals(json)){
			throw null;
		}
		putVaulefromDevice(description);
	}

	/**
	 * Each constant provides its own body; the enum has no shared default.
	 */
	public abstract void putVaulefromDevice(
			AppDescription description);
	
}
