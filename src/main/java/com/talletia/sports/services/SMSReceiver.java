/*
 * Records the sender of each incoming SMS in preferences while the quick reply switch is on. All
 * PDUs in the broadcast are decoded into messages first, in order. Then each non-empty sender
 * overwrites the stored number, so when several messages arrive together, the last one's sender is
 * kept.
 */
package com.talletia.sports.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.talletia.sports.utils.Logs;

import com.talletia.sports.utils.PrefsUtils;

public class SMSReceiver extends BroadcastReceiver {
    private final String tag = "SMSReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            boolean keySms = PrefsUtils.getBoolean("preference_quick_reply_switch", false);
            Logs.info(tag, "SMSReceiver onReceive");
            BaseBundle bundle = intent.getExtras();
            if (keySms && bundle != null) {
                try {
                    // If pdus is not an Object array, or an entry is not a byte array, the cast
                    // throws and the catch below logs it. Because decoding finishes before any
                    // write, nothing is stored in that case.
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    if (pdus != null && pdus.length > 0) {
                        SmsMessage[] msges = new SmsMessage[pdus.length];
                        for (int i = 0; i < pdus.length; i++) {
                            byte[] pdu = (byte[]) pdus[i];
                            msges[i] = SmsMessage.createFromPdu(pdu);
                        }
                        for (SmsMessage sms : msges) {
                            String sender = sms.getOriginatingAddress();
                            Logs.debug(tag, "SMSReceiver onReceive sender:" + sender);
                            if (!TextUtils.isEmpty(sender)) {
                                PrefsUtils.putString("incoming_call_number", sender);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logs.error(tag, "SMSReceiver onReceive Exception" + e.getMessage());
                }
            }
        }
    }
}
