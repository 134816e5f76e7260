package com.talletia.sports.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import com.talletia.sports.services.MainService;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.permission.PermissionHelper;
import com.talletia.sports.watch.WatchManager;

import com.talletia.sports.utils.PrefsUtils;


/**
 * Every onReceive registers another TelephonyCallback on the main executor. Each callback reads
 * the shared callNumber field when a state change arrives.
 */
public class TelephonyServiceReceiver extends BroadcastReceiver {
    private String callNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            // A broadcast without extras leaves callNumber at its previous value. Extras without
            // "incoming_number" set it to null.
            callNumber = intent.getExtras().getString("incoming_number");
        }
        Logs.info("TelephonyServiceReceiver","Call receive from " + callNumber + ",....");
        registerCallStateListener(context);
    }


    public void registerCallStateListener(Context context){
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.registerTelephonyCallback(context.getMainExecutor(),new CallStateCallback(new CallStateListener() {
            @Override
            public void onCallState(int state) {
                // Both switches and the permissions are read again on each state change, so
                // toggling them affects the next change without re-registering.
                boolean notificationOpen = PrefsUtils.getBoolean("preference_call_notification", false);
                boolean quickReplyOpen = PrefsUtils.getBoolean("preference_quick_reply_switch", false);
                boolean allCallNotificationPermissionGranted = PermissionHelper.checkAllCallNotificationPermissions(context);

                Logs.info("TelephonyServiceReceiver","callStateChanged  state = "+state +"  callNumber = " + callNumber);
                Logs.info("TelephonyServiceReceiver", "callStateChanged  KEY_CALL_NOTIFICATION = "+notificationOpen + "quickReplyOpen  KEY_QUICK_REPLY_SWITCH = "+quickReplyOpen+
                        "  allCallNotificationPermissionGranted = "+ allCallNotificationPermissionGranted);
                // If any call-notification permission is missing nothing is forwarded, even when
                // both switches are on.
                if (!allCallNotificationPermissionGranted){
                    return;
                }
                // Either switch is enough. States other than the three cases below are ignored.
                if(notificationOpen || quickReplyOpen ){
                    switch(state){
                        case TelephonyManager.CALL_STATE_IDLE:
                           WatchManager.getInstance().notifyCallIdle();
                            CallHelper.dismissCallNotification();
                            break;
                        case TelephonyManager.CALL_STATE_RINGING:
                            MainService.notifyIncomingCall(callNumber);
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            WatchManager.getInstance().notifyCallOffhook();
                            break;
                    }
                }
            }
        }));
    }

    /**
     * Adapts the platform call-state callback to the local one-method CallStateListener.
     */
    class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener{
        private TelephonyServiceReceiver.CallStateListener listener;

        public CallStateCallback(TelephonyServiceReceiver.CallStateListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCallStateChanged(int state) {
            listener.onCallState(state);
        }
    }

    interface CallStateListener{
        void onCallState(int state);
    }
}
