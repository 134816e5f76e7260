/*
 * Handles one incoming server message of a device-management session after initialization. It
 * validates the header and body, runs each server command against the device, and builds the
 * reply. processRequest checks server and client authentication, then processActions walks the
 * commands in message order. Each handler executes an action command and appends its results to
 * responseCommands. prepareResponse later numbers those results and wraps them, behind a header
 * status, into the outgoing message. The same SessionContext supplies the command-id generator,
 * the large-object collector and the account's server id. So ids and buffered chunks carry on from
 * one message to the next.
 */
package com.talletia.zdm.engine.protocol.dm;

import com.talletia.zdm.engine.action.ActionCommand;
import com.talletia.zdm.engine.action.AddCommand;
import com.talletia.zdm.engine.action.AlertCommand;
import com.talletia.zdm.engine.action.AtomicCommand;
import com.talletia.zdm.engine.action.CopyCommand;
import com.talletia.zdm.engine.action.DeleteCommand;
import com.talletia.zdm.engine.action.ExecCommand;
import com.talletia.zdm.engine.action.GetCommand;
import com.talletia.zdm.engine.action.ReplaceCommand;
import com.talletia.zdm.engine.action.SequenceCommand;
import com.talletia.zdm.engine.protocol.ProtocolException;
import com.talletia.zdm.engine.protocol.ProtocolUtil;
import com.talletia.zdm.engine.protocol.syncml.BasicRequirements;
import com.talletia.zdm.engine.protocol.syncml.LargeObjectCollector;
import com.talletia.zdm.engine.protocol.syncml.SyncMLPackage;
import com.talletia.zdm.engine.session.SessionContext;
import com.talletia.zdm.engine.util.ArrayUtils;
import com.talletia.zdm.framework.syncml.AbstractCommand;
import com.talletia.zdm.framework.syncml.Add;
import com.talletia.zdm.framework.syncml.Alert;
import com.talletia.zdm.framework.syncml.Atomic;
import com.talletia.zdm.framework.syncml.Chal;
import com.talletia.zdm.framework.syncml.Copy;
import com.talletia.zdm.framework.syncml.Cred;
import com.talletia.zdm.framework.syncml.Data;
import com.talletia.zdm.framework.syncml.Delete;
import com.talletia.zdm.framework.syncml.Exec;
import com.talletia.zdm.framework.syncml.Get;
import com.talletia.zdm.framework.syncml.Item;
import com.talletia.zdm.framework.syncml.ItemizedCommand;
import com.talletia.zdm.framework.syncml.Replace;
import com.talletia.zdm.framework.syncml.RepresentationException;
import com.talletia.zdm.framework.syncml.Results;
import com.talletia.zdm.framework.syncml.Sequence;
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
import java.util.Arrays;
import java.util.List;

public class ManagementBusiness extends SyncMLPackage {

	/**
	 * Accumulates the reply commands for this message. It starts null, may hold a 1222 alert
	 * placed by setFinalFlag, and grows through addResponseCommand as each handler finishes.
	 */
	private AbstractCommand[] responseCommands = null;

	public ManagementBusiness(SessionContext sessionContext, SyncML msg)
			throws ProtocolException {
		super(sessionContext, msg);

		checkRequirements();

		if(null == sessionContext) {
			throw new NullPointerException("sessionContext cannot be null");
		}
		
		this.sessionContext = sessionContext;
	}

	public void checkHeaderRequirements() throws ProtocolException {

		BasicRequirements.checkDTDVersion(syncHeader.getVerDTD());

		BasicRequirements.checkProtocolVersion(syncHeader.getVerProto());

		BasicRequirements.checkSessionId(syncHeader.getSessionID());

		BasicRequirements.checkMessageId(syncHeader.getMsgID());

		BasicRequirements.checkTarget(syncHeader.getTarget());

		BasicRequirements.checkSource(syncHeader.getSource());
	}

	public void checkBodyRequirements() throws ProtocolException {

		// Any Alert whose data is 1223 sets flag 7. The loop stops at the first one, so further
		// abort alerts change nothing.
		ArrayList commands = syncBody.getCommands();

		ArrayList<AbstractCommand> alertList = ProtocolUtil.filterCommands(
				(AbstractCommand[])commands.toArray(new AbstractCommand[0]),Alert.class);
		for (int i = 0, size = alertList.size(); i < size; ++i) {
			Alert alert = (Alert) alertList.get(i);
			// 1223: session abort alert
			if (1223 == alert
					.getData()) {
				setFlag(7);
				break;
			}

		}

		// Flag 11 is set when ProtocolUtil.noMoreResponse judges the received commands to need no
		// further reply.
		if (ProtocolUtil.noMoreResponse(syncBody.getCommands())) {
			Log.debug(this, "Session end required");
			setFlag(11);
		}
	}

	/**
	 * The header status is built first, so it takes the first id from idGenerator, and the
	 * response commands are numbered after it.
	 */
	public SyncML prepareResponse(String msgID) throws ProtocolException {
		ArrayList<AbstractCommand> responseCommandList = new ArrayList<AbstractCommand>();

		Status syncHdrStatus = createStatusforSyncHdr();
		responseCommandList.add(syncHdrStatus);
	    
		// An unauthenticated message is answered only with a status for each received command,
		// carrying authorizedStatusCode. Any queued response commands are left out.
		if(!isAuthenticated())
		{
			List<Status> statusList = createStatusforCommands();
			responseCommandList.addAll(statusList);
		}else if(null != responseCommands){
			// Ids are reassigned here, at send time. Results built during processing get
			// consecutive ids that follow the header status's id.
			for(int i = 0; i < responseCommands.length; i++) {
				responseCommands[i].setCmdID(idGenerator.next());
			}
			responseCommandList.addAll(Arrays.asList(responseCommands));
		}
		
		Log.debug(this, "responseCommandList size:" + responseCommandList.size());
		
		SyncBody syncBody = createSyncBodyforResponse(responseCommandList);
		SyncHdr syncHdr = createSyncHdrforResponse(msgID);
		try {
			return new SyncML(syncHdr, syncBody);
		} catch (RepresentationException e) {
			throw new ProtocolException("Unexpected error", e);
		}
	}
    
	/**
	 * Returns the array held in the field itself, not a copy, so changes made by the caller show
	 * up in the reply.
	 */
	public AbstractCommand[] getServerCommands()
	{
		return responseCommands;
	}
	
	public void setResponseCommands(AbstractCommand[] commands) {
		responseCommands = commands;
	}
	
	/**
	 * Keeps the existing commands in front of the new ones. Replies therefore come out in the
	 * order the server's commands were handled.
	 */
	public void addResponseCommand(AbstractCommand[] commands) {
		responseCommands = (AbstractCommand[]) ArrayUtils.mergeArrays(responseCommands, commands,
				AbstractCommand.class);
	}

	/**
	 * Swaps roles for the reply: the incoming source becomes the target and the incoming target
	 * becomes the source. RespURI, when the server sent one, replaces the source's LocURI as the
	 * address, but the source's LocName is kept. The credentials come from prepareCred, and the
	 * incoming Meta is echoed back.
	 */
	private SyncHdr createSyncHdrforResponse(String msgID) {
		Target target = null;
		if(null == syncHeader.getRespURI()) {
			target = new Target(syncHeader.getSource().getLocURI(), syncHeader.getSource().getLocName());
		} else {
			target = new Target(syncHeader.getRespURI(), syncHeader.getSource().getLocName());
		}
		
		SyncHdr syncHeader_tmp = new SyncHdr(getDTDVersion(),
				getProtocolVersion(), syncHeader.getSessionID(),
				msgID, target,
				new Source(syncHeader.getTarget().getLocURI(),syncHeader.getTarget().getLocName()),
				null,
				false,
				prepareCred(),
				syncHeader.getMeta());
		return syncHeader_tmp;
	}

	private SyncBody createSyncBodyforResponse(
			ArrayList<AbstractCommand> responseCommandList) {
		// Flag 3 mirrors the Final marker of the received body, so the reply is marked final
		// exactly when the server's message was.
		SyncBody syncBody_tmp = new SyncBody(responseCommandList
				.toArray(new AbstractCommand[0]), isFlag(3));
		if (isFlag(7))
			;

		return syncBody_tmp;
	}

	/**
	 * The header status references command "0" and the name "SyncHdr". Its code is 212, the SyncML
	 * "authentication accepted" code, when the session accepted server authentication. Otherwise
	 * it carries authorizedStatusCode.
	 */
	private Status createStatusforSyncHdr() {
		Status syncHdrStatus;
		TargetRef[] targetRefs = new TargetRef[] { new TargetRef(syncHeader
				.getTarget().getLocURI()) };
		SourceRef[] sourceRefs = new SourceRef[] { new SourceRef(syncHeader
				.getSource().getLocURI()) };

		Chal chal = checkChalforStatus();

		int status_code = 0;
		if(sessionContext.isServerAuthenticateAccept()) {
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

	private List<Status> createStatusforCommands() {
		List<Status> responseCommandStatusList = new ArrayList<Status>();
		// Incoming Status commands are skipped, because each other command, in order, gets one
		// status referencing its own CmdID.
		for (AbstractCommand currentCommand : syncBody.getCommands()) {
			if (currentCommand instanceof Status)
				continue;
			Status commandStatus = new Status(idGenerator.next(), syncHeader.getMsgID(), 
					currentCommand.getCmdID().getCmdID(), currentCommand.getName(),
					(TargetRef) null, (SourceRef) null, (Cred) null, (Chal) null, new Data(
							String.valueOf(authorizedStatusCode)), new Item[] {});
			responseCommandStatusList.add(commandStatus);
		}
		return responseCommandStatusList;
	}

	/**
	 * Returns null when flag 10 is set, or when serverAuthType matches none of the three names;
	 * the names are compared ignoring case. Only the md5 and MAC challenges carry nextNonce.
	 */
	private Chal checkChalforStatus() {
		if(isFlag(10)) {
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
	
    public void processNextNonceofLastPkgfromServer() throws ProtocolException{
    	saveNextNoceofLastPkgfromServer();
    }
	
	/**
	 * Order matters: both authentication checks run before processActions. processActions returns
	 * early when the session is not authenticated.
	 */
	public void processRequest() throws ProtocolException {
		checkServerAuthenticate();

		checkClientAuthenticate();

		processActions();
	}

	public void processActions() throws ProtocolException {
		// The generator must be installed before setFinalFlag, which draws an id for its 1222
		// alert.
		setIdGenerator(this.sessionContext
				.getCmdIdGenerator());
		// The final flag and any 1222 alert are set even when authentication fails and no command
		// is executed.
		setFinalFlag();
		if (!isAuthenticated()) {
			Log.error(this, "processActions: authenticate failed");
			return;
		}
		Log.debug(this, "===============processActions start===============");
		ArrayList commands = syncBody.getCommands();
		AbstractCommand[] cmds = (AbstractCommand[]) commands
				.toArray(new AbstractCommand[0]);
		Log.info(this, "Server response contains " + cmds.length
				+ " commands");

		for (int i = 0; i < cmds.length; ++i) {
			processCommand(cmds[i]);
		}
		Log.debug(this, "===============processActions end  ===============");
	}

	/**
	 * In a non-final message the reply asks for the rest with a 1222 alert. If responseCommands is
	 * null or empty, the alert becomes its only entry; otherwise it is written into slot 0.
	 */
	private void setFinalFlag() {
		if (syncBody.isFinalMsg()) {
			setFlag(3);
		} else {
			unsetFlag(3);

			// 1222: request the next message
			Alert alert = new Alert(idGenerator.next(), false, null,
					1222, null);

			if (null == responseCommands || 0 == responseCommands.length) {
				responseCommands = new AbstractCommand[] { alert };
			} else {
				responseCommands[0] = alert;
			}
		}
	}

	/**
	 * Nulls are ignored, and chunks of an incomplete large object are held back. The rest are sent
	 * by type to one handler each, and the Results and Status handlers do nothing.
	 */
	private void processCommand(AbstractCommand command) {
		
		if(null == command) {
			return;
		}
		
		if(isLargeObjectReceived(command)) {
			return;
		}
		
		// process current command
		if (command instanceof Status) {
			processStatus((Status) command);
		} else if (command instanceof Alert) {
			processAlert((Alert) command);
		} else if (command instanceof Add) {
			processAdd((Add) command);
		} else if (command instanceof Atomic) {
			processAtomic((Atomic) command);
		} else if (command instanceof Copy) {
			processCopy((Copy) command);
		} else if (command instanceof Delete) {
			processDelete((Delete) command);
		} else if (command instanceof Exec) {
			processExec((Exec) command);
		} else if (command instanceof Get) {
			processGet((Get) command);
		} else if (command instanceof Replace) {
			processReplace((Replace) command);
		} else if (command instanceof Results) {
			processResults((Results) command);
		} else if (command instanceof Sequence) {
			processSequence((Sequence) command);
		}
	}
	
	/**
	 * Returns true, meaning skip the command, only when all three hold: the command carries items,
	 * the session has a collector, and the object is still incomplete after this chunk is added.
	 */
	private boolean isLargeObjectReceived(AbstractCommand command) {
		
		if(!(command instanceof ItemizedCommand)) {
			return false;
		}
		
		if(null == sessionContext.getLargeObjectCollector()) {
			return false;
		}
		
		// still collecting chunks: skip the command for now
		if(!checkLargeObjectReceivedCompleted((ItemizedCommand)command)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * addChunk's result decides completion. For 213, the SyncML "chunked item accepted and
	 * buffered" code, completion is whatever isCompleted reports; 0 counts as complete; any other
	 * value counts as incomplete. For example, a 213 with isCompleted false queues an alert whose
	 * data is 213 and returns false, so processCommand skips the command.
	 */
	private boolean checkLargeObjectReceivedCompleted(ItemizedCommand command) {
		LargeObjectCollector largeObjectCollector = sessionContext.getLargeObjectCollector();
		int largeObjectStatus = largeObjectCollector.addChunk(command);
		boolean successfullForStatus = false;

		switch (largeObjectStatus) {
		case 213:
			successfullForStatus = largeObjectCollector.isCompleted();
			break;
		case 0:
			successfullForStatus = true;
			break;
		default:
			successfullForStatus = false;
			break;
		}

		// send alert if not completed
		if(!successfullForStatus) {
			Alert[] alert = new Alert[1];
			alert[0] = new Alert(idGenerator.next(), false, null,
					largeObjectStatus, null);
			addResponseCommand(alert);
		}
		
		return successfullForStatus;
	}

	/**
	 * Each handler below follows one pattern. It wraps the command with the message id and the
	 * account's server id, executes it at once, and appends its results to responseCommands.
	 */
	private void processAdd(Add command) {
		Log.debug(this, "processAdd");
		ActionCommand actionCommand = new AddCommand(syncHeader.getMsgID(),
				sessionContext.getDmAcc().getServerId(), command);
		actionCommand.execute();
		addResponseCommand(actionCommand.results().toArray(new AbstractCommand[0]));
	}

	private void processAlert(Alert command) {
		Log.debug(this, "processAlert");
		// A 1222 alert is answered with a status, 1223 only marks the session, and every other
		// code goes to the UI alert handler.
		switch (command.getData()) {
		case 1222:
			processMoreDataAlert(command);
			break;
		case 1223:
			processSessionAbortAlert(command);
			break;
		default:
			processUiAlert(command);
			break;
		}
	}

	private void processSessionAbortAlert(Alert command) {
		Log.debug(this, "processSessionAbortAlert");
		setFlag(7);
	}

	private void processMoreDataAlert(Alert command) {
		Log.debug(this, "processMoreDataAlert");
		// The server's request for more data is answered with status 200, referencing the alert's
		// CmdID and name. No further action is taken.
		addResponseCommand(new Status[] { ProtocolUtil
				.createStatusforActionCommand(null, syncHeader.getMsgID(),
						command.getCmdID().getCmdID(), command.getName(), null,
						200) });
	}

	private void processUiAlert(Alert command) {
		Log.debug(this, "processUiAlert");
		ActionCommand actionCommand = new AlertCommand(syncHeader.getMsgID(),
				sessionContext.getDmAcc().getServerId(), command);
		actionCommand.execute();
		addResponseCommand(actionCommand.results().toArray(new AbstractCommand[0]));
	}

	private void processAtomic(Atomic command) {
		Log.debug(this, "processAtomic");
		ActionCommand actionCommand = new AtomicCommand(syncHeader.getMsgID(),
				sessionContext.getDmAcc().getServerId(), command);
		actionCommand.execute();
		addResponseCommand(actionCommand.results().toArray(new AbstractCommand[0]));
	}

	private void processCopy(Copy command) {
		Log.debug(this, "processCopy");
		ActionCommand actionCommand = new CopyCommand(syncHeader.getMsgID(),
				sessionContext.getDmAcc().getServerId(), command);
		actionCommand.execute();
		addResponseCommand(actionCommand.results().toArray(new AbstractCommand[0]));
	}

	private void processDelete(Delete command) {
		Log.debug(this, "processDelete");
		ActionCommand actionCommand = new DeleteCommand(syncHeader.getMsgID(),
				sessionContext.getDmAcc().getServerId(), command);
		actionCommand.execute();
		addResponseCommand(actionCommand.results().toArray(new AbstractCommand[0]));
	}

	private void processExec(Exec command) {
		Log.debug(this, "processExec");
		ActionCommand actionCommand = new ExecCommand(syncHeader.getMsgID(),
				sessionContext.getDmAcc().getServerId(), command);
		actionCommand.execute();
		addResponseCommand(actionCommand.results().toArray(new AbstractCommand[0]));
		
		// Flag 12 records that at least one Exec ran in this message, and it is set after the
		// Exec's results are queued.
		setFlag(12);
	}

	private void processGet(Get command) {
		Log.debug(this, "processGet");
		ActionCommand actionCommand = new GetCommand(syncHeader.getMsgID(),
				sessionContext.getDmAcc().getServerId(), command);
		actionCommand.execute();
		addResponseCommand(actionCommand.results().toArray(new AbstractCommand[0]));
	}

	private void processReplace(Replace command) {
		Log.debug(this, "processReplace");
		ActionCommand actionCommand = new ReplaceCommand(syncHeader.getMsgID(),
				sessionContext.getDmAcc().getServerId(), command);
		actionCommand.execute();
		addResponseCommand(actionCommand.results().toArray(new AbstractCommand[0]));
	}

	private void processSequence(Sequence command) {
		Log.debug(this, "processSequence");
		ActionCommand actionCommand = new SequenceCommand(syncHeader.getMsgID(),
				sessionContext.getDmAcc().getServerId(), command);
		actionCommand.execute();
		addResponseCommand(actionCommand.results().toArray(new AbstractCommand[0]));
	}

	private void processResults(Results command) {
	}

	private void processStatus(Status command) {
	}
}
