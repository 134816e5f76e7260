/*
 * Drives device-management sessions through a lazily built singleton, or through an instance given
 * its collaborators directly, which holds the session manager, connection manager, configuration
 * and listeners. The needed order is setContext, then start (which builds the session manager,
 * takes the connection manager and registers management objects), and a Configuration before any
 * trigger, since triggers read transport settings from it and some write phase keys to it. Each
 * trigger builds the transport agent and fetches a session on the calling thread, then hands it to
 * a new low-priority SessionThread. That thread copies the alert fields into the shared
 * SessionContext, runs doSession and destroys all sessions. The busy flag makes a thread that
 * starts while another session runs return without running its own.
 */
package com.talletia.zdm.engine;

import com.talletia.zdm.engine.configuration.Configuration;
import com.talletia.zdm.engine.session.Session;
import com.talletia.zdm.engine.session.SessionContext;
import com.talletia.zdm.engine.session.SessionMgr;
import com.talletia.zdm.engine.session.SessionObserver;
import com.talletia.zdm.engine.session.dl.media.Media;
import com.talletia.zdm.engine.tree.perform.TreePerformer;
import com.talletia.zdm.framework.http.ConnectionListener;
import com.talletia.zdm.framework.http.ConnectionManager;
import com.talletia.zdm.framework.http.HttpTransportAgent;
import com.talletia.zdm.framework.http.ProxyConfig;
import com.talletia.zdm.mmi.MmiFactory;
import com.talletia.zdm.mos.ManagementObjectManager;
import com.talletia.zdm.util.logger.Log;
import com.talletia.zdm.util.storage.StorageFactoryInterface;

import java.util.List;

/**
 * MDM Engine module's entry class.
 */
public class Engine
{
    private TreePerformer treePerformer;

    private ConnectionManager connMgr;

    private Object context;

    private SessionMgr sessionMgr;

    private EngineListener engineListener;

    private Configuration config;

    private HttpTransportAgent httpAgent;

    public static boolean broken = false;

    private SessionThread sessionThread;

    /**
     * Set by runSession around each session run and read through isBusy; a SessionThread that
     * finds it true returns without running its session.
     */
    private boolean isBusy;

    private SessionObserver sessionObserver;

    private StorageFactoryInterface storageFactory;
    
    private MmiFactory mmiFactory;

    /**
     * Filled only by getInstance; the public constructor does not set it, so an Engine built that
     * way is not the one getInstance or AbstractActionCommand see.
     */
    private static Engine instance = null;

    /**
     * Alert type strings under the OMA DM firmware update namespace, of the same String form as
     * the alertType argument of the trigger methods.
     */
    public static final String FW_REPORT_DL_REQUEST              = "org.openmobilealliance.dm.firmwareupdate.download";

    public static final String FW_REPORT_UP_REQUEST              = "org.openmobilealliance.dm.firmwareupdate.update";

    public static final String FW_REPORT_DU_REQUEST              = "org.openmobilealliance.dm.firmwareupdate.downloadandupdate";

    public static final String FW_UPDATE_DEVICE_REQUEST          = "org.openmobilealliance.dm.firmwareupdate.devicerequest";

    public static final String FW_UPDATE_USER_REQUEST            = "org.openmobilealliance.dm.firmwareupdate.userrequest";


    /**
     * Used only by getInstance; it fills in just the tree performer, so sessionMgr, connMgr and
     * config stay null until start and setConfig (or the setters) supply them.
     */
    private Engine(){
        isBusy = false;
        isFumoExecuteSuccess = false;
        treePerformer = TreePerformer.getInstance();
    }

    /**
     * Takes its collaborators directly and skips start's setup; engineListener, context and the
     * busy flag keep their defaults, and the instance is not registered as the singleton.
     */
    public Engine(TreePerformer treePerformer,ConnectionManager connMgr,Configuration configuration,SessionMgr sessionMgr){
        this.treePerformer = treePerformer;
        this.connMgr = connMgr;
        config = configuration;
        this.sessionMgr = sessionMgr;

    }

    /**
     * createSessionMgr copies the current context into the SessionContext, so setContext has to
     * come first; a later setContext is not passed on to it.
     */
    public void start()
    {
        createSessionMgr();
        createConnectionMgr();
        createManagementObjectManager();
    }

    /**
     * Same as start(), except the connection manager is obtained with the given listener.
     */
    public void start(ConnectionListener connectionListener)
    {
        createSessionMgr();
        createConnectionMgr(connectionListener);
        createManagementObjectManager();
    }

    /**
     * Synchronized so concurrent first calls build one instance.
     */
    public static synchronized Engine getInstance(){
        if (instance == null)
        {
            instance = new Engine();
        }
        return instance;
    }

    /**
     * Inner, non-static thread that reads the enclosing Engine's sessionMgr, engineListener,
     * httpAgent and config; as a Thread it can be started once, so each instance runs at most one
     * session.
     */
    private class SessionThread extends Thread{

        private Session session;
        private String alertType;
        private String alertData;
        private byte[] pushData;

        /**
         * Rebuilds the Engine's shared httpAgent from config before asking sessionMgr for the
         * session, so the new session gets the current server and proxy settings; this runs on the
         * caller's thread, not on this one.
         */
        public synchronized void createSession(int type){
            Log.error(this, "into loadTransportAgentConfiguration()");
            loadTransportAgentConfiguration();
            session = sessionMgr.getSessionInstance(type,engineListener,httpAgent,config);
            Log.info(this, "createSession(int sessionType) instance with session type: "+type);
        }

        /**
         * The alert fields and push data are kept here and written to the shared SessionContext
         * only when this session starts to run, so a session running on another thread keeps its
         * own, and the new session reads these values, not those left by an earlier trigger.
         */
        public synchronized void createSession(int type,String alertType,String alertData, byte[] pushData){
            this.alertType = alertType;
            this.alertData = alertData;
            this.pushData = pushData;
            createSession(type);
            Log.info(this, "createSession(int sessionType, String alertType, String alertData)" +
                    " instance with session type: "+type);
        }

        public void destroyAllSession(){
            Log.info(this,"destroyAllSession()");
            sessionMgr.destroyAllSessions();
        }

        public void run()
        {
            runSession();
        }

        /**
         * Throws if no session was fetched. The nested finally blocks clear the busy flag even
         * when doSession or destroyAllSession throws, so a failed session does not leave the
         * Engine busy for later triggers.
         */
        private synchronized void runSession()
        {
            if(session == null)
                throw new IllegalArgumentException("run session instance can not be null");
            if(isBusy()){
                Log.error("Engine is busy now,please try again later...");
                return;
            }
            setBusyState(true);
            // Written just before doSession so the session reads this trigger's alert fields; a
            // busy refusal returns before this and leaves the SessionContext untouched.
            fireSession(alertType,alertData, pushData);
            try {
                session.doSession();
            } finally {
                try {
                    destroyAllSession();
                } finally {
                    setBusyState(false);
                }
            }
        }

        private void fireSession(){
        }

        /**
         * Sets all three fields every time, so a null argument clears a value left by an earlier
         * session.
         */
        private void fireSession(String alertType,String alertData, byte[] pushData){
            SessionContext sessionContext = sessionMgr.getSessionContext();
            
            sessionContext.setAlertType(alertType);
            sessionContext.setAlertData(alertData);
            sessionContext.setPushData(pushData);
            fireSession();
        }

    }

    private void setBusyState(boolean state){
        isBusy = state;
    }

    public synchronized boolean isBusy(){
        return isBusy;
    }

    public synchronized void suspend(){
    }

    /**
     * This and the other methods below that delegate to sessionMgr need start or setSessionMgr to
     * have run first.
     */
    public synchronized void pause(boolean ez_flag){
    	sessionMgr.setUserPausedSession(ez_flag);    	
    }

    public synchronized void resume(){
    	sessionMgr.setUserResumedSession();
    }

    /**
     * Session setup, including the transport configuration, runs on the calling thread; only
     * the alert fields' write and doSession run on the new low-priority thread. Each trigger
     * replaces sessionThread without waiting for the previous thread.
     */
    public void triggerFumoSession(String alertType){
        Log.info(this,"triggerFumoSession( " + alertType + " )");
        // Session type 2 is also what triggerStartDDSession creates and what getMedia fetches.
        sessionThread = new SessionThread();
        sessionThread.createSession(2,alertType,null, null);
        sessionThread.setPriority(Thread.MIN_PRIORITY);
        sessionThread.start();
    }

    /**
     * Starts a report session.
     * @param alertType The alert type.
     * @param alertData The alert data.
     */
    public void triggerReportSession(String alertType,String alertData){
        // Type 4, with both alert fields kept for the SessionContext.
        sessionThread = new SessionThread();
        sessionThread.createSession(4,alertType,alertData, null);
        sessionThread.setPriority(Thread.MIN_PRIORITY);
        // Saved on the calling thread before the thread starts, so the key is already stored when
        // the report session runs.
        config.saveIntKey("fumo_phase", 5);
        sessionThread.start();
    }

    public void triggerStartDDSession(String alertType,String alertData){
        sessionThread = new SessionThread();
        sessionThread.createSession(2,alertType,alertData, null);
        sessionThread.setPriority(Thread.MIN_PRIORITY);
        // Sets fumo_phase to 2 and resets dl_session_state to 0 before start; the type matches
        // triggerFumoSession, but here alertData is passed too.
        config.saveIntKey("fumo_phase", 2);
        config.saveIntKey("dl_session_state", 0);
        sessionThread.start();
    }

    /**
     * Type 3 with only the push bytes; fireSession will write null alert type and data into the
     * SessionContext.
     */
    public void triggerNIADMSession(byte[] pushData){
        sessionThread = new SessionThread();
        sessionThread.createSession(3,null,null, pushData);
        sessionThread.setPriority(Thread.MIN_PRIORITY);
        sessionThread.start();
    }

    public void triggerContinueSession(boolean flag){
        Log.info(this,"triggerContinueSession: " + flag);
        // Forwarded to sessionMgr without checking whether a session is running.
        sessionMgr.setContinueSession(flag);
    }

    public void triggerUserCancelledSession()
    {
        sessionMgr.setUserCancelledSession();
    }

    public final SessionMgr getSessionMgr() {
        return sessionMgr;
    }

    public final void setSessionMgr(SessionMgr sessionMgr) {
        this.sessionMgr = sessionMgr;
    }

    private void createSessionMgr() {
        sessionMgr = SessionMgr.createSessionMgrInstance(treePerformer);
        sessionMgr.getSessionContext().setContext(context);
    }
    private void createConnectionMgr() {
        connMgr = ConnectionManager.getInstance();
        Log.error(this, "the connMgr is: " + connMgr);
    }

    private void createConnectionMgr(ConnectionListener connectionListener){
        Log.error(this, "create connectionManager with connectionListener!");
        connMgr = ConnectionManager.getInstance(connectionListener);
    }

    public final ConnectionManager getConnMgr() {
        return connMgr;
    }

    /**
     * Registers on the ManagementObjectManager singleton, the same one getManagementObjectManager
     * returns.
     */
    private void createManagementObjectManager() {
        Log.error(this, "into createManagementObjectManager");
        ManagementObjectManager.getInstance().registerManagementObjects();
    }

    public final void setContext(Object context) {
        this.context = context;
    }

    public StorageFactoryInterface getStorageFactory()
    {
        return storageFactory;
    }

    public final void setStorageFactory(StorageFactoryInterface storageFactory)
    {
        this.storageFactory = storageFactory;
    }

    public final Object getContext(){
        return context;
    }

    public EngineListener getListener(){
        return engineListener;
    }

    public void setListener(EngineListener engineListener){
        this.engineListener = engineListener;
    }

    public SessionObserver getSessionObserver()
    {
        return sessionObserver;
    }

    public void setSessionObserver(SessionObserver sessionObserver)
    {
        this.sessionObserver = sessionObserver;
    }

    public TreePerformer getTreePerformer()
    {
        return treePerformer;
    }

    public ManagementObjectManager getManagementObjectManager()
    {
        return ManagementObjectManager.getInstance();
    }

    public Configuration getConfig()
    {
        return config;
    }

    public void setConfig(Configuration config)
    {
        this.config = config;
    }

    /**
     * Builds httpAgent from saved keys with defaults: with none stored it gets url "", no proxy, 3
     * retries and a delay of 5*60*1000 = 300000. With config null it returns at once and httpAgent
     * keeps its previous value, which is null before the first successful load.
     */
    void loadTransportAgentConfiguration()
    {
        if (config == null)
        {
           Log.error(this, "config is null");
           return;
        }
        String url = config.loadStringKey("server_addr", "");
        boolean bproxy = config.loadBooleanKey("dm_proxy", false);
        ProxyConfig proxyConfig = null;
        // Proxy address and port are read only when dm_proxy is true; otherwise proxyConfig stays
        // null and is passed as null.
        if(bproxy){
            String proxyAddress = config.loadStringKey("dm_proxy_addr", null);
            int port = config.loadIntKey("dm_proxy_port", 80);
            Log.error(this, "Original transportAgent's parameter: proxy addr:" + proxyAddress + " port:" + port );
            proxyConfig = new ProxyConfig(2);
            proxyConfig.setAddress(proxyAddress);
            proxyConfig.setPort(port);
        }
        // connMgr comes from start or the public constructor; neither having run leaves it null
        // here.
        httpAgent = connMgr.createHttpConnectionAgent(url, proxyConfig);
        httpAgent.setRetryOnWriteOrRead(config.loadIntKey("retry_times", 3));
        httpAgent.setDelay(config.loadIntKey("retry_millionseconds", 5 * 60 * 1000));
        Log.debug(this, "httpAgent.getNumRetry : " + httpAgent.getRetryOnWriteOrRead());
        Log.debug(this, "httpAgent.getDelay : " + httpAgent.getDelay());
        Log.debug(this, "httpAgent.url : " + url);
    }
    
    public void setMmiFactory(MmiFactory mmiFactory)
    {
        this.mmiFactory = mmiFactory;
    }

    public MmiFactory getMmiFactory()
    {
        return this.mmiFactory;
    }
    
    public void setReport(boolean state)
    {
        sessionMgr.setSessionReport(state);
    }
    
    public void regsiterDeviceInfoEx(List<String> filter)
    {
        sessionMgr.regsiterDeviceInfoEx(filter);
    }
    
    public void unRegsiterDeviceInfoEx()
    {
        sessionMgr.unRegsiterDeviceInfoEx();
    }
    
    /**
     * Only held here: false until setFumoExecuteSuccessFlag changes it, and nothing in this class
     * reads it.
     */
    private boolean isFumoExecuteSuccess;
    
    /**
     * Exceptions are printed and swallowed, so a failed registration gives the caller no signal.
     */
    public void registerManagementObject(String moName, String moImpl){
    	try {
			ManagementObjectManager.getInstance().registerManagementObject(moName, moImpl);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public boolean isFumoExecuteSuccess()
    {
        return isFumoExecuteSuccess;
    }

    public void setFumoExecuteSuccessFlag(boolean bSuccess)
    {
        this.isFumoExecuteSuccess =  bSuccess;
    }
    
    /**
     * Asks sessionMgr for the session of type 2, the type the FUMO and DD triggers create.
     */
    public Media getMedia(){
        return sessionMgr.getSessionInstance(2).getMedia();
    }
}
