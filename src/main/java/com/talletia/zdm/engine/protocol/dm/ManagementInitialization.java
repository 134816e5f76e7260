/*
 * Handles the server's first management message: it validates header and body, records the
 * final-message flag and checks authentication. It then builds the device's opening reply without
 * running any server commands. processRequest must run before prepareResponse, because it points
 * idGenerator at the session's command-id generator. prepareResponse draws ids both through
 * idGenerator and straight from sessionContext.getCmdIdGenerator(), and with that order they come
 * from one sequence. Status codes set for particular commands are kept in a map keyed by CmdID
 * string, with a default when none was set.
 */
package com.talletia.zdm.engine.protocol.dm;

import com.talletia.zdm.engine.protocol.ProtocolException;
import com.talletia.zdm.engine.protocol.ProtocolUtil;
import com.talletia.zdm.engine.protocol.syncml.InitializationRequirements;
import com.talletia.zdm.engine.protocol.syncml.SyncMLPackage;
import com.talletia.zdm.engine.session.SessionContext;
import com.talletia.zdm.framework.syncml.AbstractCommand;
import com.talletia.zdm.framework.syncml.Alert;
import com.talletia.zdm.framework.syncml.Chal;
import com.talletia.zdm.framework.syncml.Data;
import com.talletia.zdm.framework.syncml.Item;
import com.talletia.zdm.framework.syncml.Replace;
import com.talletia.zdm.framework.syncml.RepresentationException;
import com.talletia.zdm.framework.syncml.Source;
import com.talletia.zdm.framework.syncml.SourceRef;
import com.talletia.zdm.framework.syncml.Status;
import com.talletia.zdm.framework.syncml.SyncBody;
import com.talletia.zdm.framework.syncml.SyncHdr;
import com.talletia.zdm.framework.syncml.SyncML;
import com.talletia.zdm.framework.syncml.Target;
import com.talletia.zdm.framework.syncml.TargetRef;
import com.talletia.zdm.util.logger.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class ManagementInitialization extends SyncMLPackage {
	/**
	 * Keyed by the command's CmdID string. Setting a code twice for one id keeps only the last
	 * value.
	 */
	private HashMap<String, Integer> commandStatus = new HashMap<String, Integer>();

	public ManagementInitialization(SessionContext sessionContext,
			SyncML synMLPackage) throws ProtocolException {
		super(sessionContext, synMLPackage);
		checkRequirements();
	}

	public void setStatusCodeForCommand(AbstractCommand command, int statusCode) {
		setStatusCodeForCommand(command.getCmdID().getCmdID(), statusCode);
	}

	public void setStatusCodeForCommand(String positionInMessage, int statusCode) {
		commandStatus.put(positionInMessage, Integer.valueOf(statusCode));
	}

	public int getStatusCodeForCommand(AbstractCommand command, int defaultStatusCode) {
		return getStatusCodeForCommand(command.getCmdID().getCmdID(),
				defaultStatusCode);
	}

	/**
	 * Falls back to defaultStatusCode when no code was recorded. For example, an unknown id "5"
	 * with default 200 yields 200.
	 */
	public int getStatusCodeForCommand(String positionInMessage, int defaultStatusCode) {
		Integer code = commandStatus.get(positionInMessage);
		if (null != code)
			return code.intValue();
		else
			return defaultStatusCode;
	}

	public void checkHeaderRequirements() throws ProtocolException {

		InitializationRequirements.checkDTDVersion(syncHeader.getVerDTD());

		InitializationRequirements.checkProtocolVersion(syncHeader
				.getVerProto());

		InitializationRequirements.checkSessionId(syncHeader.getSessionID());

		InitializationRequirements.checkMessageId(syncHeader.getMsgID());

		InitializationRequirements.checkTarget(syncHeader.getTarget());

		InitializationRequirements.checkSource(syncHeader.getSource());

	}

	public void checkBodyRequirements() throws ProtocolException {
		ArrayList commands = syncBody.getCommands();

		ArrayList<AbstractCommand> alertList = ProtocolUtil.filterCommands(
						(AbstractCommand[]) commands.toArray(new AbstractCommand[0]),
						Alert.class);
		// As in the business phase, the first 1223 alert sets flag 7 and ends the scan.
		for (int i = 0, size = alertList.size(); i < size; ++i) {
			Alert alert = (Alert) alertList.get(i);
			// 1223: session abort alert
			if(1223 == alert.getData()) {
				setFlag(7);
				break;
			}
			
		}

		if (ProtocolUtil.noMoreResponse(syncBody.getCommands())) {
			Log.debug(this, "Session end required");
			setFlag(11);
		}

	}

	public SyncML prepareResponse(String msgID) throws ProtocolException,
			RepresentationException {
		ArrayList<AbstractCommand> responseCommandList = new ArrayList<AbstractCommand>();

		Status syncHdrStatus = null;
		// When the server's header asks for no response, the body goes out empty: no header
		// status, no device information and no alert.
		if (!syncHeader.isNoResp()) {
			syncHdrStatus = createStatusforSyncHdr();
			responseCommandList.add(syncHdrStatus);
			// The session decides whether the device information is sent in the extended or the
			// plain Replace form. Exactly one of the two is added.
			if(sessionContext.isNeedDeviceInfoEx()) {
				Replace replace = ProtocolUtil
				.createDevInfoReplaceCommandEX(idGenerator.next(), sessionContext.getDevInfo());
				responseCommandList.add(replace);
			}else {
				Replace replace = ProtocolUtil
				.createDevInfoReplaceCommand(idGenerator.next(), sessionContext.getDevInfo());
			    responseCommandList.add(replace);
			}
			// A CI session sends a generic alert built from the session's alert type, data,
			// correlator and LocURI. Any other session sends a plain alert with code 1200.
			if(sessionContext.getIsCISession()){
			    Alert alert = ProtocolUtil.createGenericAlertCommand(sessionContext.getCmdIdGenerator().next(),
			    		sessionContext.getAlertType(),
			    		sessionContext.getAlertData(),
			    		sessionContext.getCorrelator(),
			    		sessionContext.getAlertLocURI());
			    responseCommandList.add(alert);
			}else{
			    Alert alert = ProtocolUtil.createAlertCommand(sessionContext.getCmdIdGenerator().next(), false, null,
						1200);
			    responseCommandList.add(alert);
			}
		}
		SyncBody syncBody = createSyncBodyforResponse(responseCommandList);
		SyncHdr syncHdr = createSyncHdrforResponse(msgID);
		return new SyncML(syncHdr, syncBody);
	}
	
	/**
	 * Addresses the reply the same way as the business phase. RespURI wins over the source's
	 * LocURI, and source and target swap roles.
	 */
	private SyncHdr createSyncHdrforResponse(String msgID) {
		Target target = null;
		if(null == syncHeader.getRespURI()) {
			target = new Target(syncHeader.getSource().getLocURI(), syncHeader.getSource().getLocName());
		} else {
			target = new Target(syncHeader.getRespURI(), syncHeader.getSource().getLocName());
		}
		
		return new SyncHdr(getDTDVersion(),
				getProtocolVersion(), syncHeader.getSessionID(),
				msgID, 
				target,
				new Source(syncHeader.getTarget().getLocURI(), syncHeader.getTarget().getLocName()),
				null,
				false,
				prepareCred(),
				syncHeader.getMeta());
	}

	private SyncBody createSyncBodyforResponse(
			ArrayList<AbstractCommand> responseCommandList) {
		SyncBody syncBody_tmp = new SyncBody(responseCommandList
				.toArray(new AbstractCommand[0]), isFlag(3));
		if (isFlag(7));

		return syncBody_tmp;
	}

	/**
	 * Code 212 when server authentication was accepted, otherwise authorizedStatusCode. The status
	 * always refers to command "0", the header.
	 */
	private Status createStatusforSyncHdr() {
		Status syncHdrStatus;
		TargetRef[] targetRefs = new TargetRef[] { new TargetRef(syncHeader
				.getTarget().getLocURI()) };
		SourceRef[] sourceRefs = new SourceRef[] { new SourceRef(syncHeader
				.getSource().getLocURI()) };
		Chal chal = checkChalforStatus();
		int status_code = 0;
		if (sessionContext.isServerAuthenticateAccept()) {
			status_code = 212;
		} else {
			status_code = authorizedStatusCode;
		}

		Data status_data = new Data(String.valueOf(status_code));
		syncHdrStatus = new Status(idGenerator.next(), syncHeader.getMsgID(),
				"0", "SyncHdr", targetRefs, sourceRefs, null, 
				chal, status_data, new Item[] {});
		return syncHdrStatus;
	}

	private Chal checkChalforStatus() {
		if (isFlag(10)) {
			return null;
		}

		Chal chal = null;
		if (serverAuthType
				.equalsIgnoreCase("syncml:auth-basic")) {
			chal = Chal.getBasicChal();
		} else if (serverAuthType
				.equalsIgnoreCase("syncml:auth-md5")) {
			chal = Chal.getMD5Chal();
			
			chal.setNextNonce(nextNonce);
		} else if (serverAuthType
				.equalsIgnoreCase("syncml:auth-MAC")) {
			chal = Chal.getHMACChal();
			
			chal.setNextNonce(nextNonce);
		}
		return chal;
	}

	/**
	 * Unlike the business phase, no server commands are executed here. Only the final-message flag
	 * is recorded and both authentication checks run.
	 */
	public void processRequest() throws ProtocolException {

		setIdGenerator(this.sessionContext
				.getCmdIdGenerator());
		if (syncBody.isFinalMsg()) {
			setFlag(3);
		} else {
			unsetFlag(3);
		}

		checkServerAuthenticate();

		checkClientAuthenticate();
	}
	
	 public void processNextNonceofLastPkgfromServer() throws ProtocolException{
     	saveNextNoceofLastPkgfromServer();
     }
}
