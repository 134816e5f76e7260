/*
 * When started with the RECEIVE_MESSAGE action, this activity finds this app's own broadcast
 * receiver for that action. It builds it by reflection and calls its onReceive directly with a
 * copy of the intent. It then finishes without showing anything.
 */
package cn.dradaria.neopush.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import cn.dradaria.neopush.commons.PushLog;

import java.util.Iterator;
import java.util.List;

public class PushActivity extends Activity {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    PushLog.error("PushTrace","PushActivity oncreate");
    Intent intent = getIntent();

    try {
      PushLog.debug("PushMessageHandler onHandleIntent=" + getPackageName());
      if (intent != null) {
        if ("cn.dradaria.neopush.RECEIVE_MESSAGE".equals(intent.getAction())) {
          Intent innerIntent = new Intent("cn.dradaria.neopush.RECEIVE_MESSAGE");
          innerIntent.setPackage(getPackageName());
          // Copies all extras from the launching intent. setPackage limits the receiver query to
          // this app.
          innerIntent.putExtras(intent);
          PackageManager pm = getPackageManager();
          ActivityInfo activityInfo = null;
          List<ResolveInfo> infos = pm.queryBroadcastReceivers(innerIntent,
              PackageManager.GET_INTENT_FILTERS);
          if (infos != null) {
            Iterator<ResolveInfo> iterator = infos.iterator();
            while (iterator.hasNext()) {
              ResolveInfo info = iterator.next();
              ActivityInfo activity = info.activityInfo;
              // The first receiver declared in this package is used.
              if (activity != null && activity.packageName.equals(getPackageName())) {
                activityInfo = activity;
                PushLog.debug("PushMessageHandler hasActivityInfo");
                break;
              }
            }
          }
          if (activityInfo != null) {
            String className = activityInfo.name;
            // The receiver class needs a public no-argument constructor and must extend
            // PushMessageReceiver. A failure is caught and logged.
            Class<?> receiverClass = Class.forName(className);
            PushMessageReceiver receiver =
                (PushMessageReceiver) receiverClass.newInstance();
            receiver.onReceive(getApplicationContext(), innerIntent);
          }
        }
      }
    } catch (Exception e) {
      PushLog.debug("PushMessageHandler onHandleIntent=" + e.getMessage());
    }
    // Runs after the try block, whether or not a receiver was found.
    finish();
  }
}
