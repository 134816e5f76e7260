package com.talletia.zdm.util;

/**
 * set Condition lock.
 *
 */
public class ConditionLock {
	
	/**
	 * Blocks until notify() clears the flag. An interrupt is swallowed and the wait resumes.
	 */
	public static void wait(LockObject lockObject) {
		synchronized (lockObject) {
			// The flag is set again on every call, so a notify() that runs before this wait starts
			// does not release it.
			lockObject.setWaitable(true);
			// The loop guards against spurious wakeups. The thread only leaves once the flag is
			// false.
			while (lockObject.getWaitable()) {
				try {
					lockObject.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void notify(LockObject lockObject) {
		synchronized (lockObject) {
			// The flag is cleared before notifying so the woken waiter sees false and leaves its
			// loop.
			lockObject.setWaitable(false);
			lockObject.notify();
		}
	}
}
