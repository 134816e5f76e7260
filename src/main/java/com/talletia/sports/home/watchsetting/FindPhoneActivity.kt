/*
 * Shows whether app notifications are enabled, lets the user request that permission, and toggles
 * a find-phone feature on the watch. onCreate registers the permission launcher and sets both
 * indicators, and onResume rereads the notification state. The find-phone tap checks whether the
 * device is busy and connected, flips the saved flag under "preference_find_phone", updates the
 * switch and sends the new value through WatchManager.
 */
package com.talletia.sports.home.watchsetting

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.talletia.sports.R
import com.talletia.sports.SportsApplication
import com.talletia.sports.ble.tellavio.shortConmand.SetFindPhone
import com.talletia.sports.home.device.BaseActivity
import com.talletia.sports.utils.Logs
import com.talletia.sports.utils.permission.PermissionCallback
import com.talletia.sports.utils.permission.PermissionHelper
import com.talletia.sports.utils.permission.PermissionRequester
import com.talletia.sports.watch.WatchManager
import com.talletia.sports.utils.PrefsUtils
import com.talletia.sports.utils.ToastUtils
import com.talletia.sports.databinding.ActivityFindPhoneBinding
import com.talletia.sports.utils.ConnectionUtil

/**
 * 查找手机页：POST_NOTIFICATIONS 通知权限申请与引导；「查找手机」开关同步至设备。
 */
class FindPhoneActivity : BaseActivity(), View.OnClickListener {

	private val TAG = "FindPhoneActivity"

	lateinit var binding: ActivityFindPhoneBinding
	/**
	 * Registered in setupViews during onCreate, as registerForActivityResult must be called before
	 * the activity starts; it stays null until then.
	 */
	private var permissionLauncher: ActivityResultLauncher<String>? = null

	// region 成员与生命周期
	private val watchManager: WatchManager = WatchManager.get()

	/**
	 * Read when the activity is built; toggleFindPhone rereads it before flipping so the flip
	 * starts from the saved value.
	 */
	private var findPhoneEnabled = PrefsUtils.getBoolean("preference_find_phone", false)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = DataBindingUtil.setContentView(this, R.layout.activity_find_phone)
		setupViews()
		bindClickListeners()
	}

	override fun onResume() {
		super.onResume()
		// Rechecked on every resume, so returning from system settings shows the current
		// notification state.
		updateUI(NotificationManagerCompat.from(this).areNotificationsEnabled())
	}

	// endregion

	// region 初始化
	/**
			 * 初始化界面
			 */
	private fun setupViews() {
		permissionLauncher =
			registerForActivityResult(
				ActivityResultContracts.RequestPermission()
			) { isGranted ->
				logPermissionResult(isGranted)
			}

		val enabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
		updateUI(enabled)
		updateFindPhoneSwitch(findPhoneEnabled)
	}

	/**
	 * 绑定点击事件，区分是申请权限还是查找手机
	 */
	private fun bindClickListeners() {
		binding.notificationPermissionButton.setOnClickListener(this)
		binding.findPhoneLayout.setOnClickListener(this)
	}

	override fun onClick(v: View) {
		if (v.id == R.id.notificationPermissionButton) {
			requestNotificationPermission()
		} else if (v.id == R.id.findPhoneLayout) {
			toggleFindPhone()
		}
	}

	// endregion

	// region 通知栏权限
	/**
		 * 获取通知权限
		 */
	private  fun requestNotificationPermission(){
		PermissionHelper.prepare(this)
		// POST_NOTIFICATIONS is a runtime permission only from Android 13 (API 33); below that
		// only the app-level notification switch is checked.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			if (ContextCompat.checkSelfPermission(
					this,
					Manifest.permission.POST_NOTIFICATIONS
				) ==
				PackageManager.PERMISSION_DENIED
			) {
				// No rationale is needed both before the first request and after the user chose
				// not to be asked again; that path goes through PermissionRequester, whose denial
				// callback opens settings.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(
						this,
						Manifest.permission.POST_NOTIFICATIONS
					)
				) {
					PermissionRequester.request(
						this,
						arrayOf(Manifest.permission.POST_NOTIFICATIONS),
						object : PermissionCallback {
							override fun onGranted() {}
							override fun onDenied() {
								PermissionHelper.openSettings(this@FindPhoneActivity)
							}
						}
					)
				} else {
					// After an earlier denial the system dialog is shown through the launcher,
					// whose result is only logged.
					permissionLauncher?.launch(Manifest.permission.POST_NOTIFICATIONS)
				}
			}
		} else {
			val enabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
			if (!enabled) {
				PermissionRequester.request(
					this,
					arrayOf(Manifest.permission.POST_NOTIFICATIONS),
					object : PermissionCallback {
						override fun onGranted() {}
						override fun onDenied() {
							PermissionHelper.openSettings(this@FindPhoneActivity)
						}
					}
				)
			}
		}
	}

	private fun logPermissionResult(isGranted: Boolean) {
		Logs.log(TAG,"POST_NOTIFICATIONS result:$isGranted")
	}

	/**
		 * 查找手机点击事件
		 */
	private fun toggleFindPhone(){
		// A busy device rejects the tap with a toast and leaves the flag unchanged.
		if (watchManager.getDeviceInfo().isBusy) {
			ToastUtils.showDeviceBusy()
			return
		}
		if (ConnectionUtil.isConnected()) {
			findPhoneEnabled =
				PrefsUtils.getBoolean("preference_find_phone", false)
			// The flag, switch and device change only when ToastUtils.checkPermission returns
			// true.
			if (ToastUtils.checkPermission(SportsApplication.instance,this)){
				PrefsUtils.putBoolean("preference_find_phone", !findPhoneEnabled)
				updateFindPhoneSwitch(!findPhoneEnabled)
				// Sends the same negated value that was just saved, e.g. a saved false becomes
				// true in preferences, on the switch and on the watch, with
				// SetFindPhone.FIND_PHONE_DEFAULT_TIME_OUT as the timeout.
				watchManager.setFindPhone(!findPhoneEnabled, SetFindPhone.FIND_PHONE_DEFAULT_TIME_OUT)
			}
		} else {
			ToastUtils.showDeviceDisconnected()
		}
	}

	private fun updateUI(enabled: Boolean) {
		binding.notificationStatusText.text = getString(
			if (enabled) R.string.notification_enabled else R.string.notification_disabled
		)
	}

	private fun updateFindPhoneSwitch(enabled: Boolean) {
		binding.findPhoneSwitch.isChecked = enabled
	}

	// endregion
}
