/*
 * Holds a DevInfo built from device identity with the fixed value 1.2, plus version, status and
 * correlator kept aside.
 */
package com.talletia.dlreport;

import com.talletia.zdm.mos.std.devinfo.DevInfo;

import java.util.HashMap;

public class MyDevInfo {

	private DevInfo devInfo;
	private String version;
	private String status;
	private String corr;

	public MyDevInfo(String imei, String manufacturer, String model,
			String language, String version, String status, String corr) {
		devInfo = new DevInfo(imei, manufacturer, model, "1.2", language);
		this.version = version;
		this.status = status;
		this.corr = corr;
	}

	/**
	 * true attaches those three as ./DevInfo/Ext/InnerV, Correlator and ErrCode on the same
	 * object, which keeps them on later calls; false returns it as is.
	 */
	public DevInfo getDevInfo(boolean isDevInfo) {
		if (isDevInfo) {
			HashMap<String, Object> ex = new HashMap<String, Object>();
			ex.put("./DevInfo/Ext/InnerV", version);
			ex.put("./DevInfo/Ext/Correlator", corr);
			ex.put("./DevInfo/Ext/ErrCode", status);
			devInfo.setEx(ex);
		}

		return devInfo;
	}

}
