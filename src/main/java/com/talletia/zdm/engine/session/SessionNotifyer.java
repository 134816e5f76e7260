package com.talletia.zdm.engine.session;

/**
 * 会话通知类的接口.提供一些状态的通知（由CI或DM现场的代码进行调用）.
 */
public interface SessionNotifyer {
	
	/**
	 * 通知会话继续
	 * @see #notifyCancelSession()
	 */
	void notifyContinueSession();
	
	/**
	 * 通知会话停止
	 * @see #notifyContinueSession()
	 */
    void notifyCancelSession();
    
	/**
	 * 通知会话暂停
	 * @param isAutoPaused 是否是自动到PAUSE状态还是,用户自己导致的PAUSE
	 */
    void notifyPauseSession(boolean isAutoPaused);
    
    
    /**
     * 通知会话从PAUSE恢复
     */
    public void notifyResumeSession();
	
}
