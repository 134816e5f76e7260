/*
 * Integer codes for the four phases DmSession's loop cycles through in order.
 */
package com.talletia.zdm.engine.session.dm;

public interface DmSessionState {
	
	public final static int DM_SESSION_STATE_IDLE = 0;

	public final static int DM_SESSION_STATE_INIT = 1;

	public final static int DM_SESSION_STATE_WORK = 2;

	public final static int DM_SESSION_STATE_TERM = 3;

}
