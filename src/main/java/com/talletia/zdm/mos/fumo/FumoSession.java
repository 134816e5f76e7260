package com.talletia.zdm.mos.fumo;

import com.talletia.zdm.engine.Engine;
import com.talletia.zdm.engine.configuration.Configuration;
import com.talletia.zdm.engine.session.Session;
import com.talletia.zdm.engine.session.dl.DlSession;
import com.talletia.zdm.engine.session.dl.media.Media;
import com.talletia.zdm.engine.session.dm.DmSession;
import com.talletia.zdm.engine.tree.perform.TreePerformer;
import com.talletia.zdm.engine.tree.storage.TreeStorageFactory;
import com.talletia.zdm.framework.http.HttpTransportAgent;
import com.talletia.zdm.framework.http.ProxyConfig;
import com.talletia.zdm.mos.ManagementObjectListener;
import com.talletia.zdm.util.logger.Log;

/**
 * FUMO session which handle FUMO specific logic.
 */
public class FumoSession extends Session implements ManagementObjectListener {
	private static final String SERVER_ZXMDMP = "zxmdmp";

	// DM FUMO PKG's OPERATION Type
	static final String Download = "FUMO_OPERATION_DOWNLOAD";

	static final String Update = "FUMO_OPERATION_UPDATE";

	static final String DownloadAndUpdate = "FUMO_OPERATION_DOWNLOAD_AND_UPDATE";

	// FUMO RootUri
	private String rootUri;

	// FUMO ALERT Type
	static final String FUMO_ALERT_DL = "org.openmobilealliance.dm.firmwareupdate.download";

	static final String FUMO_ALERT_UP = "org.openmobilealliance.dm.firmwareupdate.update";

	static final String FUMO_ALERT_DU = "org.openmobilealliance.dm.firmwareupdate.downloadandupdate";

	static final String FUMO_ALERT_TYPE = "fumo_alert_type";

	// Report Status Code
	static String reportCode = "0";

	/**
	 * reportCode, fumoOperation and the abort flags are static, so their values are shared by all
	 * FumoSession instances and persist from one session to the next.
	 */
	static final int HTTP_OK = 200;

	static final int HTTP_CLIENT_ERROR = 400;

	static final int HTTP_SERVER_ERROR = 500;

	static final int HTTP_SERVER_NOSERVICE = 503;

	static final int MEMORY_INSUFFICIENT = 901;

	static final int NON_HTTP_ERROR = 110;

	static final int HTTP_MALFORMURL_ERROR = 119;

	static final int HTTP_NOT_SUPPORT_206 = 120;

	static final int NOT_A_STATE = -1;

	// FUMO operation node names
	static final String ALERT_TYPE_DL = "Download";

	static final String ALERT_TYPE_UP = "Update";

	static final String ALERT_TYPE_DU = "DownloadAndUpdate";

	// Fumo Operation Type: Download, Download&Update, Update.
	private static FumoOperation fumoOperation = FumoOperation.FUMO_OPERATION_UNDEFINED;

	boolean isReportSession = false;

	static final String separator = "/";

	private String serverID = SERVER_ZXMDMP;

	private int currentPhase = 0;

	// The Status of DL moe
	private int fumoSessionState = 10;

	DmSession dmSession = null;

	DlSession dlSession = null;

	// Flag for abort session
	static boolean isSessionAbort = false;
	static boolean isReportSessionAbort = false;

	private FumoObserver fumoObserver;

	private Fumo fumo;

	public FumoSession() {
		super();
		setUpSession();
	}

	/**
	 * This constructor skips setUpSession, so the caller supplies both the Fumo object and the
	 * observer.
	 */
	FumoSession(Fumo fumo, FumoObserver fumoObserver) {
		this.fumo = fumo;
		this.fumoObserver = fumoObserver;
	}

	public void setFumoSessionListener(FumoSessionAppListener listener) {
		fumoObserver.setFumoSessionAppListener(listener);
	}

	/**
	 * setup session
	 */
	private void setUpSession() {
		fumo = new Fumo();
		fumoObserver = new FumoObserver(this);
	}

	public void doSession() {
		Log.info(this, "doFumoSession");

		TreeStorageFactory.setConfiguration(config);

		serverID = config.loadStringKey(
				"default_FUMO_serverid", SERVER_ZXMDMP);
		Log.info(this, "server id = " + serverID);
		setFumoSessionListener((FumoSessionAppListener) sessionContext.getEngineListener());

		sessionContext.reLoadDmacc(serverID, config.getTreePath());
		sessionContext.setSessionObserver(this.fumoObserver);
		// notify pre-stage started.
		fumoObserver.notifyPreStart();

		// FIXME when to reload TransportAgent configuration?
		loadTransportAgentConfiguration();

		// Clears the connection listener and the success flag before the phase loop runs, so
		// results from an earlier session are not reused.
		Engine.getInstance().getConnMgr().setConnectionListener(null);
		Engine.getInstance().setFumoExecuteSuccessFlag(false);
		doFumoSession();
	}

	public void notifyCancelSession() {
		boolean isReport = false;
		isReport = sessionContext.isSessionReport();
		Log.info(this, "FUMO DL cancelSession," + "isReport = " + isReport);

		// Once the status report has started, a cancel does not drop the report. The state is
		// marked as cancelled (20) and the flow moves to report, not destroy.
		if (isReport) {
			// When we start to send DM alert we can't cancel session. This case
			// means we finish update.zip downloading and going to report status
			// code result to server(DM alert).
			reportCode = fumoObserver.getStatusCode();

			setFumoState(FumoState.FS_DOWNLOAD_FAILED);
			moveTo(FumoSessionPhase.FUMO_SESSION_REPORT);

		} else {
			moveTo(FumoSessionPhase.FUMO_SESSION_TERM);
		}

		if (null != dlSession) {
			// A download-only job skips the user prompt, so only there the flag keeps the cancel.
			if (getFumoOperation().equals(Download)) {
				isSessionAbort = true;
			}
			dlSession.notifyCancelSession();
		}
		if (null != dmSession) {
			isSessionAbort = true;
			dmSession.notifyCancelSession();
		}
		// clear download update.zip file and N4 database
		Log.info(this, "clear update.zip and database");
		// Failures while deleting the package are only printed, so the cancel still completes.
		try {
			wrapper.deleteUpdatefileAndDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void notifyPauseSession(boolean isMoSuspendFumo) {
		Log.info(this, "fumoSession notifyPauseSession()");
		if (null != dmSession) {
			// Pause DM session right after establishing
			// It won't be blocked with DL session
			// we also use cancel DO_SESSION flag to stop the session
			dmSession.notifyPauseSession(false);
		}
		if (null != dlSession) {
			dlSession.notifyPauseSession(isMoSuspendFumo);
		}
	}

	public void notifyResumeSession() {
		isUserAcceptContinue = false;
		if (null != dmSession) {
			dmSession.notifyResumeSession();
		}
		if (null != dlSession) {
			dlSession.notifyResumeSession();
		}
	}

	/**
	 * execute
	 * 
	 * @param uri
	 *            String
	 * @param correlator
	 *            String
	 * @return int
	 */
	public int execute(String uri, String correlator) {
		Log.debug(this, "execute->" + uri + ",correlator->" + correlator);

		// Returns 202 for a recognised operation and 0 otherwise. In the latter case rootUri keeps
		// its previous value and is still saved.
		int retCode = 0;
		// DownloadAndUpdate must be tested before Download and Update, because a URI ending in
		// "DownloadAndUpdate" also contains both shorter keywords and would otherwise be routed to
		// the wrong operation.
		if (uri.indexOf(ALERT_TYPE_DU) != -1) {
			rootUri = extractFumoRootUri(uri, ALERT_TYPE_DU);
			retCode = performDownloadAndUpdate();
		} else if (uri.indexOf(ALERT_TYPE_DL) != -1) {
			rootUri = extractFumoRootUri(uri, ALERT_TYPE_DL);
			retCode = performDownload();
		} else if (uri.indexOf(ALERT_TYPE_UP) != -1) {
			rootUri = extractFumoRootUri(uri, ALERT_TYPE_UP);
			retCode = performUpdate();
		}

		// Store the correlator
		if (correlator != null) {
			Log.debug(this, "execute save coorelator");
			config.saveStringKey("correlator", correlator);
		}

		fumo.setRootUri(rootUri);
		config.saveStringKey("fumo_rooturi", rootUri);

		Log.debug(this, "execute->fumoOperation->" + fumoOperation);
		Log.debug(this, "execute->rootUri->" + rootUri);

		return retCode;
	}

	/**
	 * process errorcode mapping
	 * 
	 * @param errorCode
	 *            int
	 * @param currentReportCode
	 *            String
	 * @return boolean
	 */
	private boolean processErrorCode(int errorCode, String currentReportCode) {
		Log.error(this, "processErrorCode : errorCode = " + errorCode);
		boolean bParse = false;

		// A non-HTTP error (110) maps to "503" and matches none of the ranges below. It therefore
		// ends in the final else and keeps "503". Codes that match nothing also leave reportCode
		// unchanged and return false.
		if (NON_HTTP_ERROR == errorCode) {
			reportCode = "503";
			bParse = false;
		} else {
			bParse = true;
		}

		if (HTTP_OK == errorCode) {
			reportCode = "409";
		} else if (errorCode >= HTTP_CLIENT_ERROR
				&& errorCode < HTTP_SERVER_ERROR) {
			reportCode = "400";
		} else if (errorCode >= HTTP_SERVER_ERROR
				&& errorCode <= HTTP_SERVER_NOSERVICE) {
			reportCode = "503";
		} else if (errorCode == MEMORY_INSUFFICIENT) {
			reportCode = "501";
		} else if (errorCode > MEMORY_INSUFFICIENT && errorCode <= 954) {
			reportCode = "401";
		} else if (errorCode == HTTP_MALFORMURL_ERROR) {
			// transport URI not supported.
			reportCode = "411";
		} else if (errorCode == HTTP_NOT_SUPPORT_206) {
			reportCode = "550";
		} else {
			bParse = false;
		}

		// Integer.valueOf needs reportCode to be numeric text. The value carried over from an
		// earlier report is used when this error did not map.
		fumoObserver.onNotifyMoAbort(currentPhase, Integer.valueOf(reportCode));
		return bParse;
	}

	/**
	 * process transport break
	 * 
	 * @param errorCode
	 *            int
	 * @return int
	 */
	public int processFumoBroken(int errorCode) {
		isSessionAbort = true;
		Log.debug(this, "processFumoBroken enter in:" + "currentPhase:"
				+ currentPhase);

		// Always returns 0. In phases other than DM and DL, only the abort flag is set.
		int ret = 0;
		if (FumoSessionPhase.FUMO_DM_SESSION_START == currentPhase) {
			Log.debug(this, "processFumoBroken DM Session");
			// If we get session_abort_notification then need to check
			// command_requested_than verify ask user to continue?
			if (FumoOperation.FUMO_OPERATION_DOWNLOAD_AND_UPDATE == fumoOperation) {
				Log.debug("already execute, need report");
				Engine.getInstance().setFumoExecuteSuccessFlag(true);
			}
			// During a report session the abort is signalled with phase 5 and recorded in
			// isReportSessionAbort, so the report is not presented as the user interrupting the
			// update.
			if (!isReportSession) {
				fumoObserver.onNotifyMoAbort(currentPhase, errorCode);
			} else { // For session in DM session phase, destroy after abort
						// notification.
				// User don't interrupt updating during reporting
				fumoObserver.onNotifyMoAbort(FumoSessionPhase.FUMO_SESSION_REPORT, errorCode);
				isReportSessionAbort = true;
			}
			// Let DO_SESSION destroy only.
			moveTo(FumoSessionPhase.FUMO_SESSION_TERM);
		} else if (FumoSessionPhase.FUMO_DL_SESSION_START == currentPhase) {
			Log.debug(this, "processFumoBroken DL Session");
			processErrorCode(errorCode, reportCode);

			// Set phase to DESTROY.
			moveTo(FumoSessionPhase.FUMO_SESSION_TERM);
			Log.error(this, "Fumo state current: " + getCurrentPhase());
		}
		return ret;
	}

	/**
	 * do session
	 */
	protected void doFumoSession() {
		boolean quit = false;
		// Phases are 0 setup, 1 DM, 2 DL, 4 install, 5 report and 6 destroy. The loop ends only
		// when install or destroy returns true, or when the session becomes locked.
		do {
			Log.info(this, "currentState(" + currentPhase + ")");
			switch (currentPhase) {
			case FumoSessionPhase.FUMO_SESSION_IDLE:
				performSetupPhase();
				break;
			case FumoSessionPhase.FUMO_DM_SESSION_START:
				performDmPhase();
				break;
			case FumoSessionPhase.FUMO_DL_SESSION_START:
				performDlPhase();
				break;
			case FumoSessionPhase.FUMO_SESSION_UPDATE:
				quit = performInstallPhase();
				break;
			case FumoSessionPhase.FUMO_SESSION_REPORT:
				performReportPhase();
				break;
			case FumoSessionPhase.FUMO_SESSION_TERM:
				quit = performDestoryPhase();
				break;
			default:
				break;
			}
		} while (!quit && !isLocked());
	}

	/**
	 * If we do resume session, currentPhase handle.
	 */
	void performSetupPhase() {
		int tmpPhase = getFumoPhase();
		Log.info(this, "performSetupPhase FumoPhase:" + tmpPhase);

		// For DL/Down and Update resume case.
		if (FumoSessionPhase.FUMO_DL_SESSION_START == tmpPhase
				&& config.loadStringKey("fumo_Operation", "").equals(
						DownloadAndUpdate)) {
			Log.debug(this,
					"DL resume: fumoOperation = FUMO_OPERATION_DOWNLOAD_AND_UPDATE");
			fumoOperation = FumoOperation.FUMO_OPERATION_DOWNLOAD_AND_UPDATE;
		} else if (FumoSessionPhase.FUMO_DL_SESSION_START == tmpPhase
				&& config.loadStringKey("fumo_Operation", "").equals(Download)) {
			fumoOperation = FumoOperation.FUMO_OPERATION_DOWNLOAD;
		}

		// Only stored phases 2 to 5 are resumed. Idle (0), DM (1) and invalid values (-1) all
		// restart from the DM phase.
		if (tmpPhase < 2
				|| tmpPhase > 5) {
			moveTo(FumoSessionPhase.FUMO_DM_SESSION_START);
			setFumoPhase(FumoSessionPhase.FUMO_DM_SESSION_START);
		} else {
			if (FumoSessionPhase.FUMO_SESSION_REPORT == tmpPhase) {
				// When resuming at the report phase, the status code is reloaded because the
				// static reportCode may not hold it any more.
				reportCode = fumoObserver.getStatusCode();
				Log.debug(this, "performSetupPhase reportCode:" + reportCode);
			}
			moveTo(tmpPhase);
		}
	}

	/**
	 * perform devicemanagement session
	 */
	void performDmPhase() {
		Log.info(this, "performDmPhase()");

		if (!isReportSession) {
			// notify dm session started
			fumoObserver.notifyDmSessionStarted();
			// clear download update.zip file and N4 database
			Log.info(this, "clear update.zip and database");
			try {
				wrapper.deleteUpdatefileAndDatabase();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (null == sessionObserver) {
			sessionContext.setSessionObserver(this.fumoObserver);
			setFumoSessionListener((FumoSessionAppListener) sessionContext.getEngineListener());
		}

		// Init fumo operation
		fumoOperation = FumoOperation.FUMO_OPERATION_UNDEFINED;
		requireDMSession();
		Log.debug(this, "performDmPhase:" + "fumoOperation :" + fumoOperation);

		// processFumoBroken has already set the next phase. The flag is cleared here so the next
		// DM or DL phase does not see a stale abort.
		if (true == isSessionAbort) {
			isSessionAbort = false;
			Log.debug(this, "performDmPhase:" + "abort notify user");
			return;
		}

		boolean flagForNextStage = false;

		switch (fumoOperation) {
		case FUMO_OPERATION_DOWNLOAD:
		case FUMO_OPERATION_DOWNLOAD_AND_UPDATE:
			moveTo(FumoSessionPhase.FUMO_DL_SESSION_START);
			flagForNextStage = true;
			break;
		case FUMO_OPERATION_UPDATE:
			moveTo(FumoSessionPhase.FUMO_SESSION_UPDATE);
			flagForNextStage = true;
			break;
		case FUMO_OPERATION_UNDEFINED:
		default:
			Log.debug(this, "performDmPhase: " + "isReportSession:"
					+ isReportSession);
			if (true == isReportSession) {
				isReportSession = false;
				fumoObserver.notifySessionCurrentReportingChanged(isReportSession);
			} else {
				Log.debug(this, "performDmPhase: "
						+ "notify user No Update Package");
				fumoObserver.notifyNoUpdatePackage();
			}
			moveTo(FumoSessionPhase.FUMO_SESSION_TERM);
			flagForNextStage = false;
			break;
		}
		// After receiving fumoAlert, store the alert type and load the FUMO object
		if (flagForNextStage) {
			setFumoAlertType(fumoOperation);
			deserializeFumo();
		}
	}

	/**
	 * perform DL session ,if it's fails to send http request, when send again?
	 * 
	 */
	void performDlPhase() {
		Log.info(this, "performDlPhase()");

		// Set phase to DL
		setFumoPhase(FumoSessionPhase.FUMO_DL_SESSION_START);
		setFumoState(FumoState.FS_NO_PENDING_OPERATIONS);
		if (null == sessionObserver) {
			Log.debug(this, "sessionListener == null ,setSessionListener()");

			sessionContext.setSessionObserver(this.fumoObserver);
			setFumoSessionListener((FumoSessionAppListener) sessionContext.getEngineListener());
		}

		// If DM asked to delay update, don't execute DL session.
		if (config.loadBooleanKey("delay_install", false)) {
			fumoOperation = FumoOperation.FUMO_OPERATION_DOWNLOAD_AND_UPDATE;
			notificationDelayState();
		} else {
			int dlSessionRetState = requireDlSession();
			Log.info(this, "Dl Session exit");
			Log.info(this, "Dl Session exit:" + getFumoOperation());

			// This compares the persisted string written by requireDlSession with the enum's
			// string form. It matches only when that form equals the Download constant. A
			// download-only job skips the user prompt and goes straight to reporting.
			if (getFumoOperation().equals(FumoOperation.FUMO_OPERATION_DOWNLOAD
					+ "")
					&& !isSessionAbort) {
				// DL session not waiting for user response.
				Log.info(this, "Dl Session " + "download operation.");
				// Handling DL session not waiting for user response case.
				// If operation is just download, go to report and back to
				// DM Phase directly
				reportCode = "200";
				// Since DL session have automatically retry in 5 minutes for 3
				// times we don't need handle it.
				if (dlSessionRetState == 902) {
					reportCode = "401";
				}
				moveTo(FumoSessionPhase.FUMO_SESSION_REPORT);
				return;
			}
		}

		if (true == isSessionAbort) {
			isSessionAbort = false;
			Log.debug(this, "performDlPhase:abort notify user");
			return;
		}

		handleUserYesOrNoResponse();
	}

	private void handleUserYesOrNoResponse() {
		// DL session is waiting for user's response.
		Log.error(this, "fumo state current : " + getCurrentPhase());

		if (!isUserAcceptContinue) {
			// user selected no or timer expired.
			Log.info(this, "performDlPhase:user reject");
			// Only a pending accepted state (50) is changed to 70 on rejection. Other states are
			// kept.
			if (50 == getFumoState()) {
				setFumoState(FumoState.FS_UPDATE_FAILED_HAVE_DATA);
			}

			fumoOperation = FumoOperation.FUMO_OPERATION_UNDEFINED;

			if (sessionContext.isSessionReport()) {
				Log.info(this, "need to report");
				reportCode = fumoObserver.getStatusCode();
				moveTo(FumoSessionPhase.FUMO_SESSION_REPORT);
			} else {
				Log.info(this, "no need to report");
				// The report flag is set here, before the flow moves to destroy.
				sessionContext.setSessionReport(true);
				moveTo(FumoSessionPhase.FUMO_SESSION_TERM);
			}
		} else { // user selected Yes.
			// User selected CANCEL from FUMO DL/UP.
			if (20 == getFumoState()) {
				Log.debug(this, "performDlPhase:user cancel downloading");
				fumoOperation = FumoOperation.FUMO_OPERATION_UNDEFINED;
			} else { // user selected Yes from dialog/toast.
				Log.info(this, "performDlPhase:UT interface user accept");
				setFumoState(FumoState.FS_READY_TO_UPDATE);
				serializeFumo();

				Log.info(this, "performDlPhase:fumoOperation :"
						+ fumoOperation);

				switch (fumoOperation) {
				case FUMO_OPERATION_DOWNLOAD_AND_UPDATE:
					moveTo(FumoSessionPhase.FUMO_SESSION_UPDATE);
					break;
				default:
					moveTo(FumoSessionPhase.FUMO_SESSION_TERM);
					break;
				}
			}
		}
	}

	/**
	 * perform install phase : check state for user accept.
	 * 
	 * @return boolean
	 */
	boolean performInstallPhase() {
		Log.info(this, "performInstallPhase()");

		boolean ret = false;
		// Need to reset UT DL/UP flag. So we need action
		// performDmPhase is when install.
		config.saveStringKey("fumo_Operation", "");
		// The phase is persisted as report before the update starts, so the next run of the setup
		// phase resumes at report with the stored status code.
		setFumoPhase(FumoSessionPhase.FUMO_SESSION_REPORT);
		Log.debug(this, "fumo.getState() = " + fumo.getState());
		// UPDATE is active when no DL is awaiting.
		if (fumo.getState() != null
				&& fumo.getState()
						.equals("50")) {
			setFumoState(FumoState.FS_UPDATE_PROGRESSING);
			requireUpdate();
			// Returning true ends the phase loop after the update has been handed to the observer.
			ret = true;
			moveTo(FumoSessionPhase.FUMO_SESSION_IDLE);
		} else {
			// Handle the case some one insert new fumo.zip but not accept
			// notification of DL.
			setFumoState(FumoState.FS_UPDATE_FAILED_NO_DATA);
			reportCode = "409";
			moveTo(FumoSessionPhase.FUMO_SESSION_REPORT);
		}
		// The delay-install flag is cleared on both paths, so a deferred install is offered only
		// once.
		config.saveBooleanKey(Configuration.DelayInstallFlag, false);
		return ret;
	}

	/**
	 * perform report phase
	 */
	void performReportPhase() {
		Log.info(this, "performReportPhase()" + " thread ID is "
				+ Thread.currentThread().getName());
		requireFumoSessionReport();
		isReportSession = true;
		fumoObserver.notifySessionCurrentReportingChanged(isReportSession);
		// A report is sent by running the DM phase again with isReportSession set. That run skips
		// deleting the package and the pre-start notice, and it clears the flag when no new
		// operation arrives.
		moveTo(FumoSessionPhase.FUMO_DM_SESSION_START);
		setFumoPhase(FumoSessionPhase.FUMO_DM_SESSION_START);
	}

	/**
	 * perform destary phase
	 */
	boolean performDestoryPhase() {
		Log.info(this, "performDestoryPhase()");
		fumoObserver.notifyFumoSessionCompleted();
		setFumoPhase(FumoSessionPhase.FUMO_SESSION_IDLE);
		Log.info(this, "performDestoryPhase() set fumo phase to idle");
		sessionContext.setCorrelator(null);

		moveTo(FumoSessionPhase.FUMO_SESSION_IDLE);
		return true;
	}

	/**
	 * move to current phase
	 * 
	 * @param phase
	 *            int
	 */
	private void moveTo(int phase) {
		currentPhase = phase;
	}

	/**
	 * getFumoOperation
	 * 
	 * @return String
	 */
	public String getFumoOperation() {
		String fumoOperation = config.loadStringKey("fumo_Operation",
				FumoOperation.FUMO_OPERATION_UNDEFINED + "");
		Log.debug(this, "getFumoOperation->" + fumoOperation);

		return fumoOperation;
	}

	/**
	 * set fumo Alert Type
	 * 
	 * @param fumoOperation
	 *            FumoOperation
	 */
	private void setFumoAlertType(FumoOperation fumoOperation) {
		Log.debug(this, "setFumoAlertType:fumoOperation->" + fumoOperation);
		switch (fumoOperation) {
		case FUMO_OPERATION_DOWNLOAD:
			config.saveStringKey("fumo_alert_type", FUMO_ALERT_DL);
			break;
		case FUMO_OPERATION_UPDATE:
			config.saveStringKey("fumo_alert_type", FUMO_ALERT_UP);
			break;
		case FUMO_OPERATION_DOWNLOAD_AND_UPDATE:
			config.saveStringKey("fumo_alert_type", FUMO_ALERT_DU);
			break;
		default:
			config.saveStringKey("fumo_alert_type", null);
			break;
		}
	}

	/**
	 * get fumo Alert Type
	 * 
	 * @return String
	 */
	private String getFumoAlertType() {
		String fumoAlertType = config.loadStringKey("fumo_alert_type",
				FUMO_ALERT_DU);

		Log.debug(this, "getFumoAlertType:fumoAlertType->" + fumoAlertType);
		return fumoAlertType;
	}

	/**
	 * get fumoAlertLocURI
	 * 
	 * @return String
	 */
	private String getFumoAlertLocURI() {
		String fumoOperation = config.loadStringKey("fumo_Operation",
				"FUMO_OPERATION_DOWNLOAD_AND_UPDATE");
		String rootURI = config.loadStringKey("fumo_rooturi", "");

		Log.debug(this, "getFumoAlertLocURI->fumoOperation:" + fumoOperation
				+ "; rootURI:" + rootURI);

		String fumoAlertLocURI = "";
		if (fumoOperation.equals("FUMO_OPERATION_DOWNLOAD_AND_UPDATE")) {
			// Rebuilds the node path that extractFumoRootUri split apart. For example, root
			// "./FUMO" with DownloadAndUpdate gives "./FUMO/DownloadAndUpdate". Any other stored
			// operation leaves the LocURI empty.
			fumoAlertLocURI = rootURI + "/" + "DownloadAndUpdate";
		} else if (fumoOperation.equals("FUMO_OPERATION_DOWNLOAD")) {
			fumoAlertLocURI = rootURI + "/" + "Download";
		} else if (fumoOperation.equals("FUMO_OPERATION_UPDATE")) {
			fumoAlertLocURI = rootURI + "/" + "Update";
		} else {
			Log.debug(this,
					"getFumoAlertLocURI->the fumoOperation is invalid");
		}

		return fumoAlertLocURI;

	}

	/**
	 * set fumo state
	 * 
	 * @param fumoState
	 *            int
	 */
	private void setFumoState(int fumoState) {
		// Keeps the int field and the tree object's string state in step. For example, 50 is
		// stored in the Fumo object as "50".
		fumoSessionState = fumoState;
		fumo.setState(fumoState + "");
	}

	/**
	 * Sending Java Layer notification as Vendor wants to delay update cycle.
	 */
	private void notificationDelayState() {
		sessionContext.getSessionObserver().notifyDelayUpdate();

		waitUserResponse();

		config.saveIntKey("dl_session_state", 3);
	}

	/**
	 * getFumoState
	 * 
	 * @return int
	 */
	int getFumoState() {
		return fumoSessionState;
	}

	/**
	 * serialize fumo object
	 */
	private void serializeFumo() {
		if (null == fumo.getRootUri()) {
			// Falls back to the stored root, and then to "./FUMO/FirmwareUpdate", when execute()
			// has not set a root in this session.
			rootUri = config.loadStringKey("fumo_rooturi",
					"./FUMO/FirmwareUpdate");
			fumo.setRootUri(rootUri);
		}
		fumo.serialize(sessionContext.getTree());
		((TreePerformer) sessionContext.getTree()).close();
	}

	/**
	 * deserialize fumo object
	 */
	private void deserializeFumo() {
		if (null == fumo.getRootUri()) {
			rootUri = config.loadStringKey("fumo_rooturi",
					"./FUMO/FirmwareUpdate");
			fumo.setRootUri(rootUri);
		}
		fumo.deserialize(sessionContext.getTree());
	}

	/**
	 * get fumo phase
	 * 
	 * @return int
	 */
	private int getFumoPhase() {
		int state = config.loadIntKey("fumo_phase",
				0);

		if (FumoSessionPhase.isFumoSessionState(state)) {
			return state;
		} else {
			return -1;
		}
	}

	/**
	 * set fumo phase
	 * 
	 * @param state
	 *            int
	 */
	private void setFumoPhase(int state) {
		Log.debug(this, "setFumoPhase(int state) state = " + state);
		config.saveIntKey("fumo_phase", state);
	}

	/**
	 * extract Fumo root Uri
	 * 
	 * @param uri
	 *            String
	 * @param keyword
	 *            String
	 * @return String
	 */
	private String extractFumoRootUri(String uri, String keyword) {
		int index = uri.lastIndexOf(keyword);
		Log.debug(this, "extractFumoRootUri index:" + index);

		// Drops the keyword and the separator before it. For "./FUMO/Download", lastIndexOf gives
		// 7 and substring(0, 6) yields "./FUMO". The keyword must be present, since an index of -1
		// would give a negative end index and throw; execute only calls this after indexOf has
		// found it.
		return uri.substring(0, index - 1);
	}

	/**
	 * perform download
	 * 
	 * @return int
	 */
	private int performDownload() {
		fumoOperation = FumoOperation.FUMO_OPERATION_DOWNLOAD;
		return 202;
	}

	/**
	 * perform downloadandupdate
	 * 
	 * @return int
	 */
	private int performDownloadAndUpdate() {
		Log.debug(this, "performDownloadAndUpdate()");

		fumoOperation = FumoOperation.FUMO_OPERATION_DOWNLOAD_AND_UPDATE;
		return 202;
	}

	/**
	 * perform updates
	 * 
	 * @return int
	 */
	private int performUpdate() {
		Log.info(this, "performUpdate");

		fumoOperation = FumoOperation.FUMO_OPERATION_UPDATE;
		return 202;
	}

	/**
	 * doing DM alert
	 */
	private void requireDMSession() {
		Log.debug(this, "requireDMSession()");
		
		if (dmSession == null) {
			Log.info("dmSession = null,so new DmSession(sessionContext)");
			dmSession = new DmSession(sessionContext);
		}

		dmSession.doSession();
		// The session is dropped after each run, so every DM phase builds a new DmSession.
		dmSession = null;
	}

	public DmSession getDmSession() {
		return dmSession;
	}

	/**
	 * Create DL session and download the FUMO package
	 * 
	 * @return report code of the DL session
	 */
	int requireDlSession() {
		Log.info(this, "performDlPhase:" + "requireDlSession:"
				+ fumoOperation);
		String pkgurl;

		deserializeFumo();
		if (fumoOperation == FumoOperation.FUMO_OPERATION_DOWNLOAD_AND_UPDATE) {
			// The operation is persisted before downloading so that a resume and getFumoOperation
			// can recover it.
			config.saveStringKey("fumo_Operation",DownloadAndUpdate);
			pkgurl = fumo.getDuPkgurl();
		} else if (fumoOperation == FumoOperation.FUMO_OPERATION_DOWNLOAD) {
			config.saveStringKey("fumo_Operation",Download);
			pkgurl = fumo.getdPkgurl();
		} else {
			config.saveStringKey("fumo_Operation",Update);
			pkgurl = fumo.getDuPkgurl();
		}

		// The chosen URL is always copied into the DU field, because the DL session is created
		// from getDuPkgurl regardless of operation. The Update branch reuses the DU URL.
		fumo.setDuPkgurl(pkgurl);
		Log.info("setDuPkgurl pkgurl is " + pkgurl);
		if (dlSession == null) {
			Log.info("dlSession = null,so new dlSession(sessionContext,pkgurl)");
			dlSession = new DlSession(sessionContext, fumo.getDuPkgurl());
			Log.info("pkgurl is " + fumo.getDuPkgurl());
		}

		dlSession.doSession();

		int dlSessionRetState = dlSession.getReportCode();
		// The session is referenced only while doSession runs, so cancel, pause and getMedia from
		// another thread reach it only during the download. Afterwards getMedia returns null.
		dlSession = null;

		return dlSessionRetState;

	}

	/**
	 * require update
	 */
	private void requireUpdate() {
		Log.info(this, "requireUpdate()");

		serializeFumo();
		fumoObserver.notifyIntallProcess();
	}

	/**
	 * require send the status of fumo cycle
	 */
	private void requireFumoSessionReport() {
		Log.info(this, "requireFumoSessionReport()" + " thread ID is "
				+ Thread.currentThread().getName());
		// before report, change url first
		String serverAddr = config.loadStringKey(
				"server_addr", null);

		Log.error(this, "requireFumoSessionReport url = " + serverAddr);
		transportAgent.setRequestURL(serverAddr);

		sessionContext.setAlertType(getFumoAlertType());
		Log.debug(this, "requireFumoSessionReport reportCode:" + reportCode);
		sessionContext.setAlertData(reportCode);

		String correlator = config.loadStringKey("correlator", null);
		sessionContext.setCorrelator(correlator);
		Log.debug(this, "requireFumoSessionReport correlator:" + correlator);

		sessionContext.setAlertLocURI(getFumoAlertLocURI());
	}

	/**
	 * getCurrentState
	 * 
	 * @return int
	 */
	int getCurrentPhase() {
		return currentPhase;
	}

	/**
	 * get dl session
	 * 
	 * @return DlSession
	 */
	public DlSession getDlSession() {
		return dlSession;
	}

	/**
	 * Here we need to load talist from configuration file.
	 */
	void loadTransportAgentConfiguration() {

		// Without a configuration no transport agent is created, and the session keeps whatever
		// agent it already had.
		if (null == config) {
			return;
		}

		String url = config.loadStringKey(
				"server_addr", "");

		ProxyConfig proxyConfig = null;
		boolean dmProxy = config
				.loadBooleanKey("dm_proxy", false);
		if (dmProxy) {
			String proxyUrl = config.loadStringKey(
					"dm_proxy_addr", null);
			int proxyPort = config.loadIntKey(
					"dm_proxy_port", 80);
			Log.debug(this,
					"FumoSession's transportAgent's parameter:" + " proxy addr:" + proxyUrl + " port:" + proxyPort);
			proxyConfig = new ProxyConfig(2);
			proxyConfig.setAddress(proxyUrl);
			proxyConfig.setPort(proxyPort);
		}

		HttpTransportAgent httpAgent = Engine.getInstance().getConnMgr()
				.createHttpConnectionAgent(url, proxyConfig);

		int retryTimes = config.loadIntKey("retry_times", 3);
		httpAgent.setRetryOnWriteOrRead(retryTimes);
		// Defaults to 5 * 60 * 1000 = 300000 ms, that is 5 minutes between each of the 3 default
		// retries.
		int millionSeconds = config
				.loadIntKey("retry_millionseconds",
						5 * 60 * 1000);
		httpAgent.setDelay(millionSeconds);

		this.transportAgent = httpAgent;

		/**
		 * In Engine we are storing as SessionContext just store this talist.
		 */
		sessionContext.setTransportAgent(transportAgent);

		Log.debug(this,
				"httpAgent.getNumRetry : " + httpAgent.getRetryOnWriteOrRead());
		Log.debug(this, "httpAgent.getDelay : " + httpAgent.getDelay());
		Log.debug(this, "httpAgent.url : " + url);
	}

	@Override
	public void notifyContinueSession() {

	}

	/**
	 * @see DlSession#getMedia()
	 */
	public Media getMedia() {
		if (null != dlSession) {
			return dlSession.getMedia();
			
		}
		
		return null;
	}
	
	public String getReportCode() {
		return reportCode;
	}
	
	public boolean isReportSession() {
		return isReportSession;
	}
	
    /**
     * Routes the static delete through an instance, so it can be replaced via setWrapper.
     */
    public static class StaticMethodWrapper{
        
        public void deleteUpdatefileAndDatabase(){
            DlSession.deleteUpdatefileAndDatabase();
        }
    }
    
    StaticMethodWrapper wrapper = new StaticMethodWrapper();
    
    public StaticMethodWrapper getWrapper(){
        return wrapper;
    }

    public void setWrapper(StaticMethodWrapper wrapper){
        this.wrapper = wrapper;
    }
    
}
