/*
 * Parses delayed-install settings from a text block and combines them with a delay count persisted
 * in AndroidConfiguration, to decide whether the user may still postpone or whether the install
 * must now proceed or be cancelled. The constructor overrides the defaults (6 delays, battery 30,
 * countdown 20) only for tags that are present and pass StringUtil.isNum, and it sets
 * ShouldShowTimer only when a countdown tag is parsed. setPresentDelayTimes stores the count under
 * "current_delay_install_time", and isDelayInstallConfiguredByServer reads it back through
 * isTimesOver.
 */
package com.talletia.zdm.protocol.dm.util.ddparser;

import android.content.Context;

import com.talletia.zdm.protocol.dm.configuration.AndroidConfiguration;
import com.talletia.zdm.protocol.dm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 升级包下载复合型dd文件提取到的延迟安装参数操作类
 */
public class UserDelayInstallController {
	public static final int DELAY_COMPLETE_OP_CANCEL = 0;
	public static final int DELAY_COMPLETE_OP_INSTALL = 1;

	/* 是否需要显示安装倒计时 */
	public Boolean ShouldShowTimer = false;
	
	private static final String USER_CHOOSE_DELAY_TIME ="USER_CHOOSE_DELAY_TIME";
	
	private String delayInstallInterval = "";
	private int delayInstallNum = 6;
	private int installBattery = 30;
	private int autoInstallTime = 20;
	private int delayInstallCompleteOper = 0;	/* 默认配置是取消安装 */
	
	public UserDelayInstallController() {
		
	}

	private static final String KEY_DELAY_INSTALL_INTERVAL = "DelayInstallInterval";
	private static final String KEY_DELAY_INSTALL_NUM = "DelayInstallNum";
	private static final String KEY_INSTALL_BATTERY = "InstallBattery";
	private static final String KEY_INSTALL_COUNTDOWN = "InstallCountDown";
	private static final String KEY_DELAY_INSTALL_COMPLETE_OPER = "DelayInstallCompleteOper";
	public UserDelayInstallController(String text) {

		String val = DDParserUtil.handleKey(KEY_DELAY_INSTALL_INTERVAL,	text);
		if (val != null && !"".equals(val)) {
			delayInstallInterval = val.trim();
		}
		val = DDParserUtil.handleKey(KEY_DELAY_INSTALL_NUM, text);
		if (val != null && !"".equals(val) && StringUtil.isNum(val)) {
			delayInstallNum = Integer.parseInt(val.trim());
		}
		val = DDParserUtil.handleKey(KEY_INSTALL_BATTERY, text);
		if (val != null && !"".equals(val) && StringUtil.isNum(val)) {
			installBattery = Integer.parseInt(val.trim());
		}
		val = DDParserUtil.handleKey(KEY_INSTALL_COUNTDOWN, text);
		if (val != null && !"".equals(val) && StringUtil.isNum(val)) {
			autoInstallTime = Integer.parseInt(val.trim());
			ShouldShowTimer = true;	/* 如果配置有autoInstallTime参数，则需要显示计时 */
		}
		val = DDParserUtil.handleKey(KEY_DELAY_INSTALL_COMPLETE_OPER, text);
		if (val != null && !"".equals(val) && StringUtil.isNum(val)) {
			delayInstallCompleteOper = Integer.parseInt(val.trim());
		}
	}

	/**
	 * 获取升级包下载复合型dd配置中的延迟安装参数
	 * @return 可延迟安装的时间段分号隔开字符串
	 */
	public String getDelayInstallInterval() {
		return delayInstallInterval;
	}
	public int getDelayInstallNum() {
		return delayInstallNum;
	}
	public int getInstallBattery() {
		return installBattery;
	}
	public int getAutoInstallTime() {
		return autoInstallTime;
	}
	public int getDelayInstallCompleteOp() {
		return delayInstallCompleteOper;
	}

	/**
	 * 判断用户是否配置延期安装时间段
	 * @param context Android Context
	 * @return true为做了配置
	 */
	public boolean isDelayInstallConfiguredByServer(Context context) {
		// Example: with DelayInstallNum 6 and op 0, a stored count of 6 returns false even when an
		// interval is configured; a count of 5 returns whether the interval is non-blank.
		boolean isDelayConfiged = delayInstallInterval != null && delayInstallInterval.trim().length() > 0;
		AndroidConfiguration instance = AndroidConfiguration.getInstance(context);
		if(isTimesOver(instance)){ // 延迟次数已用完时视为未配置
			return false;
		} else {
			return isDelayConfiged;
		}
	}

	/**
	 * 判断用户是否配置延期安装时间段
	 * @param context Android Context
	 * @return true为做了配置
	 */
	public boolean isDelayInstallConfiguredByServerforab(Context context) {
		// Same interval test, but without reading the stored delay count, so it stays true after
		// all delays are used.
		return delayInstallInterval != null && delayInstallInterval.trim().length() > 0;
	}

	/**
	 * 查看延期安装是否已经做过时间选择
	 * @param context Android Context
	 * @return true为已做过选择
     */
	public boolean isAutoInstallTimeSetByServer(Context context){
		boolean isdelaychange=true;
		if (!isDelayInstallConfiguredByServer(context)) {
			isdelaychange=false;
		}else{
			// True only when delays are still allowed and the choice saved under
			// USER_CHOOSE_DELAY_TIME contains '~', '-' or ':'; with nothing saved, "" is loaded
			// and the result is false.
			String loadStringKey = AndroidConfiguration.getInstance(context).loadStringKey(USER_CHOOSE_DELAY_TIME, "");
			if (!(loadStringKey.contains("~")||loadStringKey.contains("-")||loadStringKey.contains(":"))) {
				isdelaychange=false;
			}
		}


		return isdelaychange;
	}

	/**
	 * 延迟操作次数控制
	 * @param conf - AndroidConfiguration
	 * @param times - 当前的延迟安装操作次数
     */
	public void setPresentDelayTimes(AndroidConfiguration conf, int times) {
		conf.saveIntKey("current_delay_install_time", times);
	}

	/**
	 * 获取当前的延迟安装操作次数
	 * @param conf - AndroidConfiguration
	 * @return 当前的延迟安装操作次数
     */
	public int getPresenDelayTimes(AndroidConfiguration conf){
		return conf.loadIntKey("current_delay_install_time", 0);
	}

	/**
	 * 判断是否要取消安装
	 * @param times - 当前的延迟安装操作次数
	 * @return true - 取消安装
     */
	public boolean needCancelInstall(int times) {
		// This method and needAutoInstall both need times >= delayInstallNum; the completion op
		// decides which one is true, and an op other than 0 or 1 makes both false.
		if(times >= delayInstallNum && delayInstallCompleteOper == DELAY_COMPLETE_OP_CANCEL) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断是否需要安装
	 * @param times - 当前的延迟安装操作次数
	 * @return true - 安装
     */
	public boolean needAutoInstall(int times) {
		if(times >= delayInstallNum && delayInstallCompleteOper == DELAY_COMPLETE_OP_INSTALL){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @param conf - AndroidConfiguration
	 * @return true - 配置的延迟操作次数已经完成了
     */
	private boolean isTimesOver(AndroidConfiguration conf) {
		// Delays count as over once either threshold is met for the stored count; the count
		// defaults to 0, so with DelayInstallNum 0 they are over from the start.
		return  needAutoInstall(getPresenDelayTimes(conf))||
				needCancelInstall(getPresenDelayTimes(conf));
	}
	
	private String[] getInervalValue() {
		// Splits the interval on ';' and drops blank entries, e.g. "a;;b; " gives [a, b]; kept
		// entries are not trimmed.
		String[] vs = delayInstallInterval.split(";");
		List<String> al = new ArrayList<String>();
		for (String s : vs) {
			if (s != null && s.trim().length() > 0) {
				al.add(s);
			}
		}
		vs = new String[al.size()];
		al.toArray(vs);
		return vs;
	}
}
