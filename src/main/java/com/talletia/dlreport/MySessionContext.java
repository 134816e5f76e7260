/*
 * SessionContext for a one-off report, built from the given account, device info and detail with a
 * new SecurityOfficer. Its configuration agent stores nothing: loads return an empty byte array or
 * null, flag and number reads give false or 0, saves and removes do nothing, and commit returns
 * false. serialize and deserialize are empty, so no session state is written or restored.
 * getIsCISession always answers true.
 */
package com.talletia.dlreport;

import com.talletia.zdm.engine.configuration.Configuration;
import com.talletia.zdm.engine.security.SecurityOfficer;
import com.talletia.zdm.engine.session.SessionContext;
import com.talletia.zdm.mos.std.devdetail.DevDetail;
import com.talletia.zdm.mos.std.devinfo.DevInfo;
import com.talletia.zdm.mos.std.dmacc.DMAccount;

public class MySessionContext extends SessionContext {

	public MySessionContext(DMAccount dmAcc,DevInfo devInfo,DevDetail devDetail) {
		// The agent is set right after super, so it is in place before the context reaches a
		// session.
		super(null, dmAcc, devInfo, devDetail, new SecurityOfficer());

		// 设置数据持久化
		setConfigurationAgent(new Configuration() {
			@Override
			protected byte[] loadByteArrayKey(String arg0, byte[] arg1) {
				return new byte[0];
			}

			@Override
			protected void remove(String arg0) {

			}

			@Override
			protected void saveByteArrayKey(String arg0, byte[] arg1) {

			}

			@Override
			protected void saveKey(String arg0, String arg1) {

			}

			// 以下是默认方法
			@Override
			protected boolean commit() {
				return false;
			}

			@Override
			protected boolean getBoolean(String arg0) {
				return false;
			}

			@Override
			protected int getInt(String arg0) {
				return 0;
			}

			@Override
			protected String getString(String arg0) {
				return null;
			}

			@Override
			protected String loadKey(String arg0) {
				return null;
			}

			@Override
			protected void putBoolean(String arg0, Boolean arg1) {

			}

			@Override
			protected void putInt(String arg0, int arg1) {

			}

			@Override
			protected void putString(String arg0, String arg1) {

			}
		});
	}

	@Override
	public DMAccount getDmAcc() {
		return super.getDmAcc();
	}

	@Override
	public DevInfo getDevInfo() {
		return super.getDevInfo();
	}

	@Override
	public DevDetail getDevDetail() {
		return super.getDevDetail();
	}

	@Override
	public void serialize() {

	}

	@Override
	public void deserialize() {

	}

	@Override
	public boolean getIsCISession() {
		return true;
	}

}
