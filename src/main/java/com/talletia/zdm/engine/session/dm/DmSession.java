/*
 * Runs a SyncML device-management client session as a state machine that cycles idle, init, work,
 * term and back to idle. doDmSession dispatches on currentState: setup builds and posts the first
 * message, init parses the server reply, checks HMAC and authentication and answers, work repeats
 * parse, process and post until the server ends or aborts, and term resets the session. The
 * request and response byte arrays carry data between phases: performPostMessage sends request and
 * stores response and the server's x-syncml-hmac header for the next processing step. A caught
 * exception in any phase routes the machine to term rather than stopping it.
 */
package com.talletia.zdm.engine.session.dm;

import com.talletia.zdm.engine.protocol.ProtocolException;
import com.talletia.zdm.engine.protocol.dm.ManagementBusiness;
import com.talletia.zdm.engine.protocol.dm.ManagementInitialization;
import com.talletia.zdm.engine.protocol.dm.ManagementSetup;
import com.talletia.zdm.engine.security.SecurityTools;
import com.talletia.zdm.engine.session.Session;
import com.talletia.zdm.engine.session.SessionContext;
import com.talletia.zdm.engine.util.ByteConverter;
import com.talletia.zdm.engine.util.TraceSession;
import com.talletia.zdm.framework.http.CodedException;
import com.talletia.zdm.framework.kxml.WbxmlTools;
import com.talletia.zdm.framework.syncml.Cred;
import com.talletia.zdm.framework.syncml.HMACAuthentication;
import com.talletia.zdm.framework.syncml.RepresentationException;
import com.talletia.zdm.framework.syncml.SyncML;
import com.talletia.zdm.framework.syncml.formatter.Formatter;
import com.talletia.zdm.framework.syncml.parser.Parser;
import com.talletia.zdm.util.logger.Log;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParserException;

public class DmSession extends Session {

	private final static int Not_Connected = 110;

	/**
	 * Holds a DmSessionState code; as an int field it starts at 0, the idle state, so a fresh
	 * session begins with setup.
	 */
	private int currentState;

	/**
	 * The x-syncml-hmac header of the last reply; when it is null, processHmacValue skips
	 * verification.
	 */
	private String hmacHeader;

	private boolean isAuthenticated;

	private boolean isSessionAborted;

	private boolean isSessionEnded;

	/**
	 * The server's RespURI; once set, later posts go there until processDestroySession clears it.
	 */
	private String requestURI;

	private byte[] request;

	private byte[] response;

	/**
	 * Selects WBXML or plain XML for formatting, parsing and the content type.
	 */
	private boolean wbxml;

	public DmSession(SessionContext sessionContext) {
		super(sessionContext);
	}

	@Override
	public void doSession() {
		doDmSession();
	}

	@Override
	public void notifyCancelSession() {
		setSessionAborted(true);
	}

	/**
	 * lock() here pairs with the isLocked() check in doDmSession's loop, so a pause takes effect
	 * after the current phase and currentState keeps the phase to resume from.
	 */
	@Override
	public void notifyPauseSession(boolean isPausedByUser) {
		lock();
	}

	@Override
	public void notifyResumeSession() {
		unlock();
	}

	@Override
	public void notifyContinueSession() {
	}

	/**
	 * Only performDestroyPhase and the unknown-state case return true, so a normal run goes idle,
	 * init, work repeated, term, idle, then exits; errors divert to term, not out of the loop.
	 */
	protected void doDmSession() {
		boolean isBreak;
		do {
			resetIdGenerator();
			Log.debug(this, "currentState(" + currentState + ")");
			switch (currentState) {
			case DmSessionState.DM_SESSION_STATE_IDLE:
				isBreak = performSetupPhase();
				break;
			case DmSessionState.DM_SESSION_STATE_INIT:
				isBreak = performInitializationPhase();
				break;
			case DmSessionState.DM_SESSION_STATE_WORK:
				isBreak = performManagementPhase();
				break;
			case DmSessionState.DM_SESSION_STATE_TERM:
				isBreak = performDestroyPhase();
				break;
			// An unknown state resets to idle and stops, so the next doSession starts with setup.
			default:
				moveTo(DmSessionState.DM_SESSION_STATE_IDLE);
				isBreak = true;
				break;
			}
		} while ((!isBreak) && (!isLocked()));
	}

	protected boolean performSetupPhase() {
		boolean isBreak;
		try {
			prepareSetupMessage();
			// On success the server's reply sits in response for the init phase to parse.
			performPostMessage();

			isBreak = false;
			moveTo(DmSessionState.DM_SESSION_STATE_INIT);
		} catch (RepresentationException e) {
			isBreak = handleSessionException(e);
		} catch (XmlPullParserException e) {
			isBreak = handleSessionException(e);
		} catch (IOException e) {
			isBreak = handleSessionException(e);
		}
		return isBreak;
	}

	protected boolean performInitializationPhase() {
		boolean isBreak;
		try {
			this.processInitializationMessage();
			// When processing ended or aborted the session nothing is posted; otherwise the
			// request prepared during processing is sent.
			if (isSessionAborted()||isSessionEnded()) {
				Log.debug(this, "moveTo DmSessionState.DM_SESSION_STATE_TERM ");
				moveTo(DmSessionState.DM_SESSION_STATE_TERM);
			} else {
				Log.debug(this, "performPostMessage ");
				performPostMessage();
				moveTo(DmSessionState.DM_SESSION_STATE_WORK);
			}
			isBreak = false;
		} catch (RepresentationException e) {
			isBreak = handleSessionException(e);
		} catch (XmlPullParserException e) {
			isBreak = handleSessionException(e);
		} catch (IOException e) {
			isBreak = handleSessionException(e);
		} catch (ProtocolException e) {
			isBreak = handleSessionException(e);
		}
		return isBreak;
	}

	protected boolean performManagementPhase() {
		boolean isBreak;
		try {
			
			Log.debug(this,"=================== processManagementMessage start  ===================");
			
			Log.debug(this,"isSessionEnded is "+isSessionEnded);
			processManagementMessage();
			
			Log.debug(this,"=================== processManagementMessage end    ===================");
			
			if (isSessionAborted()||isSessionEnded()) {
				Log.debug(this, "moveTo DmSessionState.DM_SESSION_STATE_TERM ");
				moveTo(DmSessionState.DM_SESSION_STATE_TERM);
			} else {
				Log.debug(this, "performPostMessage ");
				// The state stays work, so the next pass parses this post's reply.
				performPostMessage();
				// dont move to other state
				// always in this state
			}
			isBreak = false;
		} catch (RepresentationException e) {
			isBreak = handleSessionException(e);
		} catch (XmlPullParserException e) {
			isBreak = handleSessionException(e);
		} catch (IOException e) {
			isBreak = handleSessionException(e);
		} catch (ProtocolException e) {
			isBreak = handleSessionException(e);
		}
		return isBreak;
	}

	protected boolean performDestroyPhase() {
		processDestroySession();
		moveTo(DmSessionState.DM_SESSION_STATE_IDLE);
		// Returning true ends doDmSession with the machine back in idle.
		return true;
	}

	/**
	 * Reports the transport's response code through notifyMoBroken, moves to term and returns
	 * false, so the loop runs the destroy phase next unless locked.
	 */
	protected boolean handleSessionException(Exception e) {
		Log.error(this, "handleSessionException:", e);

		int rc = transportAgent.getResponseCode();
		Log.error(this, "responseCode : " + rc);
		try {
			// The empty catch covers a null response, for which new String throws.
			Log.debug(this, "response: \n" + new String(response));
		} catch (Exception e1) {
		}
		sessionObserver.notifyMoBroken(rc);
		moveTo(DmSessionState.DM_SESSION_STATE_TERM);
		return false;
	}

	/**
	 * Sends request with the HMAC header only when the server demands syncml:auth-MAC, then keeps
	 * the reply body and its x-syncml-hmac header for the next phase.
	 */
	protected void performPostMessage() throws CodedException, IOException {
		Hashtable requestProperties = new Hashtable();
		if (sessionContext.getAuthRequiredFromServer().equalsIgnoreCase("syncml:auth-MAC")) {
			requestProperties.put("x-syncml-hmac", prepareHmacValue());
		}
		requestProperties.put("Accept", requestContentType() + ", */*");
		if (requestURI != null) {
			transportAgent.setRequestURL(requestURI);
		}
		transportAgent.setCustomHeaders(requestProperties);
		transportAgent.setRequestContentType(requestContentType());
		response = transportAgent.execute(request);
		hmacHeader = transportAgent.getResponseHeaderField("x-syncml-hmac");
	}

	protected void prepareSetupMessage() throws RepresentationException, XmlPullParserException, IOException {
		// Setup is the first phase, so the encode_wbxml_msg setting, default false, fixes the
		// encoding for the whole session.
		setEncodeWbxmlMsg(config.loadBooleanKey("encode_wbxml_msg", false));
		ManagementSetup management = new ManagementSetup(sessionContext);

		Log.debug(this, "+++++++++++++++++++ prepare Request SyncML ++++++++++++++++++++");
		SyncML sml = management.prepareSyncML();
		Log.debug(this, "------------------- prepare Request SyncML --------------------");

		request = Formatter.format(sml, wbxml);
		Log.debug(this, "request:\n");

		traceSession(request, sml);
	}

	protected void processInitializationMessage() throws RepresentationException, XmlPullParserException, IOException,
			ProtocolException {
		SyncML sml = Parser.parse(response, wbxml);

		Log.debug(this, "response:\n");

		traceSession(response, sml);

		// The RespURI is taken before the HMAC check so the next post goes to the new address even
		// if later steps throw.
		checkServerResponseURI(sml);
		// Attaches the computed check to the parsed header as a Cred before
		// ManagementInitialization receives the message.
		processHmacValue(sml);

		processActionMessage(sml);

	}

	protected void processManagementMessage() throws RepresentationException, XmlPullParserException, IOException,
			ProtocolException {
		SyncML sml = Parser.parse(response, wbxml);

		Log.debug(this, "response:\n");

		traceSession(response, sml);

		checkServerResponseURI(sml);
		processHmacValue(sml);

		ManagementBusiness management = new ManagementBusiness(sessionContext, sml);

		// Flags 7 and 11 both consume the next nonce of the server's last package and build no
		// request, since the caller then moves to term without posting.
		if (management.isFlag(7)) {
			Log.debug(this, "setSessionAborted ");
			management.processNextNonceofLastPkgfromServer();
			setSessionAborted(true);
		} else if (management.isFlag(11)) {
			Log.debug(this, "setSessionEnded ");
			management.processNextNonceofLastPkgfromServer();
			setSessionEnded(true);
		} else {
			management.processRequest();

			sml = management.prepareResponse(sessionContext.getMsgIdGenerator().current());
			request = Formatter.format(sml, wbxml);
			Log.debug(this, "request:\n");

			traceSession(request, sml);
			// Flag 12 raises the inherited isDownloadSessionRequired.
			if (management.isFlag(12)) {
				isDownloadSessionRequired = true;
			}

		}
	}

	/**
	 * When authenticated, flag 11 ends the session and otherwise actions are processed and
	 * answered. When not authenticated, client acceptance with flag 11 ends the session, flag 7
	 * aborts it, and otherwise the initialization handler's own reply becomes the next request.
	 */
	private void processActionMessage(SyncML sml) throws RepresentationException, XmlPullParserException, IOException,
			ProtocolException {
		ManagementInitialization handler = new ManagementInitialization(sessionContext, sml);
		handler.processRequest();
		ManagementBusiness management = new ManagementBusiness(sessionContext, sml);
		// 认证成功
		if (handler.isAuthenticated()) {
			setAuthenticated(true);
			Log.debug(this, "auth data is ok,process action message");
			if (handler.isFlag(11)) {
				setSessionEnded(true);
			} else {
				management.processActions();
				sml = management.prepareResponse(sessionContext.getMsgIdGenerator().current());
				request = Formatter.format(sml, wbxml);
				Log.debug(this, "request:\n");

				traceSession(request, sml);
			}
		} else {
			if (handler.isClientAuthenticated()&&handler.isFlag(11)) {
				setSessionEnded(true);
			} else	if (management.isFlag(7)) {
				Log.debug(this, "action setSessionAborted ");
				management.processNextNonceofLastPkgfromServer();
				setSessionAborted(true);
			}else {
				sml = handler.prepareResponse(sessionContext.getMsgIdGenerator().current());
				request = Formatter.format(sml, wbxml);
				Log.debug(this, "request:\n");

				traceSession(request, sml);
			}

		}
	}

	/**
	 * Authentication acceptance is cleared before serialize so the stored context keeps it false,
	 * and the flags are reset so a later session starts fresh.
	 */
	private void processDestroySession() {
		Log.debug(this, "processDestroySessioning");
		requestURI = null;
		sessionContext.setClientAuthenticateAccept(false);
		sessionContext.setServerAuthenticateAccept(false);
		sessionContext.serialize();
		sessionObserver.notifyDmSessionCompleted();
		setAuthenticated(false);
		setSessionAborted(false);
		setSessionEnded(false);
	}

	private void moveTo(int state) {
		this.currentState = state;
	}

	private void resetIdGenerator() {
		sessionContext.resetIdGenerator();
	}

	private String requestContentType() {
		return wbxml ? "application/vnd.syncml.dm+wbxml" : "application/vnd.syncml.dm+xml";
	}

	/**
	 * Produces the client header, for example algorithm=MD5, username="user1", mac=<digest>, with
	 * the digest taken over the outgoing request using the account's client password and nonce; if
	 * MD5 is unavailable the mac part is empty.
	 */
	private String prepareHmacValue() {
		String algorithm = "MD5";
		String mac = null;
		try {
			mac = SecurityTools.computeHmacMd5Value(algorithm, this.request, sessionContext.getDmAcc().getUserName(),
					sessionContext.getDmAcc().getClientPassword(), sessionContext.getDmAcc().getClientNonce());
		} catch (NoSuchAlgorithmException e) {
			Log.error(this, "calculateMac", e);
		}
		if (mac == null)
			mac = "";
		StringBuffer calculatedHmac = new StringBuffer();
		calculatedHmac.append("algorithm").append('=').append(algorithm).append(", ");
		calculatedHmac.append("username").append("=\"").append(sessionContext.getDmAcc().getUserName()).append('"')
				.append(", ");
		calculatedHmac.append("mac").append('=').append(mac);
		return calculatedHmac.toString();
	}

	/**
	 * Checks the server's header over the raw response with the server credentials; an algorithm
	 * other than MD5 throws IllegalArgumentException, which the phase methods do not catch, so it
	 * leaves doSession.
	 */
	private void processHmacValue(SyncML sml) {
		if (hmacHeader == null) {
			return;
		}
		Log.debug(this, "response hmac value: " + hmacHeader);
		HMACAuthentication validator = new HMACAuthentication(hmacHeader);
		String algorithm = validator.getAlgorithm();
		if (!"MD5".equals(algorithm)) {
			throw new IllegalArgumentException("Algorithm '" + algorithm + "' isn't supported using hmac");
		}
		String mac = null;
		try {
			mac = SecurityTools.computeHmacMd5Value(algorithm, this.response, sessionContext.getDmAcc().getServerName(),
					sessionContext.getDmAcc().getServerPassword(), sessionContext.getDmAcc().getServerNonce());
		} catch (NoSuchAlgorithmException e) {
			Log.error(this, "calculateMac", e);
		}
		if (mac == null)
			mac = "";
		validator.setCalculatedMac(mac);
		Cred credential = new Cred(validator);
		sml.getSyncHdr().setCred(credential);
	}

	public boolean isAuthenticated() {
		return isAuthenticated;
	}

	private void setAuthenticated(boolean authenticated) {
		this.isAuthenticated = authenticated;
	}

	private boolean isSessionAborted() {
		return isSessionAborted;
	}

	private void setSessionAborted(boolean sessionAborted) {
		this.isSessionAborted = sessionAborted;
	}

	private boolean isSessionEnded() {
		return isSessionEnded;
	}

	private void setSessionEnded(boolean sessionEnded) {
		this.isSessionEnded = sessionEnded;
	}

	private void checkServerResponseURI(SyncML sml) {
		if (sml == null) {
			return;
		}
		// With NoResp set the previous URI is kept; a null RespURI means the next post skips
		// setRequestURL.
		if (!sml.getSyncHdr().isNoResp()) {
			requestURI = sml.getSyncHdr().getRespURI();
		}
	}

	/**
	 * Unlike setWbxml, this also records the encoding in the session context.
	 */
	public void setEncodeWbxmlMsg(boolean isUsed) {
		this.wbxml = isUsed;
		sessionContext.setWbxml(isUsed);
	}

	/**
	 * Decoding failures are caught and the data is logged as hex and raw text, so tracing never
	 * stops a phase.
	 */
	private void traceSession(byte[] data, SyncML syncML) throws XmlPullParserException, IOException {

		try {
			Log.debug(this, "xml data:\n" + (wbxml ? WbxmlTools.wbxml2XmlDoc(data, "UTF-8")
					: new String(data)));
		} catch (Exception e) {
			Log.error(this, "traceSession:Exceptionn", e);
			Log.error(this, "send data hex:\n" + ByteConverter.bytesToHex(data));
			Log.error(this, "send data bin:\n" + new String(data));
		}
	}

	private void saveSession2SDCard(SyncML sml, String data) {
		try {
			TraceSession.trace(data, sml.getSyncHdr().getSessionID().getSessionID(), sml.getSyncHdr().getMsgID());
		} catch (Exception e) {

		}

	}
	
	/**
	 * Together with setResponse and setWbxml, this lets a caller place the machine in any phase
	 * with a reply ready to process.
	 */
	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}

	public int getCurrentState() {
		return currentState;
	}

	public void setResponse(byte[] response) {
		this.response = response;
	}

	public void setWbxml(boolean wbxml) {
		this.wbxml = wbxml;
	}

}
