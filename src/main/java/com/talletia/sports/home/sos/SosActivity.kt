/*
 * Manages one SOS contact kept as JSON in PrefsUtils under "sos_value_key". onCreate inflates the
 * layout, registers the contacts-permission launcher and binds listeners. onResume rebuilds the
 * view from storage, so the stored contact is redrawn each time the activity returns to the
 * foreground. Tapping add opens ContactActivity when READ_CONTACTS is granted and otherwise
 * requests it. The permission result is only logged, so the user must tap again. Long-pressing the
 * contact offers deletion, which clears both the repository contacts and the stored key, but only
 * when connected.
 */
package com.talletia.sports.home.sos

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.talletia.sports.utils.ConnectionUtil
import com.google.gson.Gson
import com.talletia.mifavor.widget.MiDialog
import com.talletia.sports.R
import com.talletia.sports.home.contact.ContactActivity
import com.talletia.sports.home.device.BaseActivity
import com.talletia.sports.utils.Logs
import com.talletia.sports.utils.PrefsUtils
import com.talletia.sports.utils.ToastUtils
import com.talletia.sports.databinding.SosBinding
import com.talletia.sports.watch.source.BloodOxygenRepository
import com.talletia.sports.home.contact.ContactInfo

class SosActivity : BaseActivity() {
    private lateinit var contactPermissionLauncher: ActivityResultLauncher<String>
    private val sosKey = "sos_value_key"

    lateinit var mBinding: SosBinding

    /**
     * 绑定页面点击事件
     */
    private fun bindListeners() {
        mBinding.addContact.setOnClickListener { onContactClick(it) }
        mBinding.sosContactLayout.setOnLongClickListener{ onContactLongClick(it)}
    }

    /**
     * 跳转联系人选择页面
     */
    private fun onContactClick(btn: View) {
        openContacts()
    }

    /**
     * 长按 SOS 删除提示
     */
    private fun onContactLongClick(btn: View): Boolean {
        // The false from showSosDialog reports the long click as not consumed.
        return showSosDialog()
    }

    private fun logActivityResult(result: Boolean?) {
        Logs.log("Location", "onActivityResult:$result")
    }

    /**
     * 展示删除 SOS 弹窗
     */
    private fun showSosDialog(): Boolean {
        val builder = MiDialog.MiDialogBuilder(this)
        builder.setTitle(R.string.deleteSosTitle)
        builder.setMessage(R.string.deleteSosMessage)

        builder.setPositiveButton(R.string.deleteSosConfirm, DialogInterface.OnClickListener { dialog, which -> onSosConfirmClick(dialog, which) })
        builder.setNegativeButton(R.string.cancel, null)
        builder.show()
        // The dialog is shown without blocking, so this false is returned before the user chooses.
        return false
    }

    /**
     * 执行 SOS 删除
     */
    private fun onSosConfirmClick(dialog: DialogInterface, which: Int) {
        // Without a connection nothing is cleared, and the stored contact stays visible.
        if (ConnectionUtil.isConnected()) {
            // The repository is sent an empty list before the local key is removed, and the
            // refresh then shows the empty layout.
            BloodOxygenRepository.saveSosContacts(ArrayList())
            PrefsUtils.remove(sosKey)
            refreshSosView()
        } else {
            ToastUtils.showNotSupported()
        }
    }

    /**
     * 刷新SOS显示
     */
    private fun refreshSosView() {
        if (PrefsUtils.contains(sosKey)) {
            val json = PrefsUtils.getString(sosKey, "")
            // contactInfo may be null, and the null-safe calls below then pass null text, leaving
            // the fields blank while the contact layout stays visible.
            val contactInfo: ContactInfo? = Gson().fromJson(json, ContactInfo::class.java)
            mBinding.sosContactLayout.setVisibility(View.VISIBLE)
            mBinding.emptyContactLayout.setVisibility(View.GONE)
            //SOS联系人首字母
            mBinding.contactInitial.setText(contactInfo?.name?.take(1))
            mBinding.contactName.setText(contactInfo?.name)
            mBinding.contactPhone.setText(contactInfo?.phone)
        } else {
            mBinding.sosContactLayout.setVisibility(View.GONE)
            mBinding.emptyContactLayout.setVisibility(View.VISIBLE)
        }
    }

    fun openContacts() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_CONTACTS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The grant result only reaches logActivityResult, so ContactActivity is not opened
            // automatically after granting.
            contactPermissionLauncher.launch(Manifest.permission.READ_CONTACTS)
        } else {
            ContactActivity.start(this, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.sos)
        // Registered in onCreate because AndroidX requires launchers to be registered before the
        // activity is started.
        contactPermissionLauncher =
            registerForActivityResult<String, Boolean>(ActivityResultContracts.RequestPermission())
                { result: Boolean ->
                    logActivityResult(result)
                }
        bindListeners()
    }

    override fun onResume() {
        super.onResume()
        refreshSosView()
    }
}
