package com.talletia.zdm.engine.configuration;

/**
 * 系统参数配置基类
 * 
 */
public abstract class Configuration {
	/**
	 * 参数不存在
	 */
	public static final int CONF_NOTSET = -1;
	/**
	 * 参数无效
	 */
	public static final int CONF_INVALID = -2;
	/**
	 * 操作成功
	 */
	public static final int CONF_OK = 0;

	/**
	 * 无FUMO session
	 */
	public static final int FUMO_SESSION_IDLE = 0;
	/**
	 * 是否DM session来自FUMO server
	 */
	public static final int FUMO_DM_SESSION_START = 1;
	/**
	 * 是否dormat 下载发生了
	 */
	public static final int FUMO_DL_SESSION_START = 2;
	/**
	 * 表示是否需要展示，询问用户是否开始下载无目的服务器
	 */
	public static final int FUMO_DL_SESSION_INSTALLNOTIFY = 3;
	/**
	 * 是否update session来自FUMO ses (state in DL package)
	 */
	public static final int FUMO_SESSION_UPDATE = 4;
	/**
	 * 是否report session来自FUMO seession(state in离开update library)
	 */
	public static final int FUMO_SESSION_REPORT = 5;
	/**
	 * 是否terminated session 来自FUMO session
	 */
	public static final int FUMO_SESSION_TERM = 6;

	/**
	 * Configuration version: 0.1.0
	 */
	protected static final String CONFIG_VERSION = "0.1.0";
	int rest;
	/**
	 * 参数环境版本号
	 */
	protected String version;
	/**
	 * 参数环境是否经历了初始化
	 */
	protected boolean initialized = false;
	/**
	 * 参数环境是否经历了初始加载
	 */
	protected boolean loaded = false;

	// 会话信息设置
	/**
	 * 参数包含自身版本
	 */
	protected static final String CONF_KEY_VERSION = "version";
	/**
	 * 当前用户所属account组的根目录节点
	 */
	public static final String CONF_KEY_ACCOUNT_ROOT = "account_root";
	/**
	 * 当前操作用户账户信息
	 */
	public static final String CONF_KEY_CURRENT_ACCOUNT = "current_account";
	/**
	 * 用户所属的所有账户的List
	 */
	public static final String CONF_KEY_ACCOUNTS_LIST = "accounts_list";

	// DM&DL连接设置
	/**
	 * 服务器地址
	 */
	public static final String CONF_KEY_SERVER_ADDR = "server_addr";
	/**
	 * 服务器端口
	 */
	public static final String CONF_KEY_SERVER_PORT = "server_port";
	/**
	 * DM session代理地址
	 */
	public static final String CONF_KEY_DM_PROXY_ADDR = "dm_proxy_addr";
	/**
	 * DM session代理端口
	 */
	public static final String CONF_KEY_DM_PROXY_PORT = "dm_proxy_port";
	/**
	 * DL session 代理地址
	 */
	public static final String CONF_KEY_DL_PROXY_ADDR = "dl_proxy_addr";
	/**
	 * DL session 代理端口
	 */
	public static final String CONF_KEY_DL_PROXY_PORT = "dl_proxy_port";
	/**
	 * 是否DM session 代理
	 */
	public static final String CONF_KEY_DM_PROXY = "dm_proxy";
	/**
	 * 是否DL session代理
	 */
	public static final String CONF_KEY_DL_PROXY = "dl_proxy";
	/**
	 * DM session连接超时时间
	 */
	public static final String CONF_KEY_DM_CONN_TIMEOUT = "dm_conn_timeout";
	/**
	 * DL session连接超时时间
	 */
	public static final String CONF_KEY_DL_CONN_TIMEOUT = "dl_conn_timeout";
	/**
	 * 连接重试次数
	 */
	public static final String CONF_KEY_RETRY_TIMES = "retry_times";
	/**
	 * 连接重试间隔时间(millisecond)
	 */
	public static final String CONF_KEY_RETRY_MS = "retry_millionseconds";

	// 下载设置
	/**
	 * 下载线程数
	 */
	public static final String CONF_KEY_DL_THREAD_NUM = "dl_thread_num";
	/**
	 * 延迟安装标记
	 */
	public static String DelayInstallFlag = "delayinstallflag";
	/**
	 * fumo远程升级存储服务器serverid
	 */
	public static final String CONF_KEY_DEFAULT_FUMO_SERVERID = "default_FUMO_serverid";
	/**
	 * FUMO中fumo树根目录
	 */
	public static final String CONF_KEY_FUMO_ROOTURI = "fumo_rooturi";
	/**
	 * FUMO下载后存储文件件地址
	 */
	public static final String CONF_KEY_UPDATE_FILE_URI = "up_file_uri";
	/**
	 * FUMO操作类型
	 */
	public static final String CONF_KEY_FUMO_OPERATION = "fumo_Operation";
	/**
	 * FUMO升级状态
	 */
	public static final String CONF_KEY_FUMO_PHASE = "fumo_phase";
	/**
	 * FUMO升级结果（成功失败）
	 */
	public static final String CONF_KEY_FUMO_UPDATE_STATUS_CODE = "fumo_update_status_code";
	/**
	 * This is an int, not a key string like its neighbours; it has the same value 5 as
	 * FUMO_SESSION_REPORT.
	 */
	public static final int CONF_KEY_FUMO_REPORT_PHASE = 5;
	/**
	 * 延迟安装标志
	 */
	public static final String CONF_KEY_DEALY_INSTALL = "delay_install";
	/**
	 * FUMO DM session自动安装设置
	 */
	public static final String CONF_KEY_AUTO_UPDATE_WHEN_WIFI_OPEN = "auto_update_when_wifi_open";
	public static final String CONF_KEY_DM_AUTO_UPDATE_FREQUENCY = "dm_auto_update_frequency";

	public static final String CONF_KEY_REPORT = "report";

	// 通知设置
	/**
	 * 交互式通知定时超时时间
	 */
	public static final String CONF_KEY_NOTIF_INTERACTIVE_TIMEOUT = "notif_interactive_timeout";
	/**
	 * 信息式通知定时超时时间
	 */
	public static final String CONF_KEY_NOTIF_INFORMATIVE_TIMEOUT = "notif_informative_timeout";
	/**
	 * 是否对通知消息巡行身份验证
	 */
	public static final String CONF_KEY_NOTIF_VERIFY = "notification_verify";

	// 日志等级
	public static final String CONF_KEY_LOG_LEVEL = "log_level";

	public static final String CONF_KEY_HEX_SESSIONID = "hexSessionId";
	/**
	 * 固件链接地址
	 */
	public static final String CONF_KEY_APP_FILE_URI = "app_file_uri";
	/**
	 * 暂停下载时操作的状态
	 */
	public static final String CONF_KEY_DL_SESSION_STATE = "dl_session_state";

	public static final String CONF_KEY_CHECK_STATUS = "check_status";
	/**
	 * 保存User-Agent ROM 版本号，由客户端到服务器端，用于匹配指定的固件大小
	 */
	public static final String CONF_KEY_USER_AGENT = "user_agent";
	/**
	 * 保存DM_swUpdate_Node 下的D_Size 节点值
	 */
	public static final String DD_SIZE = "dd_size";

	/**
	 * 下次强制升级检测时间。
	 */
	public static final String CONF_KEY_NEXT_UPDATE_TIME = "next_update_time";
	public static final String CONF_KEY_SET_DAY = "setDay";
	public static final String CONF_KEY_SET_HOUR = "setHour";
	public static final String CONF_KEY_SET_MINUTES = "setMinutes";
	public static final String CONF_KEY_SET_WEEK = "setWeek";

	/**
	 * CMCC服务器地址
	 */
	public static final String CONF_CMCC_SERVER_ADDR = "cmcc_server_addr";
	/**
	 * Exec命令的correlator
	 */
	public static final String CONF_KEY_EXEC_CORRLATOR = "correlator";
	/**
	 * These keys are non-final statics, so assigning one changes the key that every caller reads
	 * or writes.
	 */
	public static String DmapnHaveReaded = "DmapnHaveReaded";
	public static String GprsapnHaveReaded = "GprsapnHaveReaded";
	public static String Proxy = "Proxy";
	public static String Port = "Port";
	public static String newDmApn = "newDmApn";
	public static String newDmPort = "newDmPort";
	public static String newDmProxy = "newDmProxy";
	public static String newGprsApn = "newGprsApn";
	public static String newGprsPort = "newGprsPort";
	public static String newGprsProxy = "newGprsProxy";
	public static String preferenceCmNetApnId = "preferenceCmNetApnId";

	public static String APN = "APN";
	public static String GprsCmNetapnHaveReaded = "GprsCmNetapnHaveReaded";
	public static String newGprsCmNetApn = "newGprsCmNetApn";
	public static String newGprsCmNetProxy = "newGprsCmNetProxy";
	public static String newGprsCmNetPort = "newGprsCmNetPort";
	public static String oldApnId = "OldApnId";

	public static final String CONF_KEY_ENCODE_WBXML_MSG = "encode_wbxml_msg";

	/**
	 * 载入配置信息
	 * 
	 * @return 0为正常载入，-1为参数不存在
	 */
	public int load() {
		// Once loaded, load returns CONF_OK without re-reading, even when the first call returned
		// CONF_NOTSET.
		if (loaded) {
			return CONF_OK;
		}
		// The presence of the version key marks a stored configuration. Without it, copyDefaults
		// runs, which does nothing in this base class.
		boolean isExist = loadKey(CONF_KEY_VERSION) != null;
		if (isExist) {
			version = loadStringKey(CONF_KEY_VERSION, CONFIG_VERSION);
			loaded = true;
			return CONF_OK;
		}
		// On this path version stays null, and loaded is still set so that defaults are not copied
		// again.
		copyDefaults();
		loaded = true;
		return CONF_NOTSET;
	}

	/**
	 * The helpers below treat a null from loadKey as "not stored" and fall back to their default.
	 */
	protected abstract String loadKey(String key);

	protected abstract void saveKey(String key, String value);

	protected abstract boolean getBoolean(String key);

	protected abstract int getInt(String key);

	protected abstract byte[] loadByteArrayKey(String key, byte[] value);

	protected abstract void saveByteArrayKey(String key, byte[] value);

	protected abstract void putBoolean(String key, Boolean val);

	protected abstract void putInt(String key, int val);

	protected abstract String getString(String key);

	protected abstract void putString(String key, String val);

	protected abstract void remove(String key);

	/**
	 * Load boolean value
	 * 
	 * @param key
	 *            the id in properties file
	 * @param defValue
	 * @return boolean result
	 */
	public boolean loadBooleanKey(String key, boolean defValue) {
		String retStr;
		boolean result;
		result = defValue;
		if ((retStr = loadKey(key)) != null) {
			// The match ignores case, so "TRUE" gives true. Any other stored text gives false
			// rather than defValue.
			if (retStr.toLowerCase().equals("true"))
				result = true;
			else
				result = false;
		}
		return result;
	}

	/**
	 * Save boolean value
	 * 
	 * @param key
	 * @param boolValue
	 */
	public void saveBooleanKey(String key, boolean boolValue) {
		String curValue;
		if (boolValue)
			curValue = "true";
		else
			curValue = "false";
		// Written in lowercase, which loadBooleanKey reads back as true.
		saveKey(key, curValue);
	}

	/**
	 * Load int value
	 * 
	 * @param key
	 *            the name in properties file
	 * @param defResult
	 *            default value
	 * @return int value of key
	 */
	public int loadIntKey(String key, int defResult) {
		String strVal;
		int result = defResult;
		if ((strVal = loadKey(key)) != null)
			try {
				// Non-numeric or out-of-range text falls back to defResult; for example
				// "3000000000" fits a long but not an int.
				result = Integer.parseInt(strVal);
			} catch (Exception ex) {
				result = defResult;
			}
		return result;
	}

	/**
	 * Save int value
	 * 
	 * @param key
	 * @param intValue
	 */
	public void saveIntKey(String key, int intValue) {
		String curValue;
		curValue = String.valueOf(intValue);
		saveKey(key, curValue);
	}

	/**
	 * Load long value
	 * 
	 * @param key
	 *            the name in properties file
	 * @param defResult
	 *            default value
	 * @return long value of key
	 */
	public long loadLongKey(String key, long defResult) {
		String strVal;
		long result = defResult;
		if ((strVal = loadKey(key)) != null)
			try {
				// Unparseable text falls back to defResult instead of throwing.
				result = Long.parseLong(strVal);
			} catch (Exception ex) {
				result = defResult;
			}
		return result;
	}

	/**
	 * Save long value
	 * 
	 * @param key
	 * @param longValue
	 */
	public void saveLongKey(String key, long longValue) {
		String curValue;
		curValue = String.valueOf(longValue);
		saveKey(key, curValue);
	}

	/**
	 * Load string value
	 * 
	 * @param key
	 *            the name in properties file
	 * @param defResult
	 *            default value
	 * @return String value of key
	 */
	public String loadStringKey(String key, String defResult) {
		String result = loadKey(key);
		// Only a null uses the default; a stored empty string is returned as it is.
		return result == null ? defResult : result;
	}

	/**
	 * Save string value
	 * 
	 * @param key
	 * @param strValue
	 */
	public void saveStringKey(String key, String strValue) {
		saveKey(key, strValue);
	}

	/**
	 * Save configurations
	 * 
	 * @return true is success, false is failed
	 */
	protected abstract boolean commit();

	/**
	 * @return 0 is success，-2 is failed
	 */
	public int save() {
		// The version is written before commit, so the next load finds the key and skips
		// copyDefaults.
		saveStringKey(CONF_KEY_VERSION, CONFIG_VERSION);
		return commit() ? CONF_OK : CONF_INVALID;
	}

	public String getTreePath() {
		// This fixed path does not depend on stored configuration; subclasses can override it.
		return "/data/data/com.talletia.zdm/files/tree.xml";
	}

	/**
	 * Copy default config file
	 */
	protected void copyDefaults() {

	}
	
}
