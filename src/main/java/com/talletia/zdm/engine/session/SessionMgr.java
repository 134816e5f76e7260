/*
 * A single process-wide manager that owns one SessionContext and caches one Session per type
 * number. getSessionInstance returns the cached session for a type or builds one through
 * createSession. createSession first writes the listener, transport and configuration into the
 * shared context, then picks the session class from the type. The last session returned is kept in
 * the session field, and the continue, cancel, pause and resume calls go only to it.
 * destroyAllSessions empties the cache but leaves that field set.
 */
package com.talletia.zdm.engine.session;

import com.talletia.zdm.engine.Engine;
import com.talletia.zdm.engine.EngineListener;
import com.talletia.zdm.engine.configuration.Configuration;
import com.talletia.zdm.engine.session.dl.DlSession;
import com.talletia.zdm.engine.session.dm.DmSession;
import com.talletia.zdm.engine.tree.perform.TreePerformer;
import com.talletia.zdm.framework.http.TransportAgent;
import com.talletia.zdm.util.logger.Log;

import java.util.HashMap;
import java.util.List;

/**
 * 会话树树管理的基类,为各会话对外提供的,可由Engine调用的接口和数据.
 * 包括：
 * 对会话上下文的获取，会话的创建，会话中对状态进行设置等等提供了外部接口类，提供相应操作
 */
public class SessionMgr implements SessionType {
	private HashMap<Integer, Session> sessionHolder = new HashMap<Integer, Session>();
	private SessionContext sessionContext;
	private Session session;

	private static SessionMgr instance;

	private SessionMgr(TreePerformer treePerformer) {
		sessionContext = createSessionContext(treePerformer);
	}

	/**
	 * 返回会话的实例，此为单实例
	 * @param treePerformer 传递进来的树接口
	 * @return 会话实例
	 */
	public static SessionMgr createSessionMgrInstance(TreePerformer treePerformer) {
		// Only the first call builds the manager; any treePerformer passed to a later call is
		// ignored.
		if (instance == null)
			instance = new SessionMgr(treePerformer);
		return instance;
	}

	/**
	 * 客户端调用，传入一种会话类型，会话管理器会根据此会话类型返回一个具体的会话类型
	 *
	 * @param type 具体的会话类型，可见SessionType
	 * @return 具体的会话
	 */
	public Session getSessionInstance(int type) {
		// Passes a null agent and configuration. For a type not yet cached, createSession then
		// reaches setTransportAgent(null) and throws IllegalArgumentException, so the type must
		// first be created through the four-argument overload.
		session = sessionHolder.get(type);
		if (session == null) {
			session = createSession(type, null, null, null);
			sessionHolder.put(type, session);
		}
		return session;
	}

	/**
	 * 在某些回调中需要session的实例，以便设置某些状态
	 *
	 * @param type 具体的会话类型，可见SessionType
	 * @param engineListener 客户端回调
	 * @param transportAgent 发送数据的接口实现
	 * @param configuration 配置文件存取接口类
	 * @return 具体会话
	 */
	public Session getSessionInstance(int type, EngineListener engineListener,
			TransportAgent transportAgent, Configuration configuration) {
		// The parameters are used only when the type is not cached; a cached session keeps the
		// context values it copied when it was built.
		session = sessionHolder.get(type);
        Log.debug(this, "session in sessionHolder is " + session);
		if (session == null) {
			session = createSession(type, engineListener, transportAgent,
					configuration);
			// A null result from createSession (type 3 with no session available) is stored too.
			// get then returns null again, so the next call retries creation.
			sessionHolder.put(type, session);
		}
		return session;
	}

	/**
	 * 获取上下文类,该类说明,所有的与会话相关的信息,都存在此类.这个类已经放全局变量中,唯一的.
	 *
	 * @return 会话上下文
	 * @see SessionContext
	 */
	public SessionContext getSessionContext() {
		return sessionContext;
	}
	
	/**
	 * 通知DM继续session
	 * @param isContinueSession 是否继续session
	 */
	public void setContinueSession(boolean isContinueSession) {
		Log.info(this, "setContinueSession: " + isContinueSession
				+ " session is " + this.session);
		if (session == null) {
			Log.error(this, "setContinueSession: session is null");
			return;
		}
		// Wakes the thread blocked in waitUserResponse of the most recently returned session.
		session.notifyUserResponsed(isContinueSession);
	}

	/**
	 * 由引擎设置某个会话状态，与客户端无关
	 */
	public void setUserCancelledSession() {
		if (session == null) {
			return;
		}
		session.notifyCancelSession();
	}

	/**
	 * 由引擎设置某个会话状态，与客户端无关
	 */
	public void setUserPausedSession(boolean isAutoPaused) {
		if (session == null) {
			return;
		}
		session.notifyPauseSession(isAutoPaused);

	}

	/**
	 * 由引擎设置某个会话状态，与客户端无关
	 */
	public void setUserResumedSession() {
		if (session == null) {
			return;
		}

		session.notifyResumeSession();
	}

	
	public void destroyAllSessions() {
		// Only the cache is cleared; the session field still points at the last session, so the
		// notify methods keep reaching it.
		sessionHolder.clear();
        Log.debug(this, "after destroyAllSessions, but session not null");
	}


	private SessionContext createSessionContext(TreePerformer treePerformer) {
		sessionContext = new SessionContext(treePerformer);
		return sessionContext;
	}

	private Session createSession(int type, EngineListener engineListener,TransportAgent transportAgent, Configuration configuration) {
		// These setters change the context shared by every cached session, so building one type
		// replaces the listener, agent and configuration that the others see through the context.
		sessionContext.setEngineListener(engineListener);
		sessionContext.setTransportAgent(transportAgent);
		sessionContext.setConfigurationAgent(configuration);
        Log.debug(this, "need createSession,type is:" + type);
		switch (type) {
		// Type 0 and any unlisted type build a DmSession. Only type 0 marks the context as non-CI;
		// the default branch leaves the flag unchanged.
		case 0:
			sessionContext.setIsCISession(false);
			session = new DmSession(sessionContext);//CI路径下,大量创建对象.这种做法值得斟酌
			break;
		case 1:
			// Type 1 leaves isCISession as it was.
			session = new DlSession(sessionContext, null);
			break;
		case 2:
		case 4:
			sessionContext.setIsCISession(true);
			// Types 2 and 4 both get the session requireMoSession(2) returns, and both mark the
			// context as CI before attaching it.
			session = Engine.getInstance().getManagementObjectManager().requireMoSession(2);
			session.setSessionContext(sessionContext);
			break;
		case 3:
			sessionContext.setIsCISession(false);
			session = Engine.getInstance().getManagementObjectManager().requireMoSession(3);
            // requireMoSession(3) may yield null; null is then returned without attaching the
            // context.
            if (session == null) {
                Log.debug(this, "createSession session == null");
                break;
            }
			session.setSessionContext(sessionContext);
			break;
		default:
			session = new DmSession(sessionContext);
			break;
		}

		return session;
	}

	/**
	 * close(false) or open(true)DM session report,just set Configration not default
	 */
	public void setSessionReport(boolean report)
	{
		sessionContext.setSessionReport(report);
	}

	/*
	 * 注册设备信息字段 
	 * @param deviceInfoKeys 需要注册的设备信息字段
	 */
	public void regsiterDeviceInfoEx(List<String> deviceInfoKeys)
	{
			// The flag is set before the key list is handed to DevInfo through the context.
			sessionContext.setNeedDeviceInfoEx(true);
			sessionContext.setDeviceInfoEx(deviceInfoKeys);
	}
	
	
	/*
	 * 注销设备信息字段
	 */
	public void unRegsiterDeviceInfoEx()
	{
		sessionContext.setNeedDeviceInfoEx(false);
		sessionContext.setDeviceInfoEx(null);
	}	
}
