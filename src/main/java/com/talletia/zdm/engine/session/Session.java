/*
 * Abstract base for engine sessions. It takes its transport agent, configuration and observer from
 * a SessionContext and leaves doSession to subclasses. It offers two blocking handshakes. In the
 * first, the DM flow waits in waitUserResponse until notifyUserResponsed stores the user's answer
 * and wakes it. In the second, a busy flag is set by lock and cleared by unlock, which also wakes
 * any caller parked in isLocked.
 */
package com.talletia.zdm.engine.session;

import com.talletia.zdm.engine.configuration.Configuration;
import com.talletia.zdm.engine.session.dl.media.Media;
import com.talletia.zdm.framework.http.TransportAgent;
import com.talletia.zdm.util.ConditionLock;
import com.talletia.zdm.util.LockObject;
import com.talletia.zdm.util.logger.Log;

/**
 * 会话基类，固定做会话的框架，具体用法见各实现类
 */
public abstract class Session implements SessionNotifyer{
	protected SessionContext sessionContext;
	protected TransportAgent transportAgent;
	protected Configuration config;
	protected SessionObserver sessionObserver;
	protected boolean isDownloadSessionRequired = false; //默认为false，会根据协议处理中具体情况进行相应的设置。
	private boolean sessionLocked;//用于表示一个Session实例的状态，当sessionLocked为true时，表示当前实例正在收/发消息。
	protected boolean isUserAcceptContinue = false;	//用户是否接受DM连接的选择
	private LockObject sessionLockObject = new LockObject();//用于同步一个Session实例的多个发送方法

	
	private LockObject userResponselock = new LockObject();//用于同步DM模块和UI模块之间流程的变量
	/**
	 * A zero-length array used only as the monitor that guards writes to sessionLocked.
	 */
	private byte[] sessionlock = new byte[0];

	public Session() {
	}
	
	public boolean isUserAcceptContinue() {
		return isUserAcceptContinue;
	}

	public Session(SessionContext context) {
		setSessionContext(context);
	}

	public void setSessionContext(SessionContext context) {
		if (context == null) {
			throw new IllegalArgumentException(
					"sessionContext agent cannot be null");
		}

		// The three collaborators are copied from the context at this moment. A later
		// setTransportAgent or setConfigurationAgent on the context is not seen here until
		// setSessionContext runs again.
		sessionContext = context;
		transportAgent = sessionContext.getTransportAgent();
		config = sessionContext.getConfiguration();
		sessionObserver = sessionContext.getSessionObserver();
		
		
	}

	public abstract void doSession();

	public Media getMedia() {
		// Base sessions have no media, so this returns null unless a subclass overrides it.
		return null;
	}

	public boolean isDownloadSessionRequired() {
		return isDownloadSessionRequired;
	}

	/**
	 * 用于唤醒DM阻塞的流程，继续后面流程
	 */
	public void notifyUserResponsed(boolean isUserContinue) {
		// The answer is stored before the notify, so the woken waiter reads the new value.
		this.isUserAcceptContinue = isUserContinue;
		ConditionLock.notify(userResponselock);
		Log.info(this, "set notifyUserResponsed to continue? " + isUserContinue);
	}

	/**
	 * 用于阻塞DM流程，等待用户响应设置大文件状态
	 * 
	 */
	public boolean waitUserResponse() {
		Log.info(this, "wait : isUserAcceptContinue = " + isUserAcceptContinue);
		ConditionLock.wait(userResponselock);
		Log.info(this, " aftert notify ; isUserAcceptContinue = "
				+ isUserAcceptContinue);
		// Returns the flag as it stands after waking, which is the value given to the latest
		// notifyUserResponsed.
		return isUserAcceptContinue;
	}

	public static void setSessionState(int state) {

	}
	
	
	/**
	 * lock the session lock
	 */
	protected void lock() {
		synchronized (sessionlock) {
			sessionLocked = true;
		}
	}

	/**
	 * unlock the session lock
	 */
	protected void unlock() {
		synchronized (sessionlock) {
			sessionLocked = false;
		}

		// The notify comes after the flag write, so a thread woken in isLocked sees false.
		ConditionLock.notify(sessionLockObject);
	}

	/**
	 * check if session lock is true, waiting for an unlock first if it is
	 * 
	 * @return true if locked, false otherwise
	 */
	protected boolean isLocked() {
		if (sessionLocked) {
			// Waits at most once; the return value tells whether the session is still locked after
			// that wake-up.
			ConditionLock.wait(sessionLockObject);
		}
		return sessionLocked;
	}

	public Configuration getConfig() {
		return config;
	}

}
