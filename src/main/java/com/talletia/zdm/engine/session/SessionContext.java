/*
 * Holds the state that SessionMgr and the sessions it creates share. This covers the tree
 * performer; the account, device info and device detail objects that load from and save to that
 * tree; the command and message id generators; and the security checker. It also keeps the
 * transport, configuration, observer and listener, plus alert and push data, flags and size
 * limits. loadSessionContext opens the tree before reading and saveSessionContext writes back
 * before closing it, so the two are used as a pair. Only the transport and configuration setters
 * reject null.
 */
package com.talletia.zdm.engine.session;

import com.talletia.zdm.engine.EngineListener;
import com.talletia.zdm.engine.configuration.Configuration;
import com.talletia.zdm.engine.protocol.syncml.LargeObjectCollector;
import com.talletia.zdm.engine.security.Security;
import com.talletia.zdm.engine.security.SecurityOfficer;
import com.talletia.zdm.engine.tree.perform.TreePerformer;
import com.talletia.zdm.engine.tree.visit.TreePerformable;
import com.talletia.zdm.engine.util.CommandIdGenerator;
import com.talletia.zdm.engine.util.IdGenerator;
import com.talletia.zdm.engine.util.SimpleIdGenerator;
import com.talletia.zdm.framework.http.TransportAgent;
import com.talletia.zdm.mos.std.devdetail.DevDetail;
import com.talletia.zdm.mos.std.devinfo.DevInfo;
import com.talletia.zdm.mos.std.dmacc.DMAccount;
import com.talletia.zdm.util.logger.Log;

import java.util.List;

/**
 * 会话的上下文类，会话相关的信息可以由此类来获取
 *
 * @see SessionMgr
 */
public class SessionContext {
	/**
	 * resetIdGenerator restarts these command ids for every new message, while msgIdGenerator is
	 * advanced instead.
	 */
	protected CommandIdGenerator cmdIdGenerator = null;//命令ID
	protected IdGenerator msgIdGenerator = null;

	private TreePerformer tree = null;
	private EngineListener engineListener;

	private DMAccount dmAcc = null;
	private DevInfo devInfo = null;
	private DevDetail devDetail = null;

	/**
	 * The constructor takes a SecurityOfficer, but it is kept and returned only as a Security.
	 */
	private Security security = null;

	private TransportAgent transportAgent;
	private Configuration config;

	private String alertType;
	private String alertData;
	private String correlator;
	private String alertLocURI;
	private byte[] pushData;

	private Object context;

	private String authRequiredFromServer = null;

	private SessionObserver sessionObserver;

	private LargeObjectCollector largeObjectCollector;
	
	/**
	 * Starts true. SessionMgr.createSession sets it to false for types 0 and 3 and to true for
	 * types 2 and 4.
	 */
	private boolean isCISession = true;	//区分是DM现场还是CI现场

	private boolean isWbxml;

	private boolean isReport = true;
	
	private boolean isNotificationVerify = true;

	/**
	 * Zero until set; this class does no limit checking on either size.
	 */
	private long maxMsgSize = 0;

	private long maxObjSize = 0;
	
	/**
	 * Default id returned until setSessionId is called.
	 */
	private String sessionId = "1000";
	
	private boolean isServerAuthenticateAccept;
	
	private boolean isClientAuthenticateAccept;
	
	private boolean needDeviceInfoEx = false;
	

	/**
	 * Both authentication-accepted flags start false, and each context gets a fresh command id
	 * generator, message id generator and large object collector.
	 */
	public SessionContext(TreePerformer tree, DMAccount dmAcc, DevInfo devInfo,
			DevDetail devDetail, SecurityOfficer security) {

		this.tree = tree;

		this.dmAcc = dmAcc;
		this.devInfo = devInfo;

		this.devDetail = devDetail;
		this.security = security;

		this.isServerAuthenticateAccept = false;
		this.isClientAuthenticateAccept = false;
		
		cmdIdGenerator = new CommandIdGenerator();
		msgIdGenerator = new SimpleIdGenerator();
		largeObjectCollector = new LargeObjectCollector();
	}

	public SessionContext(TreePerformer treePerformer) {
		// Convenience constructor that uses an empty account, device info and device detail, plus
		// a default SecurityOfficer.
		this(treePerformer, new DMAccount(), new DevInfo(), new DevDetail(),
				new SecurityOfficer());
	}

	public TreePerformable getTree() {
		return tree;
	}

	public DMAccount getDmAcc() {
		return dmAcc;
	}
	
	public void reLoadDmacc(String szServerId){
		// Reloads the account for the given server, then re-reads all three objects from the tree,
		// which reopens the tree as well.
		dmAcc.reloadDMAcc(szServerId);
		deserialize();
	}
	
	public void reLoadDmacc(String szServerId, String szProviderId){
		dmAcc.reloadDMAcc(szServerId, szProviderId);
		deserialize();
	}

	public DevInfo getDevInfo() {
		return devInfo;
	}

	public DevDetail getDevDetail() {
		return devDetail;
	}

	public CommandIdGenerator getCmdIdGenerator() {
		return cmdIdGenerator;
	}

	public IdGenerator getMsgIdGenerator() {
		return msgIdGenerator;
	}

	public Security getSecurity() {
		return security;
	}

	public String getAuthRequiredFromServer() {
		return authRequiredFromServer;
	}
	
	public boolean getIsCISession(){
		return isCISession;
	}
	
	public void setIsCISession(boolean isCISession){
		this.isCISession = isCISession;
	}

	public void setSessionId(String sessionId){
		this.sessionId = sessionId;
	}
	
	public String getSessionId(){
		return sessionId;
	}
	
	public void setAuthRequiredFromServer(String authRequiredFromServer) {
		this.authRequiredFromServer = authRequiredFromServer;
	}

	public void setTransportAgent(TransportAgent agent) {
		if (agent == null) {
			throw new IllegalArgumentException("Transport agent cannot be null");
		}

		transportAgent = agent;
	}

	public TransportAgent getTransportAgent() {
		return transportAgent;
	}

	public void setConfigurationAgent(Configuration config) {
		if (config == null) {
			throw new IllegalArgumentException(
					"Configuration agent cannot be null");
		}

		this.config = config;
	}

	public Configuration getConfiguration() {
		return config;
	}

	/**
	 * 该setSessionObserver()方法 由客户端设置，不在SessionMgr设。
	 *
	 * @param so
	 * 			创建session后 ，将SessionObserver的实现类作为值传进来
	 */
	public void setSessionObserver(SessionObserver so) {
		sessionObserver = so;
	}

	/**
	 * 返回SessionObserver的实现类，可在engine进行回调.
	 * @return 回调用的接口类
	 */
	public SessionObserver getSessionObserver() {
		return sessionObserver;
	}


	public final EngineListener getEngineListener() {
		// A missing listener is only logged; null is still returned, so callers must check it.
		if(engineListener == null)
		{
            Log.error(this, "engineListener = null");
		}
		return engineListener;
	}
	
	public void setEngineListener(EngineListener listener) {
		engineListener = listener;
	}

	public String getAlertType() {
		return alertType;
	}

	public void setAlertType(String alertType) {
		this.alertType = alertType;
	}

	public String getAlertData() {
		return alertData;
	}

	public void setAlertData(String alertData) {
		this.alertData = alertData;
	}

	public byte[] getPushData() {
		return pushData;
	}

	public void setPushData(byte[] pushData) {
		this.pushData = pushData;
	}

	public String getAlertLocURI() {
		return alertLocURI;
	}

	public void setAlertLocURI(String loc) {
		this.alertLocURI = loc;
	}

	public String getCorrelator() {
		return correlator;
	}

	public void setCorrelator(String correlator) {
		this.correlator = correlator;
	}

	/**
	 * 重置命令ID，并使消息ID前进到下一个值
	 */
	public void resetIdGenerator() {
		// Command ids restart for the new message while the message id moves one step forward.
		cmdIdGenerator.reset();
		msgIdGenerator.next();
	}


	public void deserialize()
	{
		Log.debug(this, "zcc_dsl");
		// The tree is opened before any object reads from it; serialize closes it only after all
		// three have written.
		tree.open();
		dmAcc.deserialize(tree);
		devInfo.deserialize(tree);
		devDetail.deserialize(tree);
	}
	
	public void serialize()
	{
		Log.debug(this, "sessionContext-> serialize");
		dmAcc.serialize(tree);
		devInfo.serialize(tree);
		devDetail.serialize(tree);
		// Closing comes last so that all three objects are written before the tree is released.
		tree.close();
	}
	
	public void loadSessionContext()
	{
		// Delegates straight to deserialize, so it also opens the tree.
		deserialize();
	}
	
	public void saveSessionContext()
	{
		// Delegates to serialize, so the tree is closed afterwards.
		serialize();
	}

	public Object getContext() {
		return context;
	}

	public void setContext(Object context) {
		this.context = context;
	}

	public boolean isWbxml() {
		return isWbxml;
	}

	public void setWbxml(boolean isWbxml) {
		this.isWbxml = isWbxml;
	}

	public void setMaxMsgSize(long maxSize){
		maxMsgSize = maxSize;
	}
	
	public long getMaxMsgSize(){
		return maxMsgSize;
	}
	
	public long getMaxObjSize(){
		return maxObjSize;
	}
	
	public void setMaxObjSize(long maxObjSize){
		this.maxObjSize = maxObjSize;
	}

	public void setSessionReport(boolean isReport) {
		this.isReport = isReport;
	}

	public boolean isSessionReport() {
		return this.isReport;
	}
	
	public final Configuration getConfig(){
		return config;
	}

	public LargeObjectCollector getLargeObjectCollector() {
		return largeObjectCollector;
	}

	public void setServerAuthenticateAccept(boolean isServerAuthenticateAccept) {
		this.isServerAuthenticateAccept = isServerAuthenticateAccept;
	}

	public boolean isServerAuthenticateAccept() {
		return isServerAuthenticateAccept;
	}

	public void setClientAuthenticateAccept(boolean isClientAuthenticateAccept) {
		this.isClientAuthenticateAccept = isClientAuthenticateAccept;
	}

	public boolean isClientAuthenticateAccept() {
		return isClientAuthenticateAccept;
	}

	public void setDmAcc(DMAccount dmAcc){
		this.dmAcc = dmAcc;
	}


   public boolean isNeedDeviceInfoEx()
   {
	   return needDeviceInfoEx;
   }
   
   
   public void setNeedDeviceInfoEx(boolean flag)
   {
	   needDeviceInfoEx = flag;
   }
   
   
   public void setDeviceInfoEx(List<String> dmSupportKeyList)
   {
       // The list goes straight to DevInfo, including null when SessionMgr unregisters.
       // needDeviceInfoEx is set separately by the caller.
       devInfo.setExKey(dmSupportKeyList);
   }
}
