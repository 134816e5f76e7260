/*
 * Runs one download session as a state machine. doDlSession calls the setup, descriptor, meta
 * download, exception and destroy phases in that fixed order, each delegated to the current State.
 * The State objects are built once in initState and switched with setState, which keeps the
 * previous state so the destroy phase can recognise a download declined right after the descriptor
 * phase. Phase progress is saved under the dl_session_state config key as 0 to 3.
 * sendInstallNotification posts the collected report code to the descriptor's install-notify URL.
 */
package com.talletia.zdm.engine.session.dl;

import com.talletia.zdm.engine.Engine;
import com.talletia.zdm.engine.configuration.Configuration;
import com.talletia.zdm.engine.session.Session;
import com.talletia.zdm.engine.session.SessionContext;
import com.talletia.zdm.engine.session.SessionObserver;
import com.talletia.zdm.engine.session.SessionType;
import com.talletia.zdm.engine.session.dl.media.Media;
import com.talletia.zdm.engine.session.dl.media.ResponserFactory;
import com.talletia.zdm.engine.session.dl.meta.FileDownloader;
import com.talletia.zdm.framework.http.CodedException;
import com.talletia.zdm.framework.http.HttpTransportAgent;
import com.talletia.zdm.framework.http.ProxyConfig;
import com.talletia.zdm.framework.http.TransportAgent;
import com.talletia.zdm.util.logger.Log;
import com.talletia.zdm.util.storage.FileService;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class DlSession extends Session {

	/**
	 * Report codes. sendInstallNotificationImpl sends them with their text from statusCodeMap; 900
	 * is success and the others are failure reasons.
	 */
	public static final int Insufficient_memory = 901;

	public static final int Loss_of_Service = 903;

	public static final int Attribute_mismatch = 905;

	public static final int Invalid_descriptor = 906;

	public static final int Invalid_DDVersion = 951;

	public static final int Device_Aborted = 952;

	public static final int Non_Acceptable_Content = 953;

	public static final int Loader_Error = 954;

	public static final int Success = 900;

	public static final int User_Cancelled = 902;

	// response code --------------------------------------
	public static final int NETWORK_UNAVAILABLE = 503;
	
	public static final int NETWORK_UNAVAILABLE_DLPAUSED = 504;

	public static final int SUCCESS = 00;

	// time --------------------------------------------------

	private static final int DEFAULT_RETRY_TIMES = 3;

	/**
	 * 5 * 60 * 1000 = 300000 ms, five minutes, the default for the retry_millionseconds key.
	 */
	private static final int DEFAULT_RETRY_MILLIONSECS = 5 * 60 * 1000;

	// -------------------------------------------------------
	public static final String PACKAGE_FILES_DIR = "/data/data/com.talletia.zdm/files";

	public static final String SD_CARD_DIR = "sdcard";

	/**
	 * Descriptor URL; initTransportagent points the transport agent at it.
	 */
	private String pkgUrl = null;

	private Media media = null;

	private FileDownloader downloader = null;

	private FileService fileService = null;

	/**
	 * Engine singleton by default; the first constructor replaces it with the engine it is given.
	 */
	private Engine instance = Engine.getInstance();

	/**
	 * Starts at Success (900); states overwrite it as the session fails or is cancelled.
	 */
	private int reportCode = Success;

	/**
	 * Set by failing states and passed to the current state's handleException in
	 * runExceptionPhase.
	 */
	private int errorCode = 0;

	/** total size of download meta bytes */
	private long totalSize;

	private ResponserFactory responserFactory = new ResponserFactory();

	/**
	 * Current state; every phase call is dispatched to it.
	 */
	State nowState;

	/**
	 * Previous state, updated by each setState call.
	 */
	State lastState;

	State idleState;

	State ddState;

	State metaState;

	State terminateState;

	State exceptionState;

	/**
	 * Uses the collaborators exactly as given, without building a transport agent or file service.
	 */
	public DlSession(Engine instance, FileService fileService, TransportAgent transportAgent,
			SessionObserver sessionObserver, Configuration config, FileDownloader fileDownloader) {
		this.instance = instance;

		this.fileService = fileService;
		this.transportAgent = transportAgent;
		this.sessionObserver = sessionObserver;
		this.config = config;
		this.downloader = fileDownloader;

		initState();
	}

	/**
	 * Looks up the file service from the engine's DL storage factory and builds a transport agent
	 * aimed at pkgUrl.
	 */
	public DlSession(SessionContext context, String pkgUrl) {
		super(context);
		this.pkgUrl = pkgUrl;

		this.fileService = instance.getStorageFactory().getDlStorageFactory().getFileService();

		initTransportagent();

		initState();
	}

	void setInstance(Engine instance) {
		this.instance = instance;
	}

	public Engine getInstance() {
		return this.instance;
	}

	/**
	 * All states share this session and move it through setState. nowState and lastState both
	 * start as the idle state.
	 */
	private void initState() {
		this.idleState = new IdleState(this, responserFactory);
		this.ddState = new DDState(this);
		this.metaState = new MetaState(this);
		this.terminateState = new TermState(this);
		this.exceptionState = new ExceptionState(this);

		this.nowState = this.idleState;
		this.lastState = this.nowState;

	}

	/**
	 * Example: when DDState moves to metaState, lastState becomes ddState and nowState becomes
	 * metaState.
	 */
	void setState(State state) {
		this.lastState = this.nowState;
		this.nowState = state;
	}

	public State getLastState() {
		return this.lastState;
	}

	public State getNowState() {
		return this.nowState;
	}

	void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * The phases always run in this order. Each one uses whatever state the previous phase left,
	 * so a state that does not handle a phase either ignores it or throws.
	 */
	void doDlSession() {

		String downloadDescription = runSetupPhase();

		runDownloadDescriptionPhase(downloadDescription);

		runDownloadMetaPhase();

		Log.debug(this, "DlSession go ahead!");

		runExceptionPhase();

		runDestroyPhase();
	}

	/**
	 * Returns at once unless the session is in the meta state, and loops for as long as it stays
	 * there.
	 */
	private void runDownloadMetaPhase() {

		if (!this.nowState.equals(this.metaState)) {
			return;
		}

		saveSessionState(2);

		while (this.nowState.equals(this.metaState)) {

			/* reuse the existing downloader when resuming */
			if (this.downloader == null) {
				// Only done when no downloader exists yet. The object URI is saved to config and
				// the total size is parsed from the media before the downloader is built.
				String objectURI = this.media.getObjectURI();
				this.config.saveStringKey("objectURI", objectURI);

				this.totalSize = Long.parseLong(this.media.getSize());

				this.downloader = new FileDownloader(this.fileService, objectURI, loadDownloadThreadRetryTimes(),
						loadDownloadThreadRetryMillionsecs(), this.totalSize);

			}

			this.nowState.performDownloadMetaPhase(this.downloader, this.sessionObserver, this.config, this.totalSize,
					this.fileService);

			// A finished download sets the completed flag and unlocks the session.
			if (this.downloader.isDownloadCompleted()) {
				this.sessionObserver.notifyChangeCompletedFlag();
				notifyResumeSession();
			}

			// notifyPauseSession locks the session; returning then lets doDlSession go on to the
			// exception and destroy phases while the state is still meta.
			if (isLocked()) {
				return;
			}
		}

		// Reached only when a performDownloadMetaPhase call moved the session out of the meta
		// state.
		Log.error(this, "DL: NOW STATE != metaState, much possiblly IO exception happen during metastate ,so "
				+ " break download");

	}

	/**
	 * ExceptionState reports errorCode and moves to terminate. Each other state decides for itself
	 * what this call does.
	 */
	private void runExceptionPhase() {

		this.nowState.handleException(this.errorCode, this.sessionObserver);

	}

	/**
	 * Saves 0 (idle) and returns the descriptor text fetched by the current state.
	 */
	private String runSetupPhase() {

		saveSessionState(0);
		return this.nowState.performSetupPhase(this.transportAgent);

	}

	/**
	 * Saves 1 (descriptor phase). A parse failure here is only printed, and the media is then
	 * replaced by what the state returns.
	 */
	private void runDownloadDescriptionPhase(String data) {

		saveSessionState(1);

		try {
			this.media = Media.createInstance(SessionType.DL_SESSION_TYPE, data);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		this.media = this.nowState.performDownloadDescriptionPhase(data, this.sessionObserver, this.fileService);

		Log.debug(this, "media=" + this.media);

	}

	/**
	 * Swaps in a transport agent for the DM server before saving 3 (terminate) and clearing the
	 * download-required flag.
	 */
	private void runDestroyPhase() {

		loadTransportAgentConfiguration();

		saveSessionState(3);

		this.isDownloadSessionRequired = false;

		// No downloader with DD as the previous state means DDState went straight to terminate
		// because the observer declined, so the files saved so far are removed.
		if (downloader == null) {

			if (this.lastState.equals(this.ddState)) {

				removeFileWhenDTCancel();

			}

		}

		this.nowState.performDestroyPhase(this.downloader, this.sessionObserver);

		// Cleared so that the next meta phase builds a fresh downloader.
		this.downloader = null;

	}

	/**
	 * Deletes the file-service entry keyed by the media's object URI and the path stored under
	 * up_file_uri.
	 */
	private void removeFileWhenDTCancel() {

		this.fileService.delete(this.media.getObjectURI());

		String dir = getSaveDir();
		File mediaFile = new File(dir);

		boolean isSuccess = mediaFile.delete();
		Log.debug(this, "delete" + mediaFile.getAbsolutePath() + " result is " + isSuccess);
	}

	private String getSaveDir() {
		return this.config.loadStringKey("up_file_uri", "");
	}

	private boolean checkDDVersion() {
		return true;
	}

	/**
	 * Temporarily repoints the shared transport agent: saves its URL, retry count, content type
	 * and method, POSTs a text/html status line, then restores all four. The restore runs even
	 * when sending fails, because the CodedException is caught and only logged.
	 */
	public void sendInstallNotificationImpl(String url, int status) {

		Log.debug(this, "send Install Notification ");

		String orgURL = this.transportAgent.getRequestURL();
		int orgNumRetry = this.transportAgent.getRetryOnWriteOrRead();

		String orgRequestContentType = this.transportAgent.getRequestContentType();
		String orgRequestMethod = this.transportAgent.getRequestMethod();
		Log.debug(this, "orgRequestContentType:[" + orgRequestContentType + "]," + "orgRequestMethod:[" + orgRequestMethod + "]");
		this.transportAgent.setRequestContentType("text/html");
		this.transportAgent.setRequestURL(url);
		this.transportAgent.setRequestMethod("POST");

		/*
		 * Status line: status code followed by its description.
		 */
		String data = status + " " + statusCodeMap.get(status) + "\r\n";
		try {
			this.transportAgent.execute(data);
		} catch (CodedException e) {
			e.printStackTrace();
			Log.error(this, "send install notification failed! exit");
		}
		this.transportAgent.setRequestURL(orgURL);
		this.transportAgent.setRequestMethod(orgRequestMethod);
		this.transportAgent.setRequestContentType(orgRequestContentType);
		this.transportAgent.setRetryOnWriteOrRead(orgNumRetry);
	}

	/**
	 * Anonymous HashMap subclass filled in an instance initializer; it declares serialVersionUID
	 * because HashMap is Serializable.
	 */
	private static final Map<Integer, String> statusCodeMap = new HashMap<Integer, String>() {
		private static final long serialVersionUID = 1L;
		{
			put(900, "Success");
			put(901, "Insufficient memory");
			put(902, "User Cancelled");
			put(903, "Loss of Service");
			put(905, "Attribute mismatch");
			put(906, "Invalid descriptor");
			put(951, "Invalid DDVersion");
			put(952, "Device Aborted");
			put(953, "Non-Acceptable Content");
			put(954, "Loader Error");
		}
	};

	@Override
	public void doSession() {
		doDlSession();
	}

	/**
	 * Forces the meta state and reruns the whole phase sequence on the calling thread, so the
	 * setup and descriptor phases are called on the meta state first.
	 */
	public void notifyContinueSession() {

		Log.debug(this, "notifyContinueSession() ");

		setState(this.metaState);

		doDlSession();
	}

	/**
	 * Dereferences the downloader, so it requires a downloader to exist. Report code becomes 902
	 * (User_Cancelled).
	 */
	public void notifyCancelSession() {
		Log.debug(this, "notifyCancelSession() ");
		this.downloader.setUserCancel(true);
		setState(this.terminateState);
		setReportCode(User_Cancelled);
	}

	/**
	 * If there are no download tasks to cancel, it returns without notifying the observer or
	 * locking the session.
	 */
	public void notifyPauseSession(boolean pauseNeededToDisplay) {

		Log.info(this, "dlSession notifyPauseSession()");

		boolean result = this.downloader.userCancelDownloadTasks();
		if (!result) {
			Log.error(this, "can not cancel while task is empty!");
			return;
		}

		if (pauseNeededToDisplay) {
			this.sessionObserver.notifyDlSessionPaused();//通知observer显示去
		}

		// The lock makes the meta loop in runDownloadMetaPhase return.
		lock();
	}

	/**
	 * Also called by the meta loop when a download completes.
	 */
	public void notifyResumeSession() {
		unlock();
	}

	private int loadDownloadThreadRetryTimes() {
		return this.config.loadIntKey("retry_times", DEFAULT_RETRY_TIMES);
	}

	private int loadDownloadThreadRetryMillionsecs() {
		return this.config.loadIntKey("retry_millionseconds", DEFAULT_RETRY_MILLIONSECS);
	}

	/**
	 * The Accept header asks for OMA download descriptors or any other type; the proxy comes from
	 * the dl_proxy keys and the retry count from retry_times.
	 */
	private void initTransportagent() {

		Hashtable<String, String> httpHeaders = new Hashtable<String, String>();
		httpHeaders.put("Accept", "application/vnd.oma.dd+xml, */*");

		ProxyConfig proxyConfig = loadProxy(this.config);
		this.transportAgent = Engine.getInstance().getConnMgr().createHttpConnectionAgent(this.pkgUrl, proxyConfig);

		this.transportAgent.setRequestURL(this.pkgUrl);
		this.transportAgent.setRetryOnWriteOrRead(this.config.loadIntKey("retry_times", DEFAULT_RETRY_TIMES));
		this.transportAgent.setCustomHeaders(httpHeaders);
	}

	/**
	 * Returns null unless config exists and dl_proxy is true; the port defaults to 80 when
	 * dl_proxy_port is unset.
	 */
	private ProxyConfig loadProxy(Configuration config) {
		boolean isEnabled = false;
		String address = null;
		int port = 80;
		ProxyConfig proxyConfig = null;

		if (config != null) {
			isEnabled = config.loadBooleanKey("dl_proxy", false);
			if (isEnabled) {
				address = config.loadStringKey("dl_proxy_addr", null);
				port = config.loadIntKey("dl_proxy_port", 80);
				proxyConfig = new ProxyConfig(2);
				proxyConfig.setAddress(address);
				proxyConfig.setPort(port);
			}

		}
		return proxyConfig;
	}

	/**
	 * The values 0 to 3 match DlSessionState: idle, descriptor, meta and terminate.
	 */
	private void saveSessionState(int state) {
		this.config.saveIntKey("dl_session_state", state);
	}

	/**
	 * Null when no media was parsed; sendInstallNotification then sends nothing.
	 */
	private String requireInstallNotifyURI() {

		if (this.media == null) {

			return null;

		}
		return this.media.getInstallNotifyURL();
	}

	private void handleInvalidDownloadDescript() {
		setReportCode(Invalid_DDVersion);
	}

	public void setReportCode(int reportCode) {
		this.reportCode = reportCode;
	}

	public int getReportCode() {

		return this.reportCode;
	}

	/**
	 * Runs on a new thread. When the install-notify URI is non-empty it sends the current report
	 * code, then resets the code to 900.
	 */
	void sendInstallNotification() {

		Thread installNotification = new Thread(new Runnable() {

			public void run() {

				Log.info("ZDMLog", "in a new thread");
				String informationURI = requireInstallNotifyURI();

				if (informationURI != null && informationURI.length() > 0) {

					sendInstallNotificationImpl(informationURI, getReportCode());
					setReportCode(900);

				}
			}
		});
		installNotification.start();

	}

	/**
	 * Static so DDState can call it through its wrapper. It clears the DL file service, then
	 * deletes the file named saveFileName in the save directory; any failure on the delete step is
	 * only printed.
	 */
	public static void deleteUpdatefileAndDatabase() {
		FileService fileService = Engine.getInstance().getStorageFactory().getDlStorageFactory().getFileService();
		fileService.clearAll();

		try {
			String dirStr = fileService.getSaveDir().getAbsolutePath() + "/" + fileService.getSaveFileName();
			deleteUpdataPackage(dirStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void deleteUpdataPackage(String updatePackagePath) {
		File updatePackge = new File(updatePackagePath);
		if (updatePackge.exists()) {
			boolean result = updatePackge.delete();
			Log.debug("DLsession", "deleteUpdataPackage delete" + updatePackge.getAbsolutePath() + " result is " + result);
		} else {
			Log.debug("DLsession", "deleteUpdataPackage delete " + updatePackge.getAbsolutePath() + " not exist");
		}
	}

	public SessionObserver getObserver() {
		return this.sessionObserver;
	}

	/**
	 * Does nothing when config is null. The agent is replaced only when the engine and its
	 * connection manager exist; the new agent is also stored in the session context.
	 */
	void loadTransportAgentConfiguration() {
		if (this.config == null) {
			return;
		}
		String serverUrl = this.config.loadStringKey("server_addr", "");

		boolean isProxyEnabled = this.config.loadBooleanKey("dm_proxy", false);
		ProxyConfig proxyConfig = null;

		if (isProxyEnabled) {
			String proxyAddress = this.config.loadStringKey("dm_proxy_addr", null);
			int proxyPort = this.config.loadIntKey("dm_proxy_port", 80);

			Log.debug(this, "FumoSession's transportAgent's parameter: proxy addr:" + proxyAddress + " port:"
							+ proxyPort);
			proxyConfig = new ProxyConfig(2);
			proxyConfig.setAddress(proxyAddress);
			proxyConfig.setPort(proxyPort);
		}

		if (Engine.getInstance() != null && Engine.getInstance().getConnMgr() != null) {

			HttpTransportAgent httpTransportAgent = Engine.getInstance().getConnMgr()
					.createHttpConnectionAgent(serverUrl, proxyConfig);

			httpTransportAgent.setRetryOnWriteOrRead(this.config.loadIntKey("retry_times", DEFAULT_RETRY_TIMES));
			// Delay uses the same retry_millionseconds key as the downloader, default 300000 ms.
			httpTransportAgent.setDelay(this.config.loadIntKey("retry_millionseconds", DEFAULT_RETRY_MILLIONSECS));

			this.transportAgent = httpTransportAgent;

			this.sessionContext.setTransportAgent(this.transportAgent);

			Log.debug(this, "httpAgent.getNumRetry : " + httpTransportAgent.getRetryOnWriteOrRead());
			Log.debug(this, "httpAgent.getDelay : " + httpTransportAgent.getDelay());
			Log.debug(this, "httpAgent.url : " + serverUrl);

		}
	}

	/**
	 * Only forwards the size to the observer; nothing is stored here.
	 */
	public void setDownloadPkgSize(long size) {
		this.sessionObserver.notifyDownloadPkgSize(size);
	}

	@Override
	public Media getMedia() {
		Log.debug(this, "media=" + this.media);
		return this.media;
	}
}
