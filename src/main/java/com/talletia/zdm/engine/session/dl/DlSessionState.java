/*
 * Integer codes for the four download-session states, matching the values DlSession saves under
 * dl_session_state.
 */
package com.talletia.zdm.engine.session.dl;

public class DlSessionState {

	/** 0 Idle */
	public static final int DL_SESSION_STATE_IDLE = 0;
	/** 1 DD */
	public static final int DL_SESSION_STATE_DD = 1;
	/** 2 META */
	public static final int DL_SESSION_STATE_META = 2;
	/** 3 TERM */
	public static final int DL_SESSION_STATE_TERM = 3;
	
}
