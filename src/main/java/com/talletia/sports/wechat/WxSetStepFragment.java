/*
 * Settings screen for syncing step data to WeChat, built from the wechat_step_settings XML.
 * onCreatePreferences finds the switch and manual sync rows, sets their summary and enabled state
 * from the stored sync_step_data_to_wechat flag, and hides the manual row. Turning the switch on
 * requires WeChat to be installed and the app ID to register with the Open SDK; it then starts a
 * first sync, stores the flag and enables the manual row. Turning it off clears the flag and
 * disables that row. A false return from the listener keeps the switch in its old state.
 */
package com.talletia.sports.wechat;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.talletia.sports.callback.BaseCallBack;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.R;
import com.talletia.sports.utils.Logs;

import com.talletia.sports.home.health.AppInstallUtils;
import com.talletia.sports.utils.PrefsUtils;
import com.talletia.sports.utils.ToastUtils;

public class WxSetStepFragment extends PreferenceFragmentCompat {

    /**
     * Acts only on the switch key; a change under any other key returns false.
     */
    private Preference.OnPreferenceChangeListener mPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            String key = preference.getKey();
            Logs.d("WxSetStepFragment", "onPreferenceChange key = " + key);
            if ("preference_step_to_wechat_switch".equals(key)) {
                // Checked in both directions, so while WeChat is absent the switch can be neither
                // turned on nor turned off.
                boolean installed = AppInstallUtils.isAppInstalled(SportsApplication.appContext, "com.tencent.mm");
                if (!installed) {
                    ToastUtils.show(SportsApplication.appContext, R.string.wechat_not_installed);
                    return false;
                } else {
                    // newValue is the Boolean the SwitchPreference is about to store.
                    if ((Boolean) newValue) {
                        // When registration returns false, nothing is stored or shown, and the
                        // change is rejected.
                        boolean result = registerWxApp();
                        if (result) {
                            // The first sync starts before the flag is stored. Only its success
                            // updates the manual row's time, and onError does nothing.
                            StepSyncer.syncOnEnable(new BaseCallBack<Object>() {

                                public void onStepSynced(Integer result) {
                                    mManualSyncPreference.updateLastSyncTime(System.currentTimeMillis());
                                }

                                @Override
                                public void onError(int errorCode, String errorMessage) {
                                }

                                @Override
                                public void onSuccess(Object data) {
                                    onStepSynced((Integer) data);
                                }

                            });

                            // The same key ManualSyncWechatPreference and WXSportReceiver read
                            // before they sync.
                            PrefsUtils.putBoolean("sync_step_data_to_wechat",
                                    true);
                            mManualSyncPreference.setEnabled(true);
                            mSwitchPreference.setSummary(R.string.wechat_sync_on_summary);
                            ToastUtils.show(SportsApplication.appContext, R.string.wechat_sync_opened);
                        } else {
                            return false;
                        }
                    } else {
                        // Stores false and shows the closed toast, then disables the manual row
                        // and sets the off summary.
                        closeStepDataSync();
                        mManualSyncPreference.setEnabled(false);
                        mSwitchPreference.setSummary(R.string.wechat_sync_off_summary);
                    }
                }

                return true;
            }
            return false;
        }
    };

    /**
     * Static, so the API instance outlives this fragment; each registerWxApp call replaces it.
     */
    private static IWXAPI wxApi;

    private void closeStepDataSync() {
        Logs.d("WxSetStepFragment", "close sync step data to WeChat!");
        PrefsUtils.putBoolean("sync_step_data_to_wechat", false);
        ToastUtils.show(SportsApplication.appContext, R.string.wechat_sync_closed);
    }

    /**
     * Creates an Open SDK API for the app ID, registers that ID with WeChat and returns the SDK's
     * result; the listener rejects the switch change when it is false.
     */
    private boolean registerWxApp() {
        wxApi = WXAPIFactory.createWXAPI(SportsApplication.appContext, "YOUR_WECHAT_APP_ID");
        Logs.d("AppRegister", "register app ---");
        final boolean registerResult = wxApi.registerApp("YOUR_WECHAT_APP_ID");
        Logs.i("WxSetStepFragment", "registerApp result:" + registerResult);
        if (registerResult) {
            Logs.d("WxSetStepFragment", "registerApp success!");
        }
        return registerResult;
    }

    /**
     * Both fields are assigned in onCreatePreferences and used by the listener, which is attached
     * there.
     */
    private ManualSyncWechatPreference mManualSyncPreference;

    private SwitchPreference mSwitchPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Logs.d("WxSetStepFragment", "onCreatePreferences ---");
        addPreferencesFromResource(R.xml.wechat_step_settings);
        mSwitchPreference = (SwitchPreference) findPreference("preference_step_to_wechat_switch");
        mSwitchPreference.setOnPreferenceChangeListener(mPreferenceChangeListener);
        mManualSyncPreference = (ManualSyncWechatPreference) findPreference("manual_sync_step_to_wechat_preference");
        // The starting state mirrors the stored flag, the same one the listener writes.
        boolean sw = PrefsUtils.getBoolean("sync_step_data_to_wechat", false);
        if (sw) {
            mManualSyncPreference.setEnabled(true);
            mSwitchPreference.setSummary(R.string.wechat_sync_on_summary);
        } else {
            mManualSyncPreference.setEnabled(false);
            mSwitchPreference.setSummary(R.string.wechat_sync_off_summary);
        }
        // The manual sync row is hidden whatever the flag says, though the listener still keeps
        // its enabled state matched to the switch.
        mManualSyncPreference.setVisible(false);
    }
}
