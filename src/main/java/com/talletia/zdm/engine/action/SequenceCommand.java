/*
 * Runs the commands inside a Sequence in order. Each one is wrapped in its matching action
 * command, and its results are merged into this command's results. If the first command is an
 * Alert whose status is not 200 after it runs, no later command is executed; instead each of their
 * items is reported with 215. A single status for the whole sequence follows: 200, or 215 if any
 * executed command returned false.
 */
package com.talletia.zdm.engine.action;

import com.talletia.zdm.framework.syncml.AbstractCommand;
import com.talletia.zdm.framework.syncml.Add;
import com.talletia.zdm.framework.syncml.Alert;
import com.talletia.zdm.framework.syncml.Copy;
import com.talletia.zdm.framework.syncml.Delete;
import com.talletia.zdm.framework.syncml.Exec;
import com.talletia.zdm.framework.syncml.Get;
import com.talletia.zdm.framework.syncml.Item;
import com.talletia.zdm.framework.syncml.Replace;
import com.talletia.zdm.framework.syncml.Sequence;
import com.talletia.zdm.util.Assert;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 用来封装Sequence中需要执行的多个命令。
 */
public class SequenceCommand extends AbstractActionCommand {

	private String msgId;
	private Sequence sequence;

	public SequenceCommand(String msgId, String cmdId, Sequence sequence) {
		super(cmdId, msgId, sequence);
		this.msgId = msgId;
		this.sequence = sequence;
	}

	@Override
	public boolean execute() {
		return performActionOperation();
	}

	/**
	 * 在先前的命令执行不成功情况下生成原命令大不成功的结果<br>
	 * 
	 * 
	 * @param c
	 * @return 原命令的Item列表
	 */
	@SuppressWarnings("rawtypes")
	private ArrayList createResultWithoutExecute(AbstractCommand c) {
		// Picks the item list by the command's concrete type; any type outside the seven handled
		// gives null.
		ArrayList result = null;
		if (c instanceof Add) {
			Add a = (Add) c;
			result = a.getItems();

		} else if (c instanceof Alert) {
			Alert a = (Alert) c;
			result = a.getItems();

		} else if (c instanceof Copy) {
			Copy a = (Copy) c;
			result = a.getItems();

		} else if (c instanceof Delete) {
			Delete a = (Delete) c;
			result = a.getItems();

		} else if (c instanceof Exec) {
			Exec a = (Exec) c;
			result = a.getItems();

		} else if (c instanceof Get) {
			Get a = (Get) c;
			result = a.getItems();

		} else if (c instanceof Replace) {
			Replace a = (Replace) c;
			result = a.getItems();

		}
		return result;
	}

	private boolean performActionOperation() {
		AbstractActionCommand ac = null;
		List commands = sequence.getCommands();
		int size = commands.size();
		// Stays 200 unless some executed command returns false; skipped commands do not change it.
		int code = 200;
		// 首个Alert未成功时，其后的命令不再执行
		boolean after = false;
		for (int i = 0; i < size; i++) {
			ac = createProcessingCommand((AbstractCommand) commands.get(i));
			// createProcessingCommand returns null for an unmapped command type, so such a command
			// stops here instead of being skipped.
			Assert.notNull(ac);
			if (!after) {
				if (!ac.execute()) {
					code = 215;
				}
			} else {
				// Skipped commands still produce one 215 result per target URI, so every item gets
				// an answer.
				ArrayList items = createResultWithoutExecute((AbstractCommand) commands
						.get(i));
				for (int x = 0; x < items.size(); x++) {
					ac.actionPerformed(((Item) items.get(x)).getTarget()
							.getLocURI(),
							215, null);
				}
			}
			// Results are merged whether the command ran or was skipped, keeping the sequence's
			// order.
			results().addAll(ac.results());
			// Only the first position is checked. For example, with [Alert ending at status 500,
			// Replace with two items], the Replace is skipped and yields two 215 results.
			if (i == 0 && commands.get(i) instanceof Alert
					&& (ac.statusCode != 200)) {
				after = true;
			}
		}
		invokeStatus(null, code);
		// Always true; failure is carried only by the status code sent just above.
		return true;
	}

	private AbstractActionCommand createProcessingCommand(AbstractCommand c) {
		if (c instanceof Add) {
			return new AddCommand(msgId, serverId, (Add) c);

		} else if (c instanceof Alert) {
			return new AlertCommand(msgId, serverId, (Alert) c);

		} else if (c instanceof Copy) {
			return new CopyCommand(msgId, serverId, (Copy) c);

		} else if (c instanceof Delete) {
			return new DeleteCommand(msgId, serverId, (Delete) c);

		} else if (c instanceof Exec) {
			return new ExecCommand(msgId, serverId, (Exec) c);

		} else if (c instanceof Get) {
			return new GetCommand(msgId, serverId, (Get) c);

		} else if (c instanceof Replace) {
			return new ReplaceCommand(msgId, serverId, (Replace) c);

		}
		return null;
	}

}
