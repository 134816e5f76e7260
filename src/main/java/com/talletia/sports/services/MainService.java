/*
 * Keeps the phone and watch in step while the app runs in the background: call state changes
 * become hang-up, answer and incoming-call messages to the watch, and weather data is refreshed on
 * a repeating timer while the forecast switch is on. onCreate starts listening to the telephony
 * service and makes the contact query handler; onStartCommand posts the foreground notification,
 * starts weather, enqueues the background, weekly and weather workers and asks to be restarted if
 * killed. onDestroy stops the listener, the pending timer messages and the three workers. An
 * incoming number is looked up in the contacts asynchronously, and the match, or the bare number
 * when none matches, is sent through GTDeviceFunProxy.setCallingNotification.
 */
package com.talletia.sports.services;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.Nullable;

import com.talletia.sports.SportsApplication;
import com.talletia.sports.ble.GTDeviceFunProxy;
import com.talletia.sports.ble.tellavio.shortConmand.WeatherControl;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.SharedPreferencesManager;
import com.talletia.sports.watch.WatchManager;
import com.talletia.sports.watch.operator.ControlPhoneOperator;
import com.talletia.sports.works.BackgroundSyncWorker;
import com.talletia.sports.works.WeatherSyncWorker;
import com.talletia.sports.works.WeeklySyncWorker;

public class MainService extends BaseForceGroundService {
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, so the weather refresh repeats every 30 minutes.
     */
    private static final int UPDATE_WEATHER_INTERVAL = 30 * 60 * 1000;
    /**
     * Carried in arg1 rather than what; handleMessage ignores any message whose arg1 differs.
     */
    private static final int UPDATE_WEATHER_MESSAGE = 2;
    private static final int TOKEN_CONTACT_NAME = 1;

    private TelephonyManager mTelephonyManager;
    private QueryContactHandler mQueryHandler;
    /**
     * Built without an explicit Looper on the thread that creates the service, the main thread, so
     * the weather refreshes run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == UPDATE_WEATHER_MESSAGE) {
                if (SharedPreferencesManager.getBoolean(
                        "preference_weather_forecast_switch", false)) {
                    // Start Get newest Weather data and transfer to watch.
                    WatchManager.get().getWeatherOperator().startGetWeatherData();
                    Log.d(TAG, "UPDATE_WEATHER_MESSAGE");
                }
                // Rescheduling happens whether or not the switch is on, so the loop keeps going
                // and fetches again once the preference is turned back on; only onDestroy's
                // removeCallbacksAndMessages ends it.
                updateWeatherMessage();
            }
        }
    };

    private void updateWeatherMessage() {
        Message msg = mHandler.obtainMessage();
        msg.arg1 = UPDATE_WEATHER_MESSAGE;
        mHandler.sendMessageDelayed(msg, UPDATE_WEATHER_INTERVAL);
    }

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            Logs.d(TAG, "onCallStateChanged  state = " + state + "  callNumber = " + phoneNumber);
            Logs.d(TAG, "onCallStateChanged  KEY_CALL_NOTIFICATION = " +
                    SharedPreferencesManager
                            .getBoolean("preference_call_notification", false));

            // IDLE calls hangUpCalling and resets the ringer mode, OFFHOOK calls answerCalling,
            // and RINGING starts a contact lookup only when the call notification preference is
            // on.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    GTDeviceFunProxy.hangUpCalling();
                    ControlPhoneOperator.resetRingerMode();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    GTDeviceFunProxy.answerCalling();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (SharedPreferencesManager.getBoolean("preference_call_notification", false)) {
                        sendCallNotification(mQueryHandler, phoneNumber);
                    }

                    break;
                default:
                    break;

            }
        }
    };

    /**
     * A ringing call reported from outside the service (TelephonyServiceReceiver): the caller's
     * number, with the contact's name when there is one, goes to the watch.
     */
    public static void notifyIncomingCall(String phoneNumber) {
        // A null number is dropped; each call builds its own handler, so the saved number is not
        // shared with the service's handler.
        if (phoneNumber != null) {
            sendCallNotification(new QueryContactHandler(SportsApplication.sAppContext.getContentResolver()),
                    phoneNumber);
        }
    }

    private static void sendCallNotification(QueryContactHandler queryHandler, String phoneNumber) {
        // Column order matters: onQueryComplete reads the name at index 1 and the number at index
        // 2.
        String[] projection = new String[]{
                "_id",
                "display_name",
                "number"
        };
        // Saved before the query starts so onQueryComplete can fall back to the raw number when no
        // contact matches.
        queryHandler.setNumber(phoneNumber);
        try {
            Uri personNameUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber));
            queryHandler.startQuery(TOKEN_CONTACT_NAME, null, personNameUri, projection, null,
                    null, null);
        } catch (Exception e) {
            Log.e("AppSports", "Error : ", e);
            // The legacy Contacts.Phones filter URI is tried only when starting the PhoneLookup
            // query throws; if that also throws, nothing is sent for this call.
            try {
                Uri personNameUri = Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL,
                        Uri.encode(phoneNumber));
                queryHandler.startQuery(TOKEN_CONTACT_NAME, null, personNameUri, projection, null,
                        null, null);
            } catch (Exception e2) {
                e2.printStackTrace();
                Log.e("AppSports", "Error : ", e2);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager != null) {
            Logs.d(TAG, "onCreate   mTelephonyManager LISTEN_CALL_STATE");
            // Only onCallStateChanged is overridden, so data-activity events go to the default
            // empty handler.
            mTelephonyManager
                    .listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_DATA_ACTIVITY);
        }

        mQueryHandler = new QueryContactHandler(getContentResolver());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.startNotification();

        Logs.d(TAG, "onStartCommand");

        // The weather steps run only when the forecast switch is on, while the three workers are
        // enqueued on every start.
        openWeatherControl();
        BackgroundSyncWorker.enqueueSyncWork();
        WeeklySyncWorker.enqueueSyncWork();
        WeatherSyncWorker.enqueueSyncWork();

        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // never read here, so the null intent of such a restart changes nothing.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logs.d(TAG, "onDestroy");
        if (mTelephonyManager != null) {
            Logs.d(TAG, "onDestroy   mTelephonyManager LISTEN_NONE");
            mTelephonyManager
                    .listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        // Passing null removes every pending message and callback, which ends the weather loop.
        mHandler.removeCallbacksAndMessages(null);
        BackgroundSyncWorker.cancelWork();
        WeeklySyncWorker.cancelWork();
        WeatherSyncWorker.cancelWork();
    }

    private void openWeatherControl() {
        boolean fg = SharedPreferencesManager
                .getBoolean("preference_weather_forecast_switch", false);
        if (fg) {
            // Turns weather on for the watch, fetches data at once, and schedules the first repeat
            // 30 minutes later.
            GTDeviceFunProxy.setWeatherControl(new WeatherControl(true));
            WatchManager.get().getWeatherOperator().startGetWeatherData();
            updateWeatherMessage();
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    static class QueryContactHandler extends AsyncQueryHandler {
        @Nullable
        private String mNumber;

        public QueryContactHandler(ContentResolver cr) {
            super(cr);
        }

        public void setNumber(String number) {
            mNumber = number;
        }

        @Override
        protected void onQueryComplete(int token, Object cookie,
                                       Cursor cursor) {
            Logs.d(TAG, "onQueryComplete token = " + token);
            // A null cursor returns at once, with nothing to close and no notification sent.
            if (cursor == null) {
                return;
            }
            switch (token) {
                case TOKEN_CONTACT_NAME:
                    // With a match, the first row's stored number and display name are sent; with
                    // none, the saved number goes with a null name, and if that is null too
                    // nothing is sent.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        String name = cursor.getString(1);
                        String number = cursor.getString(2);
                        GTDeviceFunProxy.setCallingNotification(number, name);
                    } else if (mNumber != null) {
                        GTDeviceFunProxy.setCallingNotification(mNumber, null);
                    }
                    break;
                default:
                    break;
            }

            // Reached for every token, known or not, so each non-null cursor is closed exactly
            // once.
            cursor.close();
        }
    }
}
