/*
 * Groups target URIs by status code so that one Status per distinct code can be built for a
 * command. add appends a TargetRef under its code, creating the list on first use. result then
 * turns each code into a Status carrying all refs gathered for it. clear empties the map so the
 * collector can be reused. The order of the statuses follows HashMap iteration, not the order in
 * which codes were added.
 */
package com.talletia.zdm.engine.action;

import com.talletia.zdm.engine.protocol.ProtocolUtil;
import com.talletia.zdm.framework.syncml.AbstractCommand;
import com.talletia.zdm.framework.syncml.Status;
import com.talletia.zdm.framework.syncml.TargetRef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class StatusCollector {
	Map<Integer, List<TargetRef>> targetRefsOfStatus;

	StatusCollector() {
		targetRefsOfStatus = new HashMap<Integer, List<TargetRef>>();
	}

	List<Status> result(String sessionId, AbstractCommand command) {
		List<Status> _result = new ArrayList<Status>();
		for (Integer code : targetRefsOfStatus.keySet()) {
			Status status = ProtocolUtil.createStatusforActionCommand(null, sessionId, command.getCmdID().getCmdID(), command
				.getName(), new TargetRef(""), code);
			// Each code's gathered refs become that status's target refs. Adding ("./a",200),
			// ("./b",200) and ("./c",215) yields two statuses, one of which holds two refs.
			status.setTargetRef(targetRefsOfStatus.get(code).toArray(new TargetRef[] {}));
			_result.add(status);
		}
		return _result;
	}

	void clear() {
		targetRefsOfStatus.clear();
	}

	void add(String uri, int code) {
		if (targetRefsOfStatus.containsKey(code)) {
			List<TargetRef> target = targetRefsOfStatus.get(code);
			target.add(createTargetRef(uri));
		} else {
			List<TargetRef> target = new ArrayList<TargetRef>();
			target.add(createTargetRef(uri));
			targetRefsOfStatus.put(code, target);
		}
	}

	/**
	 * Returns null for a code that was never added.
	 */
	List<TargetRef> get(int code) {
		return targetRefsOfStatus.get(code);
	}

	private TargetRef createTargetRef(String uri) {
		return new TargetRef(uri);
	}
}
