/*
 * Holds post-install settings parsed from one text block: success and failure tips, a broadcast
 * action, a package list and extras. Each is taken by DDParserUtil.handleKey and left null when
 * its tag is absent or when the no-argument constructor is used.
 */
package com.talletia.zdm.protocol.dm.util.ddparser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostInstallController {

	private String succTips = null;
	private String failTips = null;
	private String broadcastAction = null;
	private String broadcastPkg = null;
	private String broadcastExt = null;
	
	
	public PostInstallController() {
		
	}
	
	/**
	 * 构造函数
	 * @param text 原始字符串
	 */
	public PostInstallController(String text) {
		this.succTips = DDParserUtil.handleKey(KEY_SUCC_TIPS, text);
		this.failTips = DDParserUtil.handleKey(KEY_FAILED_TIPS, text);
		this.broadcastAction = DDParserUtil.handleKey(KEY_BROADCASTACTION, text);
		this.broadcastPkg = DDParserUtil.handleKey(KEY_BROADCASTPKG, text);
		this.broadcastExt = DDParserUtil.handleKey(KEY_BROADCASTEXT, text);
	}
	
	/**
	 * 获取安装成功提示信息
	 * @return 安装成功提示信息
	 */
	public String getSuccTips() {
		return this.succTips;
	}
	
	/**
	 * 获取安装失败提示信息
	 * @return 安装失败提示信息
	 */
	public String getFailTips() {
		return this.failTips;
	}
	
	/**
	 * 获取安装广播action
	 * @return 安装广播action
	 */
	public String getBroadcastAction() {
		return this.broadcastAction;
	}
	
	/**
	 * 获取安装广播包名
	 * @return 安装广播包名
	 */
	public List<String> getBroadcastPkg() {
		// Splits on ';' into a new list; null or empty input gives an empty list, e.g. "a.b;c.d"
		// gives [a.b, c.d].
		List<String> pkgs =  new ArrayList<String>();
		if(broadcastPkg != null && broadcastPkg.length() > 0) {
			String[] arrs = broadcastPkg.split(";");
			for(String s : arrs) {
				pkgs.add(s);
			}
		}
		return pkgs;
	}
	
	/**
	 * 获取安装广播携带的extra
	 * @return 安装广播携带的extra
	 */
	public Map<String, String> getBroadcastExt() {
		Map<String, String> maps = new HashMap<String, String>();
		if(this.broadcastExt != null && this.broadcastExt.length() > 0) {
			String tmp[] = this.broadcastExt.split(";");
			for(String p : tmp) {
				// Each ';' entry becomes a key:value pair; a missing value maps to "", and text
				// after a second ':' is dropped, e.g. "k1:v1;k2;k3:a:b" gives {k1=v1, k2=, k3=a}.
				String arr[] = p.split(":");
				maps.put(arr[0], arr.length > 1 ? arr[1] : "");
			}
		}
		return maps;
	}
	
	/**
	 * Static fields are set during class initialization, so the constructor can use them even
	 * though they are declared later.
	 */
	private static String KEY_SUCC_TIPS = "succ";
	private static String KEY_FAILED_TIPS = "fail";
	private static final String KEY_BROADCASTACTION = "BroadcastAction";
	private static final String KEY_BROADCASTPKG = "BroadcastPkg";
	private static final String KEY_BROADCASTEXT = "BroadcastExt";
}
