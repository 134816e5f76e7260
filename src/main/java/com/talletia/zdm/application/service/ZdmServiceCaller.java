/*
 * Lazily created singleton that starts ZdmService through its action string, limited to this app's
 * package with setPackage, carrying an operation name under ZdmServiceHandler.OPERATION. The first
 * Context given to getInstance is kept for all later calls.
 */
package com.talletia.zdm.application.service;

import android.content.Context;
import android.content.Intent;

public class ZdmServiceCaller {
	private Context context;
	
	private static ZdmServiceCaller instance;
	
	private ZdmServiceCaller(Context context) {
		this.context = context;
	}
	
	public static ZdmServiceCaller getInstance(Context context) {
		if(instance == null) {
			instance = new ZdmServiceCaller(context);
		}
		return instance;
	}
	
	/**
	 * 启动service进行fumo会话
	 * */
	public void startServcieforUiFumoSession() {
		Intent intent = new Intent();
		intent.setAction("com.talletia.zdm.application.services.ZdmService");
	    intent.setPackage(context.getPackageName());
	    intent.putExtra(ZdmServiceHandler.OPERATION, ZdmServiceHandler.REQUEST_UI_FUMO_SESSION);
	    context.startService(intent);
	}

	/**
	 * Catches any exception from startService, such as a start refused while the app is in the
	 * background, and only prints it; startServcieforUiFumoSession lets such an exception reach
	 * its caller.
	 */
	public void startServiceFor(String operation) {
	    try {
            Intent localIntent = new Intent();
            localIntent.setAction("com.talletia.zdm.application.services.ZdmService");
            localIntent.setPackage(context.getPackageName());
            localIntent.putExtra(ZdmServiceHandler.OPERATION, operation);
            context.startService(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
