package com.talletia.zdm.mos.fumo;

/**
 * FUMO 会话阶段参数定义
 *
 */
public class FumoSessionPhase {
	/**
	 * FUMO空闲阶段
	 */
	public final static int FUMO_SESSION_IDLE = 0;
	
	/**
	 * FUMO DM(升级信息查询)阶段
	 */
	public final static int FUMO_DM_SESSION_START = 1;
	
	/**
	 * FUMO 升级包下载阶段初始化
	 */
	public final static int FUMO_DL_SESSION_START = 2;
	
	/**
	 * FUMO 升级包下载完成后的通知
	 */
	public final static int FUMO_DL_SESSION_INSTALLNOTIFY = 3;
	
	/**
	 * FUMO 本地升级包升级阶段
	 */
	public final static int FUMO_SESSION_UPDATE = 4;
	
	/**
	 * FUMO 本地升级包升级结束后，上报阶段
	 */
	public final static int FUMO_SESSION_REPORT = 5;
	
	/**
	 * FUMO 升级终止阶段
	 */
	public final static int FUMO_SESSION_TERM = 6;

	

	/**
	 * Accepts exactly FUMO_SESSION_IDLE (0) through FUMO_SESSION_TERM (6), so the phase constants
	 * must stay contiguous or these bounds must move.
	 */
	public static boolean isFumoSessionState(int state){		
		if(state < FUMO_SESSION_IDLE || state > FUMO_SESSION_TERM) return false;
		return true;
	}
	
}
