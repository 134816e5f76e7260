/*
 * Shows one preference screen whose switch turns calendar sync to the watch on or off. The
 * activity only installs CalendarNotifyFragment, and the fragment's change listener handles each
 * toggle. A toggle is refused while the watch is disconnected; otherwise it goes to
 * applyCalendarSwitch. When calendar permission is missing, applyCalendarSwitch requests it and
 * sets awaitingPermission, and onResume later completes the enable once the permission is present.
 * The preference framework never sets the switch here, so this code sets it itself and also stores
 * a copy in PrefsUtils under the same key.
 */
package com.talletia.sports.home.calendar

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.talletia.sports.AppConst
import com.talletia.sports.utils.ConnectionUtil
import com.talletia.sports.R
import com.talletia.sports.home.device.BaseActivity
import com.talletia.sports.watch.WatchManager
import com.talletia.sports.utils.AnalyticsTracker
import com.talletia.sports.utils.PrefsUtils
import com.talletia.sports.utils.ToastUtils

class CalendarNotificationActivity : BaseActivity() {
    private val fragmentTag = "SettingsFragment"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Because the transaction is not added to the back stack, Back finishes the activity
        // instead of removing the fragment and leaving an empty container.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, CalendarNotifyFragment(), fragmentTag)
            .disallowAddToBackStack()
            .commit()
    }

    class CalendarNotifyFragment : PreferenceFragmentCompat() {
        private var switchPreference: SwitchPreference? = null
        /**
         * The same key is used to find the switch in the XML, to filter the listener and to store
         * the value in PrefsUtils.
         */
        private val preferenceKey: String = "preference_calendar_notification"
        private var wasSwitchOn: Boolean = false
        /**
         * Set when an enable is held back for a permission request; only onResume reads and clears
         * it.
         */
        private var awaitingPermission: Boolean = false

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.calendar_notification, rootKey)
            // 查找 Switch 偏好
            switchPreference = findPreference(preferenceKey)
            switchPreference?.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference, newValue ->
                    if (preference.key == preferenceKey) {
                        if (WatchManager.getInstance().deviceInfo.isBusy) {
                            ToastUtils.showWatchBusyToast()
                        }
                        if (ConnectionUtil.isConnected()) {
                            // The cast holds because the key belongs to a SwitchPreference, whose
                            // new value is a Boolean.
                            applyCalendarSwitch(preference, newValue as Boolean, AppConst.NOTIFICATION_SETTING_REQUEST_FROM_CALENDAR)
                            // This stores the switch's state after applyCalendarSwitch, not the
                            // raw request. For example, if the switch is off and permission is
                            // missing, turning it on leaves isChecked false, so false is stored
                            // until onResume stores true. newValue is used only if the preference
                            // is not a SwitchPreference.
                            PrefsUtils.putBoolean(
                                preferenceKey,
                                (preference as? SwitchPreference)?.isChecked ?: newValue
                            )
                        } else {
                            ToastUtils.showDeviceNotConnectedToast()
                        }
                    }
                    // Returning false keeps the framework from applying or persisting the new
                    // value, so the code above alone decides the switch state.
                    false
                }
        }

        override fun onResume() {
            super.onResume()

            // Finishes an enable that was waiting for calendar permission: once granted, the
            // sync starts, the switch is turned on and kept, and the flag cleared; while still
            // missing, the flag stays set.
            if (awaitingPermission) {
                val sw = switchPreference
                val ctx = context
                if (sw != null && ctx != null && ToastUtils.hasCalendarPermission(ctx)) {
                    // Logs "on" only when this resume actually turns the switch from off to on,
                    // and only while ToastUtils.isSyncEnabled() is true.
                    if (!sw.isChecked && ToastUtils.isSyncEnabled()) {
                        AnalyticsTracker.getInstance().logEvent(
                            "synchronized_schedule",
                            "switch_status", "on"
                        )
                        AnalyticsTracker.getInstance().logEnd("synchronized_schedule")
                    }
                    ToastUtils.startCalendarSync(ctx.applicationContext)
                    sw.isChecked = true
                    PrefsUtils.putBoolean(preferenceKey, true)
                    awaitingPermission = false
                }
            }
        }

        /**
         * Turning on without calendar permission requests it and leaves the switch unchanged.
         * Turning on with permission starts the sync, checks the switch and logs "on". Turning off
         * unchecks the switch and logs "off". Preferences that are not SwitchPreference are
         * ignored.
         */
        private fun applyCalendarSwitch(preference: Preference?, isOn: Boolean, requestCode: Int) {
            if (preference is SwitchPreference) {
                if (isOn) {
                    val ctx = context
                    if (ctx != null) {
                        if (!ToastUtils.hasCalendarPermission(ctx)) {
                            // The permission result is not handled in this fragment; onResume
                            // checks the permission again when the screen returns, and
                            // awaitingPermission tells it to finish the enable.
                            ToastUtils.requestPermission(this, requestCode)
                            awaitingPermission = true
                            wasSwitchOn = false
                        } else {
                            // The application context is passed, which outlives this fragment and
                            // its activity.
                            ToastUtils.startCalendarSync(ctx.applicationContext)

                            preference.isChecked = isOn
                            if (ToastUtils.isSyncEnabled()) {
                                AnalyticsTracker.getInstance().logEvent(
                                    "synchronized_schedule",
                                    "switch_status",
                                    "on"
                                )
                                AnalyticsTracker.getInstance()
                                    .logEnd("synchronized_schedule")
                            }
                        }
                    }
                } else {
                    preference.isChecked = isOn
                    if (ToastUtils.isSyncEnabled()) {
                        AnalyticsTracker.getInstance().logEvent(
                            "synchronized_schedule",
                            "switch_status",
                            "off"
                        )
                        AnalyticsTracker.getInstance().logEnd("synchronized_schedule")
                    }
                }
            }
        }
    }
}
