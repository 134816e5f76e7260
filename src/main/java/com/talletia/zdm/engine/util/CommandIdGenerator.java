package com.talletia.zdm.engine.util;

import com.talletia.zdm.framework.syncml.CmdID;

/**
 *  This class provides a simple command ID generator.
 */
public class CommandIdGenerator {

	private IdGenerator idGenerator = null;

	private CmdID currentId = null;

	public CommandIdGenerator(IdGenerator idGenerator) {
		if (idGenerator == null) {
			throw new NullPointerException("idGenerator cannot be null!");
		} else {
			this.idGenerator = idGenerator;
		}
	}
	
	public CommandIdGenerator() {
		this(new SimpleIdGenerator());
	}

	/**
	 * Generate next sequential IDs.
	 * 
	 * @return Sequential ID.
	 */
	public synchronized CmdID next() {
		// Also stores the id so current() returns it. Before the first next(), current() returns
		// null.
		return currentId = new CmdID(idGenerator.next());
	}

	/**
	 * Reset the counter to 0
	 */
	public synchronized void reset() {
		// Resets only the wrapped generator. current() keeps returning the last id until next() is
		// called again.
		idGenerator.reset();
	}

	/**
	 * Get current id
	 */
	public synchronized CmdID current() {
		return currentId;
	}

}
