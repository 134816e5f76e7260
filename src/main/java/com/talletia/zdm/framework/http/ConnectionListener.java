package com.talletia.zdm.framework.http;

/**
 * Connection listener.
 */
public interface ConnectionListener {
	
	/**
	 * ConnectionManager only stores and returns this listener. It never calls any of these methods
	 * itself.
	 */
	public void connectionOpened();

	public void responseReceived();

	public void connectionClosed();
	
	/**
	 * This method is called back, when the connection configuration is changed,
	 * such as connection parameters, timer, time out or something, and the
	 * system should use the new parameter to connect to network.
	 */
	public void connectionConfigurationChanged();
	
	public void requestWritten();
	
	/**
	 * This method is called back, when the network is connected. This notification should
	 * wake up CPU.
	 */
	public void notifyWakeCpu();
	
	/**
	 * This method is called back, when the network is about to disconnect. This notification should
	 * release CPU.
	 */
    public void notifyReleaseWakeCpu();
	
	/**
	 *Call this method to decide whether the configuration should be allowed.
	 */
	public boolean isConnectionConfigurationAllowed(String sOpType);
	
	/**
	 * Takes no arguments and returns nothing, so any result must go through other calls.
	 */
	public void notifyChosenApnCheck();
	
}
