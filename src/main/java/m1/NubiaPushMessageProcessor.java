package m1;

import android.content.Context;

import cn.dradaria.neopush.commons.NotificationHelper;

import messages.PushNotification;

import org.json.JSONException;
import org.json.JSONObject;

import storage.SwitchSettings;

/**
 * A pass-through message from the push system itself ("source":"NubiaPush") carries a
 * notification for this app: it is shown instead of being handed to the app.
 */
public class NubiaPushMessageProcessor {
    public static void process(String content, Context context) throws JSONException {
        JSONObject o = new JSONObject(content);
        PushNotification n = new PushNotification();
        n.messageId = o.optLong("message_id");
        n.messageKey = String.valueOf(n.messageId);
        n.messageType = o.optInt("message_type", 2);
        n.packageName = context.getPackageName();
        n.title = o.optString("title");
        n.content = o.optString("content");
        n.extraInfo = o.optString("extra");
        SwitchSettings.saveShownMessage(context, n);
        NotificationHelper.showNotification(context, n, true);
    }
}
