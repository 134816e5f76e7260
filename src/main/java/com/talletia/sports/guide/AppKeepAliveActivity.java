/*
 * Hosts AppKeepAliveFragment in fragment_container, replacing any fragment already there, without
 * adding a back stack entry.
 */
package com.talletia.sports.guide;

import android.os.Bundle;

import com.talletia.sports.R;
import com.talletia.sports.home.device.BaseActivity;

public class AppKeepAliveActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new AppKeepAliveFragment(), "AppKeepAliveActivity").disallowAddToBackStack().commit();
    }
}
