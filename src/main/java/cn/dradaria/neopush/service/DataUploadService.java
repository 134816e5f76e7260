/*
 * Turns statistics intents into flat key-value maps and hands each one to upload, which runs on a
 * single background thread. onStartCommand branches on the intent action. Acknowledgement events
 * are split further by the integer message_type. Click, register, start, unregister, device-info
 * and active events copy named extras one to one. Each branch builds a fresh map and calls upload
 * with the action, the type "count" and the value "1". upload queues a task on the executor that
 * logs the action and type.
 */
package cn.dradaria.neopush.service;

import android.app.Service;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.IBinder;

import cn.dradaria.neopush.commons.PushLog;
import cn.dradaria.neopush.commons.PushUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataUploadService extends Service {

    /**
     * With a single thread, queued upload tasks run one at a time in submission order.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            BaseBundle bundle = intent.getExtras();
            // An intent without extras carries nothing to report. Returning here also means every
            // branch below can read bundle without a null check.
            if (bundle == null) {
                return 1;
            }
            if ("push_message_ack".equals(action)) {
                if (bundle != null) {
                    // A missing message_type reads as 0, which matches no case, so nothing is
                    // uploaded.
                    int type = bundle.getInt("message_type",0);
                    switch (type) {
                        // Type 11 is one acknowledgement for a single message; relate_id comes
                        // from PushUtils rather than from the extras.
                        case 11:
                            HashMap<String,Object> params = new HashMap<String,Object>();
                            String content = PushUtils.getRelateId(getApplicationContext());
                            params.put("relate_id",content);

                            // The long id is sent as its decimal string, e.g. 123456789L becomes
                            // "123456789"; a missing id becomes "0".
                            long multiMessageId = bundle.getLong("message_id", 0);
                            String multiId = String.valueOf(multiMessageId);
                            params.put("push_message_id",new StringBuilder(multiId).toString());
                            params.put("push_message_qos",bundle.getInt("push_message_qos",0));
                            params.put("push_message_retcode",bundle.getInt("message_return_code",0));

                            upload(action,"count","1",params);

                            break;
                        // Type 8 is a batch acknowledgement. The two arrays are parallel: entry i
                        // of the id array pairs with entry i of the package array. One upload is
                        // made per id, and all of them share the same qos and return code.
                        case 8:
                            long[] array_old = bundle.getLongArray("MESSAGE_ID_ARRAY");
                            String[] arrayStr = bundle.getStringArray("MESSAGE_PACKAGENAME_ARRAY");

                            String value = PushUtils.getRelateId(getApplicationContext());
                            // A missing or empty id array uploads nothing.
                            if (array_old != null) {
                                int count = array_old.length;
                                if (count > 0) {
                                    for (int i = 0;i < count;i++) {
                                        Map<String,Object> params2 = new HashMap<String,Object>();
                                        // If the package array is null or shorter than the id
                                        // array, the exception is printed. The map is still
                                        // uploaded with only the keys put before the failure, e.g.
                                        // without app_package.
                                        try {
                                            params2.put("relate_id",value);
                                            String messageId = String.valueOf(array_old[i]);
                                            params2.put("push_message_id",new StringBuilder(messageId).toString());
                                            params2.put("app_package",arrayStr[i]);
                                            params2.put("push_message_qos",bundle.getInt("push_message_qos",0));
                                            params2.put("push_message_retcode",bundle.getInt("message_return_code",0));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        upload(action,"count","1",params2);
                                    }
                                }
                            }
                            break;
                        // Type 9 is a single acknowledgement like type 11, plus the app package,
                        // which defaults to an empty string.
                        case 9:
                            HashMap<String,Object> params3 = new HashMap<String,Object>();
                            String content2 = PushUtils.getRelateId(getApplicationContext());
                            params3.put("relate_id",content2);

                            long messageId2 = bundle.getLong("message_id", 0);
                            String messageaAck = String.valueOf(messageId2);
                            params3.put("push_message_id",new StringBuilder(messageaAck).toString());
                            params3.put("app_package",bundle.getString("package_name",""));
                            params3.put("push_message_qos",bundle.getInt("push_message_qos",0));
                            params3.put("push_message_retcode",bundle.getInt("message_return_code",0));

                            upload(action,"count","1",params3);
                            break;
                    }
                }
            }  else if ("push_message_click".equals(action)) {
                if (bundle != null) {
                    Map<String,Object> params4 = new HashMap<String,Object>();
                    params4.put("relate_id",bundle.getString("relate_id"));
                    params4.put("app_package",bundle.getString("app_package"));
                    params4.put("push_message_id",bundle.getString("push_message_id"));
                    params4.put("push_message_retcode",bundle.getInt("push_message_retcode",0));

                    upload(action,"count","1",params4);
                }
            } else if ("push_app_register".equals(action)) {
                if (bundle != null) {
                    Map<String,Object> params5 = new HashMap<String,Object>();
                    params5.put("relate_id",bundle.getString("relate_id"));
                    params5.put("app_package",bundle.getString("app_package"));
                    params5.put("app_version",bundle.getString("app_version"));
                    params5.put("push_app_regid",bundle.getString("push_app_regid"));
                    params5.put("push_app_alias",bundle.getString("push_app_alias"));
                    params5.put("push_app_topic",bundle.getString("push_app_topic"));

                    upload(action,"count","1",params5);
                }
            } else if ("push_app_start".equals(action)) {
                Map<String,Object> params6 = new HashMap<String,Object>();
                params6.put("relate_id",bundle.getString("relate_id"));
                params6.put("app_package",bundle.getString("app_package"));
                // app_version is read as an int here, while the register and unregister branches
                // read it as a string. A missing key, or one stored under another type, yields 0.
                params6.put("app_version",bundle.getInt("app_version"));

                upload(action,"count","1",params6);
            } else if ("push_app_unregister".equals(action)) {
                HashMap<String,Object> params7 = new HashMap<String,Object>();
                params7.put("relate_id",bundle.getString("relate_id"));
                params7.put("app_package",bundle.getString("app_package"));
                params7.put("app_version",bundle.getString("app_version"));
                params7.put("push_app_regid",bundle.getString("push_app_regid"));
                // A missing reason reads as 0.
                params7.put("push_unregister_reason",bundle.getInt("push_unregister_reason"));

                upload(action,"count","1",params7);
            } else if ("push_device_info".equals(action)) {
                Map<String,Object> params8 = new HashMap<String,Object>();
                params8.put("relate_id",bundle.getString("relate_id"));
                params8.put("device_info_device_brand",bundle.getString("device_info_device_brand"));
                params8.put("device_info_imei",bundle.getString("device_info_imei"));
                params8.put("device_info_model",bundle.getString("device_info_model"));
                params8.put("device_info_os_version",bundle.getString("device_info_os_version"));
                params8.put("device_info_software",bundle.getString("device_info_software"));
                params8.put("device_info_ui_version",bundle.getString("device_info_ui_version"));

                upload(action,"count","1",params8);
            }
            else if ("push_app_active".equals(action)) {
                Map<String,Object> params9 = new HashMap<String,Object>();
                params9.put("relate_id",bundle.getString("relate_id"));
                params9.put("app_package",bundle.getString("app_package"));
                params9.put("push_app_regid",bundle.getString("push_app_regid"));

                upload(action,"count","1",params9);
            }
        }
        // 1 is Service.START_STICKY, so the system may recreate the service after killing it. It
        // then delivers a null intent, which the check at the top skips.
        return 1;
    }

    /**
     * Queues a task on the executor that logs the action and type, and returns without waiting for
     * it.
     */
    private void upload(final String action, final String type, final String value, final Map params) {
        try {
            // The field is copied to a local first so that the null check and the execute call use
            // the same reference.
            Executor localRefExec = executor;
            if (localRefExec != null) {
                localRefExec.execute(new Runnable() {
                    @Override
                    public void run() {
                        PushLog.info("luzhi","upload "+action+" type"+type);
                    }
                });
            }
        } catch (Exception e){
            // A rejected submission, e.g. after the executor was shut down, is printed rather than
            // thrown.
            e.printStackTrace();
        }
    }
}
