package com.dradaria.reyun.sdk;

import android.content.Context;

import java.util.Map;

/**
 * Public entry point; every call is passed on to the ReYunSDKManager singleton.
 */
public class ReYunSDK {

	private static ReYunSDK mInstance = null;

	public enum Environment {
		Release,
		Dev,
		Test,
		Debug,
	}

	public enum EventSwitch {
		Off,
		On,
	}

	/**
	 * Creating the instance also calls switchEnvironment on the manager, so that happens on the
	 * first getInstance call.
	 */
	private ReYunSDK() {
		ReYunSDKManager.getInstance().switchEnvironment();
	}

    public static ReYunSDK getInstance(){
    	// Lazy creation is guarded by the class lock, so concurrent first callers share one
    	// instance.
    	synchronized (ReYunSDK.class) {
    		if (null == mInstance) {
    			mInstance = new ReYunSDK();
    		}
    	}

        return mInstance;
    }

//------------------------------------对外的接口
	/**
	 * setEnvironment
	 * @param env env
	 */
    public static void setEnvironment(Environment env) {
    	// Static, so it can be called before getInstance creates the instance.
    	ReYunSDKManager.setEnvironment(env);
    }


    /**
     * 设置隐私使能
     * @param privacy 是否隐私*/
    public void setPrivacy(boolean privacy) {
    	ReYunSDKManager.getInstance().setPrivacy(privacy);
    }


	/**
	 * 初始化SDK，必须在使用SDK功能之前调用，请将操作逻辑添加到Application的onCreate方法中。
	 * @param context 上下文
	 * @param appId 从ReYun申请的游戏唯一标识
	 * @param secreteKey 从ReYun申请的密钥
	 * @param channelId 从ReYun申请的渠道唯一标识
	 * @param appVersion 游戏应用版本号，如：1.0.0
	 */
	public void init(Context context,String appId, String secreteKey,String channelId, String appVersion) {
		// The short overload turns both online-duration and page-collection switches On.
		ReYunSDKManager.getInstance().init(context, appId, secreteKey, channelId, EventSwitch.On, EventSwitch.On, appVersion);
	}

	/**
     * 初始化SDK，必须在使用SDK功能之前调用，请将操作逻辑添加到Application的onCreate方法中。
     * @param context 上下文
     * @param appId 从ReYun申请的游戏唯一标识
     * @param secreteKey 从ReYun申请的密钥
     * @param channelId 从ReYun申请的渠道唯一标识
     * @param onlineSwitch 是否加入在线时长
     * @param pageSwitch 页面是否自动采集开关
     * @param appVersion 游戏应用版本号，如：1.0.0
     * */
    public void init(Context context, String appId, String secreteKey,
            String channelId, EventSwitch onlineSwitch, EventSwitch pageSwitch,
            String appVersion) {

        ReYunSDKManager.getInstance().init(
                context, appId, secreteKey,
                channelId, onlineSwitch, pageSwitch,
                appVersion);

    }

	/**
	 * 跟踪用户注册
	 * <b>注意：</b>有些游戏或渠道存在匿名用户，在匿名用户转化为正式用户时，需要在此调用trackRegister接口
	 * @param accountId 账户ID
	 */
	public void trackRegister(String accountId) {
		ReYunSDKManager.getInstance().trackRegister(accountId);
	}

	/**
	 * 跟踪用户登录
	 * @param accountId 账户ID
	 */
    public void trackLogin(String accountId) {
    	ReYunSDKManager.getInstance().trackLogin(accountId);
    }

	/**
	 * 跟踪用户画像
	 * @param accountId 账户ID
	 * @param properties 用户画像数据
	 */
	public void trackProfile(String accountId, Map<String, Object> properties) {
	    ReYunSDKManager.getInstance().trackProfile(accountId,properties);
    }

	/**
	 * 发送session-start事件
	 * @param accountId 账户ID
	 * */
    public void trackSessionStart(String accountId){
    	ReYunSDKManager.getInstance().trackSessionStart(accountId);
    }

	/**
	 * 发送session-end事件
	 * @param accountId 账户ID
	 * */
	public void trackSessionEnd(String accountId){
    	ReYunSDKManager.getInstance().trackSessionEnd(accountId);
    }

	/**
	 * 跟踪自定义事件，支持扩展参数
	 * @param eventName 事件名称
	 * @param eventParam 事件参数
	 * @param eventType 事件类型
	 * @param extraProperties 扩展属性
	 */
	public void trackCustomEvent(String eventName, String eventParam, String eventType, Map<String, Object> extraProperties) {
		ReYunSDKManager.getInstance().trackCustomEvent(eventName, eventParam,eventType, extraProperties);
	}

	/**
	 * 获取设备ID
	 * @return 设备 ID
	 */
	public String getDeviceId(){
		return ReYunSDKManager.getInstance().getDeviceId();
	}

	public void getNLPLocation(Context context, LocationCallback listener, boolean once){
		ReYunSDKManager.getInstance().getNLPLocation(context, listener, once);
	}

	public void getGpsLocation(Context context, LocationCallback listener, boolean once){
		ReYunSDKManager.getInstance().getGpsLocation(context, listener, once);
	}
}
