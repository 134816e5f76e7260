/*
 * Parses delayed-download settings from a text block and decides, from a given number of delays
 * used, whether a download may still be postponed, must start, or should be cancelled. Each tag is
 * read by DDParserUtil.handleKey. A numeric field changes only when its value passes
 * StringUtil.isNum, so absent or non-numeric tags keep the defaults.
 */
package com.talletia.zdm.protocol.dm.util.ddparser;

import com.talletia.zdm.protocol.dm.util.StringUtil;

public class UserDelayDownloadController {
	public static final int DELAY_COMPLETE_OP_CANCEL = 0;
	public static final int DELAY_COMPLETE_OP_DOWNLOAD = 1;

	private String delayDownloadInterval = "";
	/**
	 * Defaults to -1, so without a DelayDownloadNum tag any non-negative times already reaches the
	 * limit.
	 */
	private int delayDownloadNum = -1;
	private int delayCompleteOp = 0;
	/**
	 * -1 means no countdown, which makes needAutoDownload false.
	 */
	private int autoDownloadTime = -1;
	private int ChangeWifiDown = 0;


	/**
	 * 默认构造函数
	 */
	public UserDelayDownloadController() {
		
	}

	public static final String KEY_DELAY_DOWNLOAD_INTERVAL = "DelayDownloadInterval";
	public static final String KEY_DOWNLOAD_NUM = "DelayDownloadNum";
	public static final String KEY_DELAY_DOWNLOAD_COMPLETE_OPER = "DelayDownloadCompleteOper";
	public static final String KEY_DELAY_COMPLETE_COUNTDOWN = "DelayCompleteCountDown";
	public static final String KEY_CHANGE_WIFI_DOWN = "ChangeWifiDown";
	/**
	 * 构造函数
	 * @param text DM配置文件中的原始字符串
	 */
	public UserDelayDownloadController(String text) {
		String val = DDParserUtil.handleKey(KEY_DOWNLOAD_NUM, text);
		if (val != null && !"".equals(val) && StringUtil.isNum(val)) {
			delayDownloadNum = Integer.parseInt(val.trim());
		}
		
		val = DDParserUtil.handleKey(KEY_DELAY_DOWNLOAD_INTERVAL, text);
		if (val != null && !"".equals(val)) {
			delayDownloadInterval = val.trim();
		}
		
		val = DDParserUtil.handleKey(KEY_DELAY_DOWNLOAD_COMPLETE_OPER, text);
		if (val != null && !"".equals(val) && StringUtil.isNum(val)) {
			delayCompleteOp = Integer.parseInt(val.trim());
		}
		
		val = DDParserUtil.handleKey(KEY_DELAY_COMPLETE_COUNTDOWN,text);
		if (val != null && !"".equals(val) && StringUtil.isNum(val)){
			autoDownloadTime = Integer.parseInt(val.trim());
		}

		val = DDParserUtil.handleKey(KEY_CHANGE_WIFI_DOWN,text);
		if (val != null && !"".equals(val) && StringUtil.isNum(val)){
			ChangeWifiDown = Integer.parseInt(val.trim());
		}
	}
	
	/**
	 * 获取条目中配置的下载延迟时间
	 * @return 下载延迟时间
	 */
	public String getDelayDownloadInterval() {
		return delayDownloadInterval;
	}
	
	/**
	 * 获取可延迟下载次数
	 * @return 可延迟下载次数
	 */
	public int getDelayDownloadNum() {
		return delayDownloadNum;
	}
	
	/**
	 * 获取延迟下载次数用完后处理方式
	 * @return 0是停止下载，1是开始下载
	 */
	public int getDelayCompleteOp() {
		return delayCompleteOp;
	}

	/**
	 *  获取倒数秒数
     */
	public int getAutoDownloadTime(){
		return autoDownloadTime;
	}

	/**
	 *  获取WifiChangeDown属性
	 */
	public int getChangeWifiDown(){
		return ChangeWifiDown;
	}

	/**
	 * 是否要强制下载
	 * @param times 已使用次数
	 * @return true为要强制下载
	 */
	public boolean needMandatoryDownload(int times) {
		// Example: with num 3 and op 1, times 3 returns true and times 2 returns false; an op
		// other than 1 never forces a download.
		if(times >= delayDownloadNum && delayCompleteOp == DELAY_COMPLETE_OP_DOWNLOAD) {
			return true;
		}
		return false;
	}
	
	/**
	 * 是否需要取消下载
	 * @param times 次数
	 * @return true为需要取消下载
	 */
	public boolean needCancelDownload(int times) {
		// Uses the same reached-limit test as needMandatoryDownload; the result then depends only
		// on the completion op being 0.
		if(times >= delayDownloadNum) {
			return canCancelDownload();
		}
		return false;
	}

	/**
	 * 是否可以取消下载
	 * 
	 * @return true为可以取消下载
	 */
	public boolean canCancelDownload() {
		if(delayCompleteOp == DELAY_COMPLETE_OP_CANCEL) {
			return true;
		}		
		return false;
	}

	/**
	 * 是否需要自动下载
	 * @return true为需要自动下载
	 */
	public boolean needAutoDownload(){
		if(autoDownloadTime >= 0){
			return true;
		}
		return false;
	}

	/**
	 * 判断是否需要显示延迟下载选择
	 * @return true为显示
	 */
	public boolean needShowDelayChose(){
		// The delay choice is shown whenever an interval was parsed; the default "" hides it.
		if (delayDownloadInterval != null && !"".equals(delayDownloadInterval)) {
			return true;
		}
		return false;
	}

}
