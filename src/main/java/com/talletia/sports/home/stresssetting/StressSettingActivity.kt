/*
 * Shows and toggles a stress on/off switch: the state lives in preferences under
 * "STREES_STATUS_VALUE", each tap flips it, saves it and hands the new value to
 * BloodOxygenRepository on TaskScheduler, and every resume rereads it to set the switch.
 */
package com.talletia.sports.home.stresssetting

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.talletia.sports.R
import com.talletia.sports.home.device.BaseActivity
import com.talletia.sports.utils.taskscheduler.TaskScheduler
import com.talletia.sports.utils.PrefsUtils
import com.talletia.sports.databinding.ActivityStressSettingBinding
import com.talletia.sports.utils.TaskCallback
import com.talletia.sports.utils.TaskRunner
import com.talletia.sports.watch.source.BloodOxygenRepository

class StressSettingActivity : BaseActivity() {

    lateinit var binding: ActivityStressSettingBinding
    /**
     * Cached copy of the saved state; it is only refreshed inside refreshStatus, so a tap flips
     * whatever was last read.
     */
    private var stressOn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_stress_setting)
        initData()
        setupClickListener()
    }

    override fun onResume() {
        super.onResume()
        refreshStatus()
    }

    private fun initData() {

    }

    private fun setupClickListener() {
        binding.stressLayout.setOnClickListener {
            // 切换状态
            val enabled = !stressOn
            TaskScheduler.execute {
                BloodOxygenRepository.instance.setStressEnabled(enabled)
            }

            // Saves the same flipped value that was handed to the repository, so refreshStatus
            // reads it back and the switch follows.
            PrefsUtils.putBoolean("STREES_STATUS_VALUE", !stressOn)
            refreshStatus()
        }

    }

    private fun refreshStatus() {
        TaskScheduler.execute {
            // An unset key reads as true, so the switch shows on until the user turns it off.
            stressOn = PrefsUtils.getBoolean(
                          "STREES_STATUS_VALUE", true
                           )

            //刷新UI
            TaskRunner.execute(object : TaskCallback<Any?>() {
                override fun onResult(result: Any?) {
                    binding.stressSwitch.isChecked = stressOn
                }
            })
        }

    }

}
