/*
 * Hosts a DeviceFragment as the screen's only content and passes the phone-call permission result
 * on to it, since that result is delivered to the activity.
 */
package com.talletia.sports.home;

import android.os.Bundle;

import com.talletia.sports.AppConst;
import com.talletia.sports.R;
import com.talletia.sports.home.device.BaseActivity;

public class CurrentDeviceActivity extends BaseActivity {
    private DeviceFragment deviceFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The new fragment replaces whatever is in the container, so the field refers to the
        // fragment shown after this creation.
        deviceFragment = new DeviceFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, deviceFragment, "DeviceFragment")
                .disallowAddToBackStack()
                .commit();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored, and the fragment is told only while it is still
        // attached.
        if (requestCode == AppConst.REQUEST_PHONE_PERMISSION_FOR_CALL){
            if(deviceFragment != null && deviceFragment.isAdded()){
                deviceFragment.onRequestPermissionResult(requestCode);
            }
        }
    }
}
