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
			// The loop guards against spurious wakeups. The thread only leaves once the flag is
			// false, so a notify() that runs before this wait starts releases it at once.
			while (lockObject.getWaitable()) {
				try {
					lockObject.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Set again once released, so the next wait blocks until the next notify().
			lockObject.setWaitable(true);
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
