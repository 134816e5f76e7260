/*
 * Shows a find-watch switch whose state persists in PrefsUtils under "FIND_WATCH_TAG". onCreate
 * inflates the layout, restores the stored flag and then binds the click handler. Each click
 * writes the inverted flag and reads it back, so the field always mirrors storage. applyFindState
 * then updates the switch and queues the repository call.
 */
package com.talletia.sports.home.phonewatch

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import com.talletia.sports.R
import com.talletia.sports.home.device.BaseActivity
import com.talletia.sports.utils.taskscheduler.TaskScheduler
import com.talletia.sports.utils.PrefsUtils
import com.talletia.sports.databinding.FindWatchBinding
import com.talletia.sports.watch.source.BloodOxygenRepository

class FindWatchActivity : BaseActivity() {

    private lateinit var binding: FindWatchBinding

    private var findWatchEnabled = false
    private val stateKey = "FIND_WATCH_TAG"


    private fun bindListeners() {
        binding.findWatchLayout.setOnClickListener { onFindClick(it) }

    }

    private fun onFindClick(btn: View) {
        // 根据状态执行对应操作
        PrefsUtils.putBoolean(stateKey, !findWatchEnabled)
        // Reading back rather than trusting the write keeps the field equal to storage; a missing
        // key reads as false.
        findWatchEnabled = PrefsUtils.getBoolean(stateKey, false)
        applyFindState(findWatchEnabled)
    }

    private fun restoreFindState() {
        findWatchEnabled = PrefsUtils.getBoolean(stateKey, false)
        applyFindState(findWatchEnabled)
    }

    private fun applyFindState(enabled: Boolean) {
        // The repository call is queued on TaskScheduler, while the switch updates at once
        // regardless of its outcome.
        TaskScheduler.execute { sendFindState(enabled) }
        binding.findWatchSwitch.setChecked(enabled)
    }
    private fun sendFindState(enabled: Boolean) {
        BloodOxygenRepository.setFindWatchState(enabled)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 绑定布局并初始化
        binding = DataBindingUtil.setContentView(this, R.layout.find_watch)
        // Runs after setContentView because applyFindState uses binding, and it resends the stored
        // state to the repository on every create.
        restoreFindState()
        bindListeners()
    }

}
