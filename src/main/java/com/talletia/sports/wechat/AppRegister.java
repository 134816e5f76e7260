/*
 * For every broadcast it receives, logs the receipt, creates a WeChat Open SDK API instance for
 * the app ID and registers that ID with WeChat. The intent's contents are not read.
 */
package com.talletia.sports.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talletia.sports.utils.Logs;

public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logs.d("AppRegister","onReceive broadcast!");
        //生成api
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        //将应用ID注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
}
