/*
 * Turns phone call state broadcasts into watch call alerts while MainService is not running. The
 * number from the broadcast is kept in a field and read later by the one-shot callback. That
 * callback checks permissions and two preference switches. It then routes the idle, ringing and
 * off-hook states to WatchManager, CallHelper or MainService.
 */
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
import com.talletia.sports.utils.ToastUtils;


/**
 * Unless MainService runs, every onReceive registers a TelephonyCallback on the main executor.
 * Registering delivers the current state at once; the callback handles that state alone, with this
 * broadcast's callNumber, and unregisters itself, as each later state change comes with its own
 * broadcast.
 */
public class TelephonyServiceReceiver extends BroadcastReceiver {
    /**
     * Overwritten only when the intent carries extras; otherwise the previous value, or null,
     * remains.
     */
    private String callNumber;
    /**
     * Set on each registration; the callback unregisters itself through this field.
     */
    private TelephonyManager telephonyManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            callNumber = intent.getExtras().getString("incoming_number");
        }
        Logs.info("TelephonyServiceReceiver","Call receive from " + callNumber + ",....");
        // MainService's own PhoneStateListener forwards the call while it runs.
        if (!ToastUtils.isServiceRunning(context, MainService.class.getName())) {
            registerCallStateListener(context);
        }
    }


    public void registerCallStateListener(Context context){
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.registerTelephonyCallback(context.getMainExecutor(),new CallStateCallback(new CallStateListener() {
            @Override
            public void onCallState(int state) {
                // Both switches count as off when they were never saved.
                boolean notificationOpen = PrefsUtils.getBoolean("preference_call_notification", false);
                boolean quickReplyOpen = PrefsUtils.getBoolean("preference_quick_reply_switch", false);
                boolean allCallNotificationPermissionGranted = PermissionHelper.checkAllCallNotificationPermissions(context);

                Logs.info("TelephonyServiceReceiver","callStateChanged  state = "+state +"  callNumber = " + callNumber);
                Logs.info("TelephonyServiceReceiver", "callStateChanged  KEY_CALL_NOTIFICATION = "+notificationOpen + "quickReplyOpen  KEY_QUICK_REPLY_SWITCH = "+quickReplyOpen+
                        "  allCallNotificationPermissionGranted = "+ allCallNotificationPermissionGranted);
                // Missing permissions stop all handling, even when both switches are on.
                if (!allCallNotificationPermissionGranted){
                    return;
                }
                // Either switch alone is enough. A state value other than these three matches no
                // case and does nothing.
                if(notificationOpen || quickReplyOpen ){
                    switch(state){
                        case TelephonyManager.CALL_STATE_IDLE:
                           WatchManager.getInstance().notifyCallIdle();
                            CallHelper.dismissCallNotification();
                            break;
                        case TelephonyManager.CALL_STATE_RINGING:
                            // The incoming call is passed on with the number captured in
                            // onReceive, which may be null when the broadcast had no extras.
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

    class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener{
        private TelephonyServiceReceiver.CallStateListener listener;

        public CallStateCallback(TelephonyServiceReceiver.CallStateListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCallStateChanged(int state) {
            // Only the first state, the one delivered on registering, is this broadcast's.
            if (listener != null) {
                // The callback unregisters and then clears listener after dispatch. Because of
                // this, a second state change reaching this callback does nothing.
                telephonyManager.unregisterTelephonyCallback(this);
                listener.onCallState(state);
                listener = null;
            }
        }
    }

    interface CallStateListener{
        void onCallState(int state);
    }
}
