/*
 * Receivers put PushMessage objects on a static queue and then start this service. Each start
 * command runs onHandleIntent on a single-thread executor, which takes one queued message and
 * branches on its message_type extra. Type 7 messages bind to the push service component and fetch
 * either a clicked notification or pending pass-through events, give them to the receiver and, for
 * clicks, run the click action. Other types are command results turned into CommandResult
 * callbacks, and a successful registration is also saved to shared preferences. StopHandler stops
 * the service four seconds after the last scheduleStop call, and each start command cancels a
 * pending stop.
 */
package cn.dradaria.neopush.sdk;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.dradaria.neopush.PushApplication;
import cn.dradaria.neopush.commons.PushUtils;
import cn.dradaria.neopush.commons.PushLog;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import m1.NubiaPushMessageProcessor;
import v1.CommandResult;
import v1.PushEvent;
import v1.TopicParser;
import w1.IPushService;

import store.TicketStore;

public class MessageHandleService extends Service {

  /**
   * Tasks run one at a time in submission order, so queued messages are taken in order. The
   * pass-through fetch is also submitted here, so it waits behind earlier start commands.
   */
  ExecutorService executor = Executors.newSingleThreadExecutor();

  /**
   * 缓存的系统消息
   */
  private static ConcurrentLinkedQueue pendingMessages = new ConcurrentLinkedQueue();

  /**
   * Counts handleClickMessage calls on this service instance.
   */
  int handledCount = 0;

  /**
   * The queue is static, so a message can be enqueued before the service exists. Each start
   * command takes at most one message, so each enqueue should be followed by one start. Null
   * messages are dropped.
   */
  public static void enqueue(PushMessage pushMessage) {
    if (pushMessage != null) {
      pendingMessages.add(pushMessage);
    }
  }

  /**
   * Pairs the receiver that gets the callbacks with the intent whose extras carry message_type,
   * message_sub_type, result_code and the other fields read below.
   */
  public static class PushMessage {

    private PushMessageReceiver receiver;
    private Intent intent;

    public PushMessage(PushMessageReceiver receiver, Intent intent) {
      this.receiver = receiver;
      this.intent = intent;
    }

    public PushMessageReceiver getReceiver() {
      return receiver;
    }

    public Intent getIntent() {
      return intent;
    }
  }


  /**
   * 跳转
   */
  private void dispatchIntent(Context context, final String packagename,  String type,
      String action, String uri, String classname, Bundle bundle) {

    Intent intent = null ;
    if (!TextUtils.isEmpty(uri) && !TextUtils.isEmpty(action) && !TextUtils.equals(type,"sendBroadcast")) {
      Uri data = Uri.parse(uri);
      intent = new Intent(action, data);
    }
    else if (!TextUtils.isEmpty(action)) {
      intent = new Intent();
      if (TextUtils.equals(type,"startService")){
        intent = new Intent(action);
      }else {
        intent.setAction(action);
      }
    }
    if (!TextUtils.isEmpty(classname) && !TextUtils.equals(type,"sendBroadcast")) {
      if (intent == null) {
        intent = new Intent();
      }
      intent.setClassName(packagename, classname);
    }

    if (!TextUtils.isEmpty(packagename) && !TextUtils.equals(type,"sendBroadcast")) {
      if (intent == null) {
        intent = new Intent();
      }
      intent.setPackage(packagename);
    }
    if (intent != null && bundle != null) {
      intent.putExtras(bundle);
    }

    // A type other than the three names, or a null intent, launches nothing.
    if (TextUtils.equals(type,"startService") && intent != null){
      context.startService(intent);
    }else if (TextUtils.equals(type,"startActivity") && intent != null){
      // The context passed in is the application context, not an activity, so starting an activity
      // from it needs a new task.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }else if (TextUtils.equals(type,"sendBroadcast") && intent != null){
      if(!TextUtils.isEmpty(uri)) {
        intent.setData(Uri.parse(uri));
      }
      context.sendBroadcast(intent);
    }
  }

  StopHandler stopHandler;
  /**
   * Removes any pending stop and posts a new one 4000 ms later, so the service stops only after
   * four seconds with no further scheduleStop or start command. Before onCreate the handler is
   * null and nothing is scheduled.
   */
  private void scheduleStop() {
    if (stopHandler != null) {
      stopHandler.removeCallbacksAndMessages(null);
      Message message = stopHandler.obtainMessage();
      message.what = stopHandler.stopWhat;
      stopHandler.sendMessageDelayed(message, 4000);
    }
  }


  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public void onCreate() {
    super.onCreate();
    // onCreate runs on the main thread, so the handler uses the main looper and stopSelf is called
    // there.
    stopHandler = new StopHandler(this);
  }

  @Override public void onDestroy() {
    PushLog.error("PushTrace", "intentservice  ondestroy");
    try {
      if (stopHandler != null) {
        stopHandler.removeCallbacksAndMessages(null);
      }
      // shutdown still runs tasks already queued but rejects new ones. The submit sites catch the
      // rejection and log it.
      executor.shutdown();
    } catch (Exception e) {
    }
    super.onDestroy();
  }

  @Override public void onLowMemory() {
    super.onLowMemory();
    PushLog.error("PushTrace", "onLowMemory");
    // Cancels the pending stop, so the service keeps running until the next scheduleStop.
    if (stopHandler != null) {
      stopHandler.removeCallbacksAndMessages(null);
    }
  }

  @Override public void onTaskRemoved(Intent rootIntent) {
    super.onTaskRemoved(rootIntent);
    PushLog.error("PushTrace", "onTaskRemoved");
    // Cancels the pending stop, as onLowMemory does.
    if (stopHandler != null) {
      stopHandler.removeCallbacksAndMessages(null);
    }
  }

  @Override public boolean onUnbind(Intent intent) {
    PushLog.error("PushTrace", "intentservice  onUnbind");
    return super.onUnbind(intent);
  }

  @Override
  public int onStartCommand(final Intent intent, int flags, int startId) {
    // Cancels a pending stop so the service is not stopped while new work is queued. The handlers
    // call scheduleStop again when they finish.
    if (stopHandler != null) {
      stopHandler.removeCallbacksAndMessages(null);
    }
    try {
      executor.execute(new Runnable() {
        @Override public void run() {
          onHandleIntent(intent);
        }
      });
    } catch (Exception e) {
      PushLog.error("PushTrace", "excutor reject 1");
    }
    // The base Service result asks for a sticky restart. A restart can deliver a null intent,
    // which onHandleIntent ignores.
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * Runs on the executor thread. The intent is only checked for null; the data comes from the head
   * of the static queue.
   */
  void onHandleIntent(Intent intent) {
    PushLog.debug("MessageHandleService onHandleIntent");
    if (intent != null) {
      final PushMessage message = (PushMessage) pendingMessages.poll();
      if (message != null) {
        int messageType;

        Bundle extras = message.getIntent().getExtras();

        // A message without extras is dropped, and no stop is scheduled for it.
        if (extras == null){
          return;
        }

        messageType = extras.getInt("message_type");

        PushLog.debug("MessageHandleService onHandleIntent messageType=" + messageType);

        // Sub types 2 to 6 go to click handling and sub type 1 goes to pass-through handling.
        // Other sub types are ignored. Both handlers call scheduleStop themselves once their
        // binding work ends.
        if (messageType == 7) {
          int subMessageType = extras.getInt("message_sub_type");
          PushLog.debug("MessageHandleService onHandleIntent subMessageType=" + subMessageType);
          switch (subMessageType) {
            case 2:
            case 3: {
              handleClickMessage(message);
            }
            break;
            case 4:
            case 5:
            case 6: {
              handleClickMessage(message);
            }
            break;
            case 1: {
              handlePassThroughMessage(message);
            }
            break;

            default:
              break;
          }
        } else {
          //结果回调消息
          int resultCode = extras.getInt("result_code", -1);

          CommandResult result = new CommandResult();

          PushLog.debug("MessageHandleService command resultCode = " + resultCode);
          // A missing result_code reads as -1 and counts as failure. Only 0 is success, and a
          // failure also copies the reason extra.
          if (resultCode == 0) {
            result.setSuccess(true);
          } else {
            result.setSuccess(false);
            result.setReason(extras.getString("reason"));
          }
          switch (messageType) {
            case 21: {
              //注册回调
              if (result.isSuccess()){
                // Reads the ids already kept by TicketStore; the result bundle itself carries
                // none.
                String regid = TicketStore.getRegId(getApplicationContext());
                String appid = TicketStore.getAppId(getApplicationContext());
                String appkey = TicketStore.getAppKey(getApplicationContext());
                // With a null or empty regid nothing is saved, but onRegistered is still called
                // below.
                if (regid != null && !regid.equals("")){
                  SharedPreferences.Editor edit = getSharedPreferences("SaveReg", Context.MODE_PRIVATE).edit();
                  edit.putString("RegID", regid);
                  edit.putString("appID", appid);
                  edit.putString("appKey",appkey);
                  //按目标包名存储regid
                  String packagename = getPackageName();
                  // Only when running inside the host package is the regid also stored per
                  // destination. Example: dest_package "com.a", if isHostedPackage accepts it,
                  // gives the key "RegID_com.a".
                  if ("cn.dradaria.neopush".equals(packagename)) {
                    Intent i = message.getIntent();
                    String parkage = i.getStringExtra("dest_package");
                    if (parkage != null && PushApplication.isHostedPackage(parkage)){
                      edit.putString("RegID_"+parkage, regid);
                    }
                  }
                  // commit writes synchronously, which blocks only the executor thread.
                  edit.commit();
                  PushLog.error("PushTrace","registe success save regid success");
                }
              }
              result.setCommand("register_app");
              // onRegistered is called for both success and failure, with the command name set.
              message.getReceiver().onRegistered(result);
            }
            break;

            case 23: {
              result.setCommand("unregister_app");
              message.getReceiver().onMessage(result);
            }
            break;
            case 15: {
              result.setCommand("set_topic");
              message.getReceiver().onMessage(result);
            }
            break;
            case 17: {
              result.setCommand("unset_topic");
              message.getReceiver().onMessage(result);
            }
            break;
            case 19: {
              result.setCommand("set_alias");
              message.getReceiver().onMessage(result);
            }
            break;
            case 25: {
              result.setCommand("active");
              message.getReceiver().onMessage(result);
            }
            break;
            case 13: {
              // Result code -1000 is reported as a getTopics command result. Any other code,
              // including other failures, parses the topics extra and passes the list to onTopics.
              if (resultCode == -1000) {
                result.setCommand("getTopics");
                message.getReceiver().onMessage(result);
              } else {
                List<String> topics =
                    TopicParser.parse(extras.getString("topics"));
                message.getReceiver().onTopics(topics);
              }
            }
            break;

            default:
              break;
          }

          // Only command results schedule the stop here; type 7 paths do it in their connection
          // callbacks.
          scheduleStop();
        }
      }
    }
  }


  /**
   * 统计点击消息
   *
   * @param message 消息
   */

  private void handleClickMessage(PushMessage message) {
    handledCount++;
    try{
      PushLog.debug("MessageHandleService handleClickMessage");
      final Bundle extras = message.getIntent().getExtras();
      // getLong returns 0 when message_id is absent.
      long msgid = extras.getLong("message_id");
      PushLog.debug("MessageHandleService handleClickMessage messageId=" + msgid);
      String packageName;
      // When the system push app is installed, it binds to the push service in the host package;
      // otherwise it binds to the same service class in this app's own package.
      if (PushUtils.isSystemPushInstalled(getApplicationContext())) {
        packageName = "cn.dradaria.neopush";
      } else {
        packageName = getPackageName();
      }
      Intent intent = new Intent();
      PushLog.debug("MessageHandleService handleClickMessage packageName = "+packageName);
      intent.setComponent(new ComponentName(packageName, "cn.dradaria.neopush.service.NeoPushService"));
      ServiceConnection connection = new ServiceConnection() {
        // Runs on the main thread, where the remote fetch, the receiver callback, the click action
        // and the click report all happen before unbinding.
        @Override public void onServiceConnected(ComponentName name, IBinder service) {
          try {
            PushLog.error("PushFlow", "MessageHandleService handleClickMessage onServiceConnected");
            try {
              IPushService pushService = IPushService.Stub.asInterface(service);
              Bundle result = pushService.getClickedMessage(msgid, getPackageName());
              if (result != null) {
                PushLog.debug("MessageHandleService handleClickMessage result != null");
                message.getReceiver().onNotificationMessage(PushEvent.fromBundle(result));
                // The receiver is told first, then the action (web page, download, activity or app
                // launch) runs, then the click is reported.
                handleMessageAction(result);
                sendClickMessage(result);
              }
            } catch (Exception e) {
              PushLog.error("PushFlow", "MessageHandleService handleClickMessage execption=" + e.getMessage());
              e.printStackTrace();
            } finally {
              try {
                // Unbinding in finally releases the connection even when the fetch or a callback
                // throws. Here this is the connection object itself.
                unbindService(this);
              } catch (Exception e) {

              }
              scheduleStop();
            }

          } catch (Exception e) {
            PushLog.error("PushTrace", "excutor reject 3");
            e.printStackTrace();
          }
        }

        @Override public void onServiceDisconnected(ComponentName name) {
          PushLog.error("PushFlow", "MessageHandleService handleClickMessage onServiceDisconnected");
        }
      };
      PushLog.error("PushTrace", "bing NeoPushService"+intent.getComponent().getClassName()+"        "+intent
          .getComponent().getPackageName());
      // The bindService result is only logged. onServiceConnected runs only if the bind succeeds.
      PushLog.error("PushTrace", "bind "+bindService(intent, connection, BIND_AUTO_CREATE));
    }catch (Exception e){
      PushLog.error("PushFlow", "MessageHandleService handleClickMessage execption=" + e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * 处理透传消息
   *
   * @param message 透传消息
   */
  private void handlePassThroughMessage(PushMessage message) {
    try {
      PushLog.debug("MessageHandleService handlePassThroughMessage");
      String packageName;
      // Same choice of package for the push service as in handleClickMessage.
      if (PushUtils.isSystemPushInstalled(getApplicationContext())) {
        packageName = "cn.dradaria.neopush";
      } else {
        packageName = getPackageName();
      }
      Intent intent = new Intent();
      intent.setComponent(new ComponentName(packageName,
          "cn.dradaria.neopush.service.NeoPushService"));
      bindService(intent, new ServiceConnection() {
        @Override public void onServiceConnected(ComponentName arg0, final IBinder service) {
          PushLog.error("PushFlow", "MessageHandleService handlePassThroughMessage onServiceConnected");
          try {
            // The connection is captured so that the executor task can unbind it. The binder calls
            // are moved off the main thread onto the single executor.
            final ServiceConnection connection = this;
            executor.execute(new Runnable() {
              @Override public void run() {
                try {
                  IPushService pushService = IPushService.Stub.asInterface(service);
                  Bundle extras = message.getIntent().getExtras();
                  Bundle result = null;
                  String dpackagename = null;
                  if (extras != null) {
                    dpackagename = extras.getString("dest_package");
                  }
                  PushLog.error("PushTrace","dest_package "+dpackagename);
                  // Events are fetched for the dest_package extra, falling back to this app's
                  // package when it is absent or empty.
                  if (dpackagename != null && !dpackagename.equals("")) {
                    result = pushService.getPassthroughMessages(dpackagename);
                  } else {
                    result = pushService.getPassthroughMessages(getPackageName());
                  }
                  if (result != null) {
                    PushLog.error("PushFlow", "MessageHandleService handlePassThroughMessage="+result.toString());
                    List<PushEvent> messages = PushEvent.listFromBundle(result);
                    if (messages != null && messages.size() > 0) {
                      Iterator<PushEvent> iterator = messages.iterator();
                      while (iterator.hasNext()) {
                        PushEvent event = iterator.next();
                        PushLog.error("PushFlow", "MessageHandleService handlePassThroughMessage =" + event.toString());
                        // This runs only outside the host package. An event whose content is JSON
                        // with a source field equal to the fixed tag is passed to the imported
                        // processor and removed from the list. Content that is not JSON or has no
                        // source throws, and the event is kept.
                        if (getPackageName() != null && !getPackageName().equals("cn.dradaria.neopush")) {
                          try {
                            JSONObject jsonObject = new JSONObject(event.getContent());
                            String source = jsonObject.getString("source");
                            if (source != null && source.equals("NubiaPush")) {
                              NubiaPushMessageProcessor.process(event.getContent(), getApplicationContext());
                              messages.remove(event);
                            }
                          } catch (Exception e) {
                          }
                        }
                      }
                      // The receiver is called only if events remain after that filtering.
                      if (messages.size() > 0) {
                        message.getReceiver().onTags(messages);
                      }
                    }
                  }
                } catch (Exception e) {
                  PushLog.error("PushFlow", "MessageHandleService handlePassThroughMessage execption=" + e.getMessage());
                  e.printStackTrace();
                } finally {
                  // Unbinding and arming the stop in finally happen whether the fetch succeeded or
                  // threw.
                  try {
                    unbindService(connection);
                  } catch (Exception e) {

                  }
                  scheduleStop();
                }
              }
            });
          } catch (Exception e) {
            PushLog.error("PushTrace", "excutor reject 2");
          }
        }

        @Override public void onServiceDisconnected(ComponentName arg0) {
          PushLog.error("PushFlow", "MessageHandleService handlePassThroughMessage onServiceDisconnected");
        }
      }, BIND_AUTO_CREATE);
    } catch (Exception e){
      PushLog.error("PushFlow", "MessageHandleService handlePassThroughMessage execption=" + e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * The service is held through a weak reference, so a delayed stop message does not keep a
   * destroyed service reachable.
   */
  private static class StopHandler extends Handler {

    final public int stopWhat = 1;

    WeakReference serviceRef;

    public StopHandler(MessageHandleService service) {
      serviceRef = new WeakReference(service);
    }

    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Only stop messages act. If the service has already been collected, nothing happens.
      if (msg.what == stopWhat) {
        MessageHandleService service = (MessageHandleService) serviceRef.get();
        if (service != null) {
          PushLog.error("PushTrace", "MessageHandleService stop");
          service.stopSelf();
        }
      }
    }
  }

  /**
   * 处理消息行为
   */

  private void handleMessageAction(Bundle result) {
    // The action comes from the fetched bundle, not from the queued intent. Its extra string is
    // parsed into a key/value map by PushUtils.
    String extra = result.getString("extra");
    Map<String, String> extraMap = PushUtils.parseExtra(extra);
    int messageType = result.getInt("message_type");
    PushLog.debug("onMessageClick messageType=" + messageType);
    switch (messageType) {
      case 3: {
        // Type 3 opens web_uri with a view intent; type 4 does the same with download_uri. Both
        // need a new task because they start from a service.
        if (extraMap != null && !TextUtils.isEmpty(extraMap.get("web_uri"))) {
          Intent urlIntent = new Intent();
          urlIntent.setAction(Intent.ACTION_VIEW);
          Uri uri = Uri.parse(extraMap.get("web_uri"));
          urlIntent.setData(uri);
          urlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(urlIntent);
        }
      }
      break;
      case 4: {
        if (extraMap != null && !TextUtils.isEmpty(extraMap.get("download_uri"))) {
          Intent downloadIntent = new Intent();
          downloadIntent.setAction(Intent.ACTION_VIEW);
          Uri uri = Uri.parse(extraMap.get("download_uri"));
          downloadIntent.setData(uri);
          downloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(downloadIntent);
        }

      }
      break;

      case 6: {
        String pname = result.getString("package_name");
        // Clicks targeting the host package itself do nothing.
        if ("cn.dradaria.neopush".equals(pname)) {
          return;
        }
        PushLog.debug("NOTIFICATION_LAUNCH_ACTIVITY package="+result.getString("extra"));
        if (extraMap != null && !TextUtils.isEmpty(extraMap.get("intent_uri"))) {
          Intent launchActivity = new Intent();
          // The intent_uri value is used as an action, limited to the message's package.
          // resolveActivity is checked first so that an unmatched action starts nothing.
          launchActivity.setPackage(result.getString("package_name"));
          launchActivity.setAction(extraMap.get("intent_uri"));
          PackageManager packageManager = getPackageManager();
          if (packageManager.resolveActivity(launchActivity, 0) != null){
            launchActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //使用startActivity打开用该标志启动新的task
            String content = result.getString("content");
            if (!TextUtils.isEmpty(content)) {
              launchActivity.putExtra("content", content);
            }
            startActivity(launchActivity);
          }
        }
      }
      break;
      case 5: {
        String packagename = result.getString("package_name");
        PushLog.debug("NOTIFICATION_LAUNCH_APP package="+packagename);
        if ("cn.dradaria.neopush".equals(packagename)){
          return;
        }
        String mstring = result.getString("extra");
        // For type 5, the installed version of the target package is compared with the JSON in
        // extra.
        int versionCode = PushUtils.getVersionCode(getApplicationContext(),packagename);
        boolean canstart = false;
        JSONObject jsonObject = null;
        // The extra must be JSON with isOpen equal to "true" and a numeric targetVersion. Example:
        // targetVersion "120" with installed version 125 can start; installed version 110, a
        // missing key or a non-number falls back to the launcher intent.
        try{
          jsonObject = new JSONObject(mstring);
          String targetVersions =  jsonObject.getString("targetVersion");
          String isOpen = jsonObject.getString("isOpen");
          canstart = "true".equals(isOpen) ? true : false;
          int tversion = Integer.valueOf(targetVersions);
          if (versionCode >= tversion && canstart) {
            canstart = true;
          }else {
            canstart = false;
          }
        }catch (Exception e){
          canstart = false;
        }
        if (canstart){
          try{
            String action = null;
            // action, uri, className and type are all required. A missing one throws, is caught,
            // and nothing launches.
            action = jsonObject.getString("action");
            String uri = jsonObject.getString("uri");
            String classname = jsonObject.getString("className");
            String type = jsonObject.getString("type");
            Bundle bundle = null;
            String[] param = null;
            try {
             // Pairs are split on "$$" and key/value on "$=". Example: "a$=1$$b$=2" gives a=1 and
             // b=2. An item like "c" or "d$=1$=2" is skipped, and a missing extra leaves the
             // bundle null.
             param = jsonObject.getString("extra").split("\\$\\$");
            }catch (Exception e){
             PushLog.error("PushTrace","json错误"+e.getMessage());
            }
            if (param != null && param.length > 0){
              bundle = new Bundle();
              for (int i = 0 ; i <param.length;i++){
                String item = param[i];
                String[] thisparam = null;
                if (item != null){
                  thisparam = item.split("\\$=");
                }
                if (thisparam != null && thisparam.length == 2) {
                  bundle.putString(thisparam[0], thisparam[1]);
                }
              }
            }
            dispatchIntent(getApplicationContext(),packagename,type,action,uri,classname,bundle);
          }catch (Exception e){
            e.printStackTrace();
          }
        }else{
          // Falls back to the package's launcher intent from PackageManager.
          PackageManager packageManager = getApplicationContext().getPackageManager();
          Intent launchIntent = packageManager.getLaunchIntentForPackage(packagename);
          startActivity(launchIntent);
        }
      }
      break;

      default:
        break;

    }
  }

  /**
   * 上报用户点击消息事件
   *
   * @param result 消息内容
   */
  private void sendClickMessage(Bundle result) {
    // Reports the click as a start command to the component chosen by PushUtils.
    PushLog.debug("MessageHandleService sendClickMessage messageid="+result.getLong("message_id"));
    Intent intent = new Intent("cn.dradaria.neopush.SEND_COMMAND");
    intent.setComponent(PushUtils.getServiceComponent(getApplicationContext()));
    Bundle info = new Bundle();
    info.putString("command", "send_click");
    // putAll comes after the command key, so all fields of the fetched bundle, such as message_id,
    // travel with it.
    info.putAll(result);

    intent.putExtras(info);
    startService(intent);
  }

}
