package cn.dradaria.nbaccount;

import android.content.Context;

import java.util.HashMap;

/**
 * The account SDK's analytics events, handed out by NbAccountNative.getDefault().
 */
public interface IEvent {

    void init(Context context, String channelId, String appId);

    void appStartEvent(HashMap<String, Object> properties);

    void appLoginedEvent(String accountId, HashMap<String, Object> properties);
}
