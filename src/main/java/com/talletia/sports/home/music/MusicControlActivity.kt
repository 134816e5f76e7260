/*
 * Shows a preference screen with one music-control switch. The activity swaps the fragment in
 * under a fixed tag, without adding it to the back stack. The fragment inflates the switch from
 * XML and attaches a change listener that rejects a toggle while a watch sync runs, when
 * ConnectionUtil reports no connection, or when ToastUtils.isWatchConnected fails. Otherwise it
 * sets the switch itself, logs analytics when allowed, and pushes the value to PrefsUtils,
 * WatchManager and ToastUtils.saveMusicSwitch. Every path of the listener returns false, so the
 * framework never applies the change on its own.
 */
package com.talletia.sports.home.music

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import com.talletia.sports.AppConst
import com.talletia.sports.utils.ConnectionUtil
import com.talletia.sports.R
import com.talletia.sports.SportsApplication
import com.talletia.sports.home.device.BaseActivity
import com.talletia.sports.watch.WatchManager
import com.talletia.sports.watch.sync.WatchDataSyncController
import com.talletia.sports.utils.AnalyticsTracker
import com.talletia.sports.utils.PrefsUtils
import com.talletia.sports.utils.ToastUtils

class MusicControlActivity : BaseActivity() {

    private val fragmentTag = "SettingsFragment"

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, MusicControlFragment(), fragmentTag)
            .disallowAddToBackStack()
            .commit()
    }

    class MusicControlFragment : PreferenceFragmentCompat() {
        private val musicControlKey = "preference_music_control"
        private var musicSwitch: SwitchPreference? = null
        private var waitingPermission = false
        private var syncPending = false

        override fun onCreatePreferences(bundle: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.music_control, rootKey)

            musicSwitch = findPreference(musicControlKey)
            musicSwitch?.apply {
                setOnPreferenceChangeListener { pref, newValue ->
                    onMusicSwitchChange(pref, newValue)
                }
            }
            val ctx = context
            // The switch is forced on only when a sync is pending, the switch was found, the
            // fragment is attached to a context and the watch check passes; syncPending is then
            // cleared so this runs once.
            if (syncPending && musicSwitch != null && ctx != null && ToastUtils.isWatchConnected(ctx)) {
                // Analytics fire only on an off-to-on change, not when the switch is already
                // checked.
                if (!musicSwitch!!.isChecked && ToastUtils.isAnalyticsAllowed()) {
                    AnalyticsTracker.getInstance().logEvent("synchronized_schedule", "switch_status", "on")
                    AnalyticsTracker.getInstance().endEvent("synchronized_schedule")
                }
                musicSwitch!!.isChecked = true
                syncPending = false
            }
        }

        private fun onMusicSwitchChange(preference: Preference, newValue: Any?): Boolean {
            // A key other than the music key is rejected and left unchanged.
            if (preference.key != musicControlKey) return false

            // Checks run in a fixed order (sync, connection, watch), and the first failure shows
            // its toast or request and leaves the switch as it was.
            if (WatchDataSyncController.getInstance().isSyncing) {
                ToastUtils.showWatchBusyToast()
                return false
            }

            if (!ConnectionUtil.isConnected()) {
                ToastUtils.showNotSupported()
                return false
            }

            if (!ToastUtils.isWatchConnected(SportsApplication.appContext)) {
                // Instead of toggling, this asks for permission under the music request code and
                // marks the fragment as waiting for it.
                ToastUtils.requestPermission(this, AppConst.NOTIFICATION_SETTING_REQUEST_FROM_MUSIC)
                waitingPermission = true
                syncPending = false
                return false
            }

            when (preference) {
                is SwitchPreference -> {
                    // Because the listener returns false, this call is what moves the switch; a
                    // non-Boolean newValue would throw ClassCastException here.
                    preference.setChecked(newValue as Boolean)
                    if (ToastUtils.isAnalyticsAllowed()) {
                        AnalyticsTracker.getInstance().logEvent(
                            "status_of_music_upgrade",
                            "switch_status",
                            if (newValue) "on" else "off"
                        )
                        AnalyticsTracker.getInstance().endEvent("status_of_music_upgrade")
                    }
                }
            }

            applyMusicControl(newValue)
            return false
        }

        private fun applyMusicControl(newValue: Any?) {
            // The value is stored under the same key as the preference, then sent to the watch and
            // to ToastUtils, in that order.
            val enabled = newValue as Boolean
            PrefsUtils.putBoolean(musicControlKey, enabled)
            WatchManager.getInstance().setMusicControl(enabled)
            ToastUtils.saveMusicSwitch(SportsApplication.appContext, enabled)
        }
    }
}
