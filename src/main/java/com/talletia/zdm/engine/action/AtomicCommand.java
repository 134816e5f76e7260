/*
 * Runs the commands nested in an Atomic as one unit while the tree performer is locked. Each child
 * is wrapped in the matching action command and executed, and the child statuses are cached. A
 * child status of at least 300, or of 215, turns the overall result into 507, and a child with no
 * matching wrapper gives 500 and stops the loop. On failure with rollback enabled, the tree is
 * rolled back and every child's status is rebuilt. Otherwise the cached statuses are posted as
 * they are, and the Atomic's own status comes last.
 */
package com.talletia.zdm.engine.action;

import com.talletia.zdm.engine.protocol.ProtocolUtil;
import com.talletia.zdm.framework.syncml.AbstractCommand;
import com.talletia.zdm.framework.syncml.Add;
import com.talletia.zdm.framework.syncml.Alert;
import com.talletia.zdm.framework.syncml.Atomic;
import com.talletia.zdm.framework.syncml.Copy;
import com.talletia.zdm.framework.syncml.Delete;
import com.talletia.zdm.framework.syncml.Exec;
import com.talletia.zdm.framework.syncml.Get;
import com.talletia.zdm.framework.syncml.Item;
import com.talletia.zdm.framework.syncml.ItemizedCommand;
import com.talletia.zdm.framework.syncml.Replace;
import com.talletia.zdm.framework.syncml.Status;
import com.talletia.zdm.framework.syncml.TargetRef;
import com.talletia.zdm.util.logger.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *         AtomicCommand is a composed executable command object.
 * 
 * 
 */
public class AtomicCommand extends AbstractActionCommand {

	private Atomic atomic;
	private List<AbstractCommand> commandResultsCache;
	/**
	 * Starts at 200 and is only ever overwritten with 507 or 500.
	 */
	private int resultCode;
	/**
	 * Set to false only when the first child is an Alert that did not return 200.
	 */
	private boolean isRollBack = true;
	private String msgId;

	public AtomicCommand(String correlator, String serverId, Atomic atomic) {
		super(serverId, correlator, atomic);
		this.msgId = correlator;
		this.atomic = atomic;
		commandResultsCache = new ArrayList<AbstractCommand>();
		resultCode = 200;
	}

	public boolean execute() {
		boolean ret = performActionOperation();
		postCommandResultsToResponse();
		return ret;
	}
	
	/**
	 * Returns the child's items so that failure statuses can be posted without running the child.
	 * Types not listed yield null.
	 */
	private ArrayList<Item> createResultWithoutExecute(final AbstractCommand command) {
		if (command instanceof Add) {
			return ((Add)command).getItems();
		}else if (command instanceof Alert) {
			return ((Alert)command).getItems();
		}else if (command instanceof Copy) {
			return ((Copy)command).getItems();
		}else if (command instanceof Delete) {
			return ((Delete)command).getItems();
		}else if (command instanceof Exec) {
			return ((Exec)command).getItems();
		}else if (command instanceof Get) {
			return ((Get)command).getItems();
		}else if (command instanceof Replace) {
			return ((Replace)command).getItems();
		}
		return null;
	}

	private boolean performActionOperation() {
		Log.error(this, "zcc_atomoic " + "performactionOperation");
		List<AbstractCommand> commands = atomic.getCommands();

		int size = commands.size();
		// Holds the tree lock until every child has run or been skipped. Rollback, commit, unlock
		// and open then follow in that order.
		treePerformer.lock();
		boolean preCommandExecuteError = false;
		for (int i = 0; i < size; i++) {
			AbstractActionCommand cmd = createProcessingCommand(commands
					.get(i));
			if (cmd != null) {
				if (!preCommandExecuteError) {
					cmd.execute();
				}else{
					// After a failed leading Alert, the later children are not executed; each of
					// their items instead reports 215 for its target through actionPerformed.
					ArrayList<Item> items = createResultWithoutExecute(commands.get(i));
					for (int j = 0 ; j < items.size(); j ++) {
						String locUri = items.get(j).getTargetLocURI();
						int status = 215;
						cmd.actionPerformed(locUri, status, null);
					}
				}
				/**
				 * 第一条指令为Alert且执行结果不为200的时候，不执行回退操作
				 */
				if ((i == 0) && (commands.get(i) instanceof Alert) && cmd.statusCode != 200) {
					isRollBack = false;
					preCommandExecuteError = true;
				}

				Log.debug(this,"statusCode:" + statusCode + "resultCode:" + resultCode);
				// Example: children returning 200, 404 and 200 give 507, because the 404 counts; a
				// 215 counts as well.
				if(cmd.statusCode >= 300 || cmd.statusCode == 215){
					resultCode = 507;
					Log.debug(this,"statusCode1:" + cmd.statusCode + " resultCode1:" + resultCode);
				}
				commandResultsCache.addAll(cmd.results());
			} else {
				// Get and any type not listed in createProcessingCommand have no wrapper, so they
				// end the loop with 500.
				resultCode = 500;
				break;
			}
		}
		// Rolls back only when the unit failed and the first child was not a rejected Alert.
		// Commit runs in both cases.
		if(resultCode!= 200 && isRollBack){
			treePerformer.rollback();
		}
		treePerformer.commit();
		treePerformer.unlock();
		treePerformer.open();
		
		return true;
	}

	private AbstractActionCommand createProcessingCommand(
			final AbstractCommand cmd) {
		if (cmd instanceof Add) {
			return new AddCommand(msgId, serverId, (Add) cmd);
		} else if (cmd instanceof Alert) {
			return new AlertCommand(msgId, serverId, (Alert) cmd);
		} else if (cmd instanceof Copy) {
			return new CopyCommand(msgId, serverId, (Copy) cmd);
		} else if (cmd instanceof Delete) {
			return new DeleteCommand(msgId, serverId, (Delete) cmd);
		} else if (cmd instanceof Exec) {
			return new ExecCommand(msgId, serverId, (Exec) cmd);
		} else if (cmd instanceof Replace) {
			return new ReplaceCommand(msgId, serverId, (Replace) cmd);
		} else {
			return null;
		}
	}

	/**
	 * 
	 * @return void
	 * @notice post results to AtomicCommand's result.
	 */
	private void postCommandResultsToResponse() {
		/**
		 * 原子操作失败且需要回退时，为每条指令重新生成状态：
		 * 已执行的指令返回216，其余返回500
		 */
		if((resultCode != 200) && isRollBack){
			List<AbstractCommand> cmds = atomic.getCommands();

			for (AbstractCommand cmd : cmds) {
				int cmdResultCode = findResultsCommand(cmd);
				putResultsToCommand(cmd, cmdResultCode);
			}
		}else{
			isRollBack = true;
			results().addAll(commandResultsCache);
		}
		Log.debug("cx","postCommandResultsToResponse resultCode:" + resultCode);
		super.invokeStatus(null, resultCode);

	}

	/**
	 * Example: a child with CmdID 3 whose cached Status has CmdRef 3 gets 216, and a child without
	 * one gets 500. Every cached result must be a Status for the cast to hold.
	 */
	private int findResultsCommand(final AbstractCommand cmd) {
		for (AbstractCommand cmdResults : commandResultsCache) {
			if (((Status) cmdResults).getCmdRef().equals(
					cmd.getCmdID().getCmdID())) {
				return 216;
			}
		}
		return 500;
	}

	/**
	 * For itemized commands, the status lists the target LocURI of each item that has a target,
	 * and items without a target are left out.
	 */
	private void putResultsToCommand(final AbstractCommand cmd,
			final int cmdResultCode) {
		Status status = ProtocolUtil.createStatusforActionCommand(null, msgId, cmd.getCmdID()
				.getCmdID(), cmd.getName(), new TargetRef(""), cmdResultCode);

		if (cmd instanceof ItemizedCommand) {
			ItemizedCommand itemizedCommand = (ItemizedCommand) cmd;
			List<Item> items = itemizedCommand.getItems();
			List<TargetRef> targetRefList = new ArrayList<TargetRef>();
			for (Item item : items) {
				if (item.getTarget() != null){
					targetRefList.add(new TargetRef(item.getTarget().getLocURI()));
				}
			}
			status.setTargetRef(targetRefList.toArray(new TargetRef[0]));
		}
		results().add(status);

	}
}
