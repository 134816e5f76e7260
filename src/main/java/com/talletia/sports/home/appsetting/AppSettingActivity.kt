/*
 * Settings screen: onCreate binds the activity_app_setting layout through DataBindingUtil, keeps
 * the binding, then runs initSettings before initAppearance.
 */
package com.talletia.sports.home.appsetting

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.talletia.sports.R
import com.talletia.sports.home.device.BaseActivity
import com.talletia.sports.databinding.AppSettingBinding

class AppSettingActivity : BaseActivity() {

    /**
     * Assigned in onCreate; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: AppSettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_app_setting) as AppSettingBinding
        initSettings()
        initAppearance()
    }

    private fun initSettings() {

    }

    private fun initAppearance() {

    }
}
