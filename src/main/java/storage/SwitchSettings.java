/*
 * Keeps push messages as JSON strings in the private "push_messages" SharedPreferences, with a key
 * prefix for each kind. n_ and w_ plus the message id hold shown and waiting notifications, p_
 * plus a package holds a JSON array of pass-through messages, d_ plus a package holds one deep
 * link, and t_ plus a notify key holds a last show time. toJson and toBundle convert notifications
 * between the stored JSON and the Bundle that callers get, using the same field names. Writes use
 * commit, so they are on disk before the method returns.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import messages.DeepLinkMessage;
import messages.PushNotification;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Messages kept on the device: notifications (for their clicks, and those waiting for their
 * show time), pass-through messages not yet fetched by their app, deep links, and when each
 * notification was last shown.
 */
public class SwitchSettings {

    /**
     * Opened on each call; MODE_PRIVATE limits the file to this app.
     */
    private static SharedPreferences messages(Context context) {
        return context.getSharedPreferences("push_messages", Context.MODE_PRIVATE);
    }

    /**
     * JSONObject.put drops a key whose value is null, so a null title or extra is not stored and
     * toBundle later reads it back as an empty string.
     */
    static JSONObject toJson(PushNotification n) throws JSONException {
        return new JSONObject().put("message_id", n.messageId).put("message_type", n.messageType)
                .put("package_name", n.packageName).put("title", n.title).put("content", n.content)
                .put("extra", n.extraInfo).put("notify_time", n.notifyTime).put("overdate_time", n.overdateTime);
    }

    /**
     * Missing fields read as 0 or an empty string, so the returned Bundle always has all eight
     * keys.
     */
    static Bundle toBundle(JSONObject o) {
        Bundle b = new Bundle();
        b.putLong("message_id", o.optLong("message_id"));
        b.putInt("message_type", o.optInt("message_type"));
        b.putString("package_name", o.optString("package_name"));
        b.putString("title", o.optString("title"));
        b.putString("content", o.optString("content"));
        b.putString("extra", o.optString("extra"));
        b.putLong("notify_time", o.optLong("notify_time"));
        b.putLong("overdate_time", o.optLong("overdate_time"));
        return b;
    }

    /** A notification that has been shown, kept for its click. */
    public static void saveShownMessage(Context context, PushNotification n) {
        try {
            // Keyed by message id alone, so a later notification with the same id replaces the
            // earlier one, whatever its package.
            messages(context).edit().putString("n_" + n.messageId, toJson(n).toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** A notification to be shown at its notify time. */
    public static void savePendingMessage(Context context, PushNotification n) {
        try {
            // Stored under w_, so the same id can have both a shown n_ entry and a waiting w_
            // entry.
            messages(context).edit().putString("w_" + n.messageId, toJson(n).toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The shown or waiting notification messageId of packageName, or null. */
    public static Bundle getClickedMessage(Context context, String packageName, long messageId) {
        // The shown copy is checked before the waiting one, so the n_ entry wins when both exist.
        // A null packageName matches any package, and an entry belonging to another package falls
        // through to the next prefix.
        for (String prefix : new String[] {"n_", "w_"}) {
            String json = messages(context).getString(prefix + messageId, null);
            if (json != null) {
                try {
                    JSONObject o = new JSONObject(json);
                    if (packageName == null || packageName.equals(o.optString("package_name"))) {
                        return toBundle(o);
                    }
                } catch (JSONException e) {
                    // An unreadable entry is skipped and the w_ entry is still tried.
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * The waiting notifications, keyed by their message key; all of them, or with all false only
     * those not yet past their overdate time.
     */
    public static Bundle queryPendingMessages(Context context, boolean all) {
        Bundle result = new Bundle();
        // overdate_time is compared in seconds, and 0 means it never expires; with now at 1000 s,
        // an overdate of 999 is dropped and 1000 is kept.
        long nowSeconds = System.currentTimeMillis() / 1000L;
        for (Map.Entry<String, ?> e : messages(context).getAll().entrySet()) {
            if (!e.getKey().startsWith("w_")) {
                continue;
            }
            try {
                Bundle b = toBundle(new JSONObject((String) e.getValue()));
                long overdate = b.getLong("overdate_time");
                if (all || overdate == 0 || overdate >= nowSeconds) {
                    // The result key is the message key without its w_ prefix, which is the form
                    // deleteMessage takes.
                    result.putBundle(e.getKey().substring(2), b);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    public static void deleteMessage(Context context, String messageKey) {
        // Removes only the waiting copy; the shown n_ entry stays, so getClickedMessage can still
        // find it.
        messages(context).edit().remove("w_" + messageKey).commit();
    }

    /**
     * The static lock is shared with getPassthroughMessages, so in-process read-modify-write
     * cycles on the list cannot overwrite one another; the whole array is rewritten each time.
     */
    public static synchronized void addPassthroughMessage(Context context, PushNotification n) {
        SharedPreferences sp = messages(context);
        try {
            // An absent key starts an empty array, and messages are kept in arrival order.
            JSONArray list = new JSONArray(sp.getString("p_" + n.packageName, "[]"));
            list.put(toJson(n));
            sp.edit().putString("p_" + n.packageName, list.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Hands out (and forgets) the pass-through messages of packageName, keyed by message id. */
    public static synchronized Bundle getPassthroughMessages(Context context, String packageName) {
        // Holds the same lock as addPassthroughMessage, so no message can be appended between the
        // read and the removal and then lost.
        SharedPreferences sp = messages(context);
        Bundle result = new Bundle();
        try {
            JSONArray list = new JSONArray(sp.getString("p_" + packageName, "[]"));
            for (int i = 0; i < list.length(); i++) {
                Bundle b = toBundle(list.getJSONObject(i));
                // Keyed by message id, so when two messages share an id only the later one is
                // kept.
                result.putBundle(String.valueOf(b.getLong("message_id")), b);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The key is removed even when parsing failed, so an unreadable list is dropped rather
        // than kept.
        sp.edit().remove("p_" + packageName).commit();
        return result;
    }

    public static void setLastNotifyTime(Context context, String notifyKey, long time) {
        messages(context).edit().putLong("t_" + notifyKey, time).commit();
    }

    public static long getLastNotifyTime(Context context, String notifyKey) {
        // Returns 0 when no time was ever set for this key.
        return messages(context).getLong("t_" + notifyKey, 0);
    }

    /**
     * Only one deep link is kept per package; saving a new one overwrites the previous one.
     */
    public static void saveDeepLinkMessage(Context context, String packageName, DeepLinkMessage d) {
        try {
            JSONObject o = new JSONObject().put("message_id", d.messageId).put("deep_link", d.deepLink)
                    .put("start", d.startTime).put("end", d.endTime).put("skip", d.skipType);
            messages(context).edit().putString("d_" + packageName, o.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static DeepLinkMessage getDeepLinkMessage(Context context, String packageName) {
        String json = messages(context).getString("d_" + packageName, null);
        // Returns null both when nothing is stored and when the stored JSON cannot be parsed.
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            DeepLinkMessage d = new DeepLinkMessage();
            d.messageId = o.optLong("message_id");
            d.deepLink = o.optString("deep_link");
            d.startTime = o.optLong("start");
            d.endTime = o.optLong("end");
            d.skipType = o.optInt("skip");
            return d;
        } catch (JSONException e) {
            return null;
        }
    }

    public static void deleteDeepLinkMessage(Context context, String packageName) {
        messages(context).edit().remove("d_" + packageName).commit();
    }

    /** Forgets the server-given push config (ping intervals). */
    public static void clearConfig(Context context) {
        // Clears every key of the separate push_config file; the message store is left untouched.
        context.getSharedPreferences("push_config", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
