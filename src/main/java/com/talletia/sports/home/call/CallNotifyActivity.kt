/*
 * Shows one preference screen whose switch controls the watch's incoming-call feature; the value
 * is stored under preference_call_notification. On creation, the fragment first runs a permission
 * check and then restores the switch from PrefsUtils. A toggle needs a connected watch and passes
 * two permission checks: ToastUtils.hasCallPermission, then PermissionHelper.callPermissions. Only
 * when both pass does it set the switch, log analytics and call handleIncomingCallControl. That
 * method saves the value, starts MainService when enabling, and sends the value to the watch
 * through TaskScheduler. A permission request leaves the switch as it was, and nothing here
 * records the pending toggle.
 */
package com.talletia.sports.home.call

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.talletia.sports.AppConst
import com.talletia.sports.utils.ConnectionUtil
import com.talletia.sports.R
import com.talletia.sports.SportsApplication
import com.talletia.sports.home.device.BaseActivity
import com.talletia.sports.services.MainService
import com.talletia.sports.utils.permission.PermissionHelper
import com.talletia.sports.utils.taskscheduler.TaskScheduler
import com.talletia.sports.watch.WatchManager
import com.talletia.sports.utils.AnalyticsTracker
import com.talletia.sports.utils.PrefsUtils
import com.talletia.sports.utils.ToastUtils
import com.talletia.sports.watch.source.BloodOxygenRepository

class CallNotifyActivity : BaseActivity() {
    private val fragmentTag = "SettingsFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Not added to the back stack, so Back finishes the activity instead of leaving an empty
        // container.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, CallNotifyFragment(), fragmentTag)
            .disallowAddToBackStack()
            .commit()
    }

    class CallNotifyFragment : PreferenceFragmentCompat() {
        private var switchPreference: SwitchPreference? = null
        private val logTag: String = "CallNotifyActivity"

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.call_notification, rootKey)
            // 查找 Switch 偏好
            switchPreference = findPreference("preference_call_notification")
            // Called directly with the one code it acts on, so the check runs each time the screen
            // is built. It runs before the switch is restored below, so isChecked still reflects
            // the XML default here. If call permissions are missing, they are requested as soon as
            // the screen opens.
            onPermissionResult(AppConst.REQUEST_PHONE_PERMISSION_FOR_CALL)

            // If nothing has been stored yet, the switch starts off.
            val isCallCheck = (PrefsUtils.getBoolean("preference_call_notification", false))
            if (switchPreference != null) {
                Log.d(logTag,"handleIncomingCallControlStatus: " + isCallCheck)
                switchPreference!!.isChecked = isCallCheck
            }
            switchPreference!!.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference, newValue ->
                    if (preference.key == "preference_call_notification") {
                        if (WatchManager.getInstance().deviceInfo.isBusy) {
                            ToastUtils.showWatchBusyToast()
                        }
                        if (ConnectionUtil.isConnected()) {
                            // The first check uses the application instance and requests with
                            // NOTIFICATION_SETTING_REQUEST_FROM_CALL; the toggle stops there.
                            if (!ToastUtils.hasCallPermission(SportsApplication.instance)) {
                                ToastUtils.requestPermission(this, AppConst.NOTIFICATION_SETTING_REQUEST_FROM_CALL)
                            } else {
                                // The second check compares PermissionHelper.callPermissions
                                // against what is granted; only an empty result lets the toggle
                                // through.
                                val missing =
                                    PermissionHelper.getMissingPermissions(
                                        activity,
                                        PermissionHelper.callPermissions
                                    )
                                if (missing.size > 0) {
                                    // The request uses REQUEST_PHONE_PERMISSION_FOR_CALL, and the
                                    // switch is not changed, so the user toggles again after
                                    // granting.
                                    PermissionHelper.requestPermissions(
                                        activity,
                                        missing,
                                        AppConst.REQUEST_PHONE_PERMISSION_FOR_CALL
                                    )
                                } else {
                                    if (preference is SwitchPreference) {
                                        // The listener returns false below, so the switch changes
                                        // only through this assignment.
                                        preference.isChecked = newValue as Boolean
                                    }
                                    if (ToastUtils.isSyncEnabled()) {
                                        AnalyticsTracker.getInstance().logEvent(
                                            "synchronized_incomming_call",
                                            "switch_status",
                                            if (newValue as Boolean) "on" else "off"
                                        )
                                        AnalyticsTracker.getInstance().logEnd("synchronized_incomming_call")
                                    }
                                    handleIncomingCallControl(newValue as Boolean)
                                }
                            }
                        } else {
                            ToastUtils.showDeviceNotConnectedToast()
                        }
                    }
                    false
                }
        }

        /**
         * Acts only for REQUEST_PHONE_PERMISSION_FOR_CALL. If every call permission is granted, it
         * only logs "on" when the switch is unchecked and sync is enabled; it neither checks the
         * switch nor stores a value. If any permission is missing, it requests those permissions
         * without a request code.
         */
        private fun onPermissionResult(requestCode: Int) {
            if (requestCode == AppConst.REQUEST_PHONE_PERMISSION_FOR_CALL) {
                val missing = PermissionHelper.getMissingPermissions(
                    activity,
                    PermissionHelper.callPermissions
                )
                if (missing.size == 0) {
                    if (switchPreference != null) {
                        if (!switchPreference!!.isChecked && ToastUtils.isSyncEnabled()) {
                            AnalyticsTracker.getInstance().logEvent(
                                "synchronized_incomming_call",
                                "switch_status", "on"
                            )
                            AnalyticsTracker.getInstance().logEnd("synchronized_incomming_call")
                        }
                    }
                } else {
                    PermissionHelper.requestPermissions(activity, missing.toTypedArray<String?>())
                }
            }
        }

        /**
         * Stores the value first, so PrefsUtils holds it even when the watch is offline. Enabling
         * also starts MainService as a foreground service. The watch is updated only when it is
         * connected at this moment.
         */
        private fun handleIncomingCallControl(status: Boolean) {
            Log.d(logTag,"handleIncomingCallControlStatu1s: " + status)
            PrefsUtils.putBoolean("preference_call_notification", status)
            if (status) {
                val mainService =
                    Intent(SportsApplication.instance, MainService::class.java)
                SportsApplication.instance.startForegroundService(mainService)
            }
            val isWatchConnected = WatchManager.getInstance().isWatchConnected
            if (isWatchConnected) {
                // The repository call is passed as a block to TaskScheduler.execute instead of
                // running inline in the preference listener.
                TaskScheduler.execute {
                    BloodOxygenRepository.syncIncomingCall(
                        status
                    )
                }
            }
        }

    }
}
