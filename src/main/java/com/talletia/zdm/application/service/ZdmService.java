/*
 * Started service that moves each start intent onto a background HandlerThread, where
 * ZdmServiceHandler reads the OPERATION extra and acts on it. The looper and handler are static
 * and built only while still null, so a service instance created again after onDestroy reuses the
 * same thread and handler. getInstance returns the live instance, or null once onDestroy has run.
 */
package com.talletia.zdm.application.service;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.talletia.zdm.util.MyLog;

public class ZdmService extends Service{
    private static ZdmService me;
    private boolean mRedelivery;
    private static volatile Looper mServiceLooper;
    private static volatile ZdmServiceHandler mServiceHandler;
    
    public static ZdmService getInstance() {
		return me;
	}
    
    public void setIntentRedelivery(boolean enabled) {
        mRedelivery = enabled;
    }
    
    @Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		MyLog.d("onCreate");
		super.onCreate();
		setInstance(this);
		
		if(mServiceHandler == null) {
			HandlerThread thread = new HandlerThread("IntentService[ZdmService]");
	        thread.start();
	
	        mServiceLooper = thread.getLooper();
	        mServiceHandler = new ZdmServiceHandler(getApplicationContext(), mServiceLooper);
		}
		MyLog.d("this looper = " + this.getMainLooper());
	}
	
    @SuppressWarnings("deprecation")
	@Override  
    public void onStart(Intent intent, int startId) {  
        MyLog.d("onStart");
        // The start id goes in arg1 and the intent in obj; ZdmServiceHandler casts obj back to an
        // Intent, so only intents may be sent through here.
        Message msg = mServiceHandler.obtainMessage();
        MyLog.d("msg=" + msg);
        if (msg == null) {
            return;
        }
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);
    }
    
    @Override  
    public int onStartCommand(Intent intent, int flags, int startId) {  
        onStart(intent, startId);
        // START_STICKY has the system recreate the service after it is killed and call
        // onStartCommand with a null intent, which the handler drops because it carries no
        // operation.
        return START_STICKY;  
    }  

	@Override
	public void onDestroy() {
		MyLog.d("onDestroy");
		cleanInstance();
	}
	
	private synchronized void setInstance(ZdmService zdm) {
		me = zdm;
	}
	
	private synchronized void cleanInstance() {
		me = null;
	}

}
