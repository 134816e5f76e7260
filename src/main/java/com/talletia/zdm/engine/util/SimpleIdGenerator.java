package com.talletia.zdm.engine.util;

/**
 * Simple ID generator
 */
public class SimpleIdGenerator implements IdGenerator {

	private long counter = 0;

	private int increment = 1;

	/**
	 * @return the counter
	 */
	public long getCounter() {
		return counter;
	}

	/**
	 * @param counter
	 *            the counter to set
	 */
	public void setCounter(long counter) {
		this.counter = counter;
	}

	/**
	 * @return the increment
	 */
	public int getIncrement() {
		return increment;
	}

	/**
	 * @param increment
	 *            the increment to set
	 */
	public void setIncrement(int increment) {
		this.increment = increment;
	}

	public SimpleIdGenerator(long counter, int increment) {
		super();
		this.counter = counter;
		this.increment = increment;
	}

	public SimpleIdGenerator(int counter) {
		this(counter, 1);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talletia.zdm.engine.util.IdGenerator#reset()
	 */
	@Override
	public void reset() {
		// Always goes back to 0, whatever start value a constructor was given. The increment is
		// kept.
		counter = 0;
	}

	public SimpleIdGenerator() {
		this(0, 1);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talletia.zdm.engine.util.IdGenerator#next()
	 */
	@Override
	public synchronized String next() {
		// Adds the step before returning. With the defaults (0, 1), the first id is "1" and the
		// next is "2".
		counter += increment;
		return String.valueOf(counter);
	}

	/**
	 * Returns the last issued id, or the start value if next() has not been called.
	 */
	public synchronized String current() {
		return String.valueOf(counter);
	}
}
