/*
 * Keeps one lazily created ConnectionManager that holds an optional ConnectionListener. It builds
 * HTTP transport agents, or connection adapters that are already open, for a URL. Only the call
 * that creates the instance keeps a listener passed to getInstance, so later changes need
 * setConnectionListener.
 */
package com.talletia.zdm.framework.http;

import com.talletia.zdm.util.logger.Log;

/**
 * Connection manager.
 */
public class ConnectionManager {

	private static ConnectionManager instance;

	private ConnectionListener cl = null;
	
	protected ConnectionManager() {
	}

	/**
	 * @param cl
	 */
	protected ConnectionManager(ConnectionListener cl) {
		this.cl = cl;

	}

	/**
	 * Get connection manager instance. If the instance does not exist, create
	 * new instance.
	 */
	public static ConnectionManager getInstance() {
		if (instance == null) {
			Log.debug("Creating new connection manager");
			instance = new ConnectionManager();
		}

		return instance;
	}

	/**
	 * Get connection manager instance. If the instance does not exist, create
	 * new instance.
	 * 
	 * @param cl
	 * @return
	 */
	public static ConnectionManager getInstance(ConnectionListener cl) {
		// If an instance already exists, cl is ignored and the existing listener stays in place.
		if (instance == null) {
			Log.debug("Creating new connection manager with connectionListener!");
			instance = new ConnectionManager(cl);
		}
		return instance;
	}

	public ConnectionListener getConnectionListener() {
		return cl;
	}

	public void setConnectionListener(ConnectionListener cl) {
		Log.error(this, "set connection listener!");
		this.cl = cl;
	}

    public HttpTransportAgent createHttpConnectionAgent(String url,ProxyConfig config) {
        // A null URL yields null instead of an agent, so callers must check the result.
        if (url == null) {
            Log.error(
                    "Creating new http connection agent error ,the url is null");
            return null;
        }

        // With no proxy config, the one-argument constructor is used.
        if(config!=null){
            return new HttpTransportAgent(url, config);
        }

        return new HttpTransportAgent(url);
    }

    public HttpConnectionAdapter openHttpConnectionAdapter(String url,ProxyConfig config)
            throws ConnectionNotFoundException {
        HttpConnectionAdapter hca = new HttpConnectionAdapter();
        // The adapter is opened before it is returned, and any failure from open reaches the
        // caller.
        hca.open(url,config);
        return hca;
    }		
	
}
