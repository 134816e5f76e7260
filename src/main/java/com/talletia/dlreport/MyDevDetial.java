/*
 * DevDetail with every field fixed except the software version passed by the caller.
 */
package com.talletia.dlreport;

import com.talletia.zdm.mos.std.devdetail.DevDetail;

public class MyDevDetial extends DevDetail {
 
	public MyDevDetial(String version) {
		super("16", "255", "32", "Device", "manufacturer", "", version, "",
				"true");
	}

}
