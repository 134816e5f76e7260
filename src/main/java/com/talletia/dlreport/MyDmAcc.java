/*
 * DMAccount with fixed server and client names and authentication settings; only the server
 * address and port come from the caller, and serialize writes nothing.
 */
package com.talletia.dlreport;

import com.talletia.zdm.engine.tree.visit.TreePerformable;
import com.talletia.zdm.engine.util.Base64;
import com.talletia.zdm.mos.std.dmacc.DMAccount;

public class MyDmAcc extends DMAccount {

	public MyDmAcc(String address, int port) {
		super(address, "URI", port, "DMSERVER", "dmclient", "SERVER_PASSWORD", Base64.decode("MTIzNA=="),
				"DMSERVER", "DMSERVER", Base64.decode("MTIzNA=="), "syncml:auth-basic", "DM Server",
				"HMAC", "HMAC");
	}

	@Override
	public void serialize(TreePerformable treePerformable) {

	}
}
