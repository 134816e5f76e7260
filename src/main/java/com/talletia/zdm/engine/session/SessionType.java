package com.talletia.zdm.engine.session;

/**
 * HOW_MANY_SESSION_TYPES is 13, more than the five codes defined here.
 */
public interface SessionType {
	/** 0 */
	int DM_SESSION_TYPE = 0;
	/** 1*/
	int DL_SESSION_TYPE = 1;
	/** 2 */
	int FUMO_SESSION_TYPE = 2;
	/** 3 */
	int NIA_SESSION_TYPE = 3;
	
	/** 4 */
	int REPORT_SESSION_TYPE = 4;

	/** The max number of how many session types */
	int HOW_MANY_SESSION_TYPES = 13;

}
