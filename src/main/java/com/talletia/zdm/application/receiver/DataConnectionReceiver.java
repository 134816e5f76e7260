/*
 * Process-wide singleton that turns connectivity changes into REQUEST_DATA_CONNECT_CHANGE starts
 * of the ZDM service, whose handler then pauses or resumes a running download. init picks one
 * registration by API level: the default-network callback from API 26, a callback for a plain
 * NetworkRequest on API 21 to 25, and the CONNECTIVITY_CHANGE broadcast below that. destroy must
 * follow init, since it unregisters the matching callback or receiver.
 */
package com.talletia.zdm.application.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.talletia.zdm.application.service.ZdmServiceCaller;
import com.talletia.zdm.application.service.ZdmServiceHandler;

public class DataConnectionReceiver {
	private static final String ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	
	/**
	 * Created on the first getInstance; the Context passed then is kept for every later call, so
	 * contexts given by later callers are ignored.
	 */
	private static DataConnectionReceiver me;
	Context context;
	
	/**
	 * Only availability changes (available, lost, unavailable) start the service; losing,
	 * capability and link-property changes go to super and are otherwise ignored.
	 */
	private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            ZdmServiceCaller.getInstance(context).startServiceFor(ZdmServiceHandler.REQUEST_DATA_CONNECT_CHANGE);
        }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
            super.onLosing(network, maxMsToLive);
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            ZdmServiceCaller.getInstance(context).startServiceFor(ZdmServiceHandler.REQUEST_DATA_CONNECT_CHANGE);
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            ZdmServiceCaller.getInstance(context).startServiceFor(ZdmServiceHandler.REQUEST_DATA_CONNECT_CHANGE);
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
        }
	};
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the broadcast's context, but ZdmServiceCaller is a singleton, so whichever
            // context first created it stays in use.
            ZdmServiceCaller.getInstance(context).startServiceFor(ZdmServiceHandler.REQUEST_DATA_CONNECT_CHANGE);
        }
	};

	
	public synchronized static DataConnectionReceiver getInstance(Context context) {
		if(me == null) {
			me = new DataConnectionReceiver(context);
		}
		return me;
	}
	
	private DataConnectionReceiver(Context context) {
		this.context = context;
	}
	
	public void init() {
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// The O check has to come first, because the LOLLIPOP test also holds on O and later and
		// would pick the wider callback.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			connectivityManager.registerDefaultNetworkCallback(networkCallback);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Unlike the default-network callback, this one can fire for each network matching the
			// request, so one change may start the service more than once.
			connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(),
					networkCallback);
		} else {
			IntentFilter filter = new IntentFilter();
	        filter.addAction(ANDROID_NET_CHANGE_ACTION);
	        context.registerReceiver(receiver, filter);
		}
	}
	
	/**
	 * Undoes what init registered: the receiver before API 21, the network callback from API 21
	 * on.
	 */
	public void destroy() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        	context.unregisterReceiver(receiver);
        } else {
        	((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE))
        			.unregisterNetworkCallback(networkCallback);
        }
	}
}
