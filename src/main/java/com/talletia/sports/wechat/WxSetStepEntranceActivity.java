/*
 * Hosts the WeChat step settings, placing a new WxSetStepFragment in fragment_container under the
 * tag WxSetStepFragment each time the activity is created.
 */
package com.talletia.sports.wechat;

import android.os.Bundle;

import com.talletia.sports.R;
import com.talletia.sports.home.device.BaseActivity;
import com.talletia.sports.utils.Logs;

public class WxSetStepEntranceActivity extends BaseActivity {

    private WxSetStepFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logs.d("WxSetStepFragment", "WxSetStepEntranceActivity onCreate");
        fragment = new WxSetStepFragment();
        // With disallowAddToBackStack, Back leaves the activity rather than undoing this replace.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, "WxSetStepFragment")
                .disallowAddToBackStack()
                .commit();
    }
}
