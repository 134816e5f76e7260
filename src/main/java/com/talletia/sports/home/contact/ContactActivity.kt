/*
 * Lets the user pick phone contacts, either as an SOS contact for the watch or as a selection for
 * other screens. Two chained CursorLoaders fill the list. Loader 0 reads every phone row into a
 * map keyed by contact ID, and when it finishes it starts loader 1. Loader 1 reads contacts sorted
 * by SORT_KEY_PRIMARY and adds one ContactInfo for each phone number, so a contact with no number
 * does not appear. With launch type 0, a tap uploads that single contact, saves it as JSON and
 * closes the screen. Other types select items in the adapter, and confirm publishes the selection
 * to ContactSelectionStore.
 */
package com.talletia.sports.home.contact

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.provider.ContactsContract
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.loader.app.LoaderManager
import androidx.loader.app.LoaderManager.LoaderCallbacks
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.yc.nadalsdk.bean.SosCallInfo
import com.talletia.sports.R
import com.talletia.sports.home.device.BaseActivity
import com.talletia.sports.utils.taskscheduler.TaskScheduler
import com.talletia.sports.utils.PrefsUtils
import com.talletia.sports.databinding.ActivityContactBinding
import com.talletia.sports.watch.source.BloodOxygenRepository
import com.talletia.sports.devices.ContactRepository as ContactSelectionStore
import com.talletia.sports.home.contact.ContactInfo
import java.util.Locale

class ContactActivity : BaseActivity(), LoaderCallbacks<Cursor?> {
    private val logTag = "ContactActivity"
    /**
     * Read from the "type" extra. 0 means SOS mode: the hint is hidden and a tap saves and closes.
     * 1 puts the adapter in single mode.
     */
    private var launchType = 0
    /**
     * Read from "multiple_choose", which defaults to true when the extra is absent, as it is with
     * Launcher.start.
     */
    private var multipleChoose = true
    private var adapter: ContactAdapter? = null
    lateinit var mBinding: ActivityContactBinding
    /**
     * Filled only by the confirm button, just before the list is published and the activity
     * finishes.
     */
    private var selectedContacts: MutableList<ContactInfo> = ArrayList()
    private val sosValueKey: String = "sos_value_key"
    /**
     * Maps a contact ID to all its phone numbers. Loader 0 builds it, and loader 1 reads it to
     * expand contacts into rows.
     */
    private var phoneNumbersById: MutableMap<Long?, MutableList<String?>?> = HashMap<Long?, MutableList<String?>?>()
    /**
     * The column order matters: the cursor code reads index 0 as the contact ID and index 1 as the
     * number.
     */
    private val phoneProjection = arrayOf<String?>(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER)
    /**
     * Again index 0 is the ID and index 1 the display name; PHOTO_URI is requested but never read.
     */
    private val contactProjection = arrayOf<String?>(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_URI)
    /**
     * The row list handed to the adapter. scrollToLetter and getSectionLetter also index into it,
     * so positions match the adapter's rows.
     */
    private var contactItems: MutableList<ContactInfo> = ArrayList<ContactInfo>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView<ActivityContactBinding>(this, R.layout.activity_contact)

        this.launchType = intent.getIntExtra("type", 0)
        this.multipleChoose = intent.getBooleanExtra("multiple_choose", true)
        Log.d(logTag, "onCreate: this activity")
        setupViews()
        setupEmptyState()
    }

    private fun setupViews() {
        if (this.launchType == 0) {
            mBinding.hintView.visibility = View.GONE
        }
        if (this.multipleChoose) {
            mBinding.selectAllButton.visibility = View.VISIBLE
            // Marks every current item selected and passes them to the adapter as a new list in
            // the same order.
            mBinding.selectAllButton.setOnClickListener(View.OnClickListener {
                val items = this.adapter?.getItems()

                val tempList = mutableListOf<ContactInfo>()
                if (items != null) {
                    for (info in items) {
                        info.isSelected = true
                        tempList.add(info)
                    }
                }
                adapter?.setItems(tempList)
            })
        } else {
            mBinding.selectAllButton.visibility = View.GONE
        }
        mBinding.confirmButton.setOnClickListener(View.OnClickListener {
            // In multiple mode, every item flagged isSelected is collected; otherwise only the
            // adapter's current item is.
            if (this.multipleChoose) {
                val contacts = this.adapter?.getItems()
                if (contacts != null) {
                    for (info in contacts) {
                        if (info.isSelected) {
                            this.selectedContacts.add(info)
                        }
                    }
                }
            } else {
                val info = this.adapter?.getCurrentItem()
                if (info != null) {
                    this.selectedContacts.add(info)
                }
            }
            // With nothing selected, nothing is published and the screen stays open.
            if (this.selectedContacts.size > 0) {
                ContactSelectionStore.getInstance().sink.setSelectedContacts(this.selectedContacts)
                finish()
            }
        })

        val recyclerView = mBinding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The decoration asks the adapter for section header text by position.
        recyclerView.addItemDecoration(
            SectionDecoration(
                this,
                object : SectionDecoration.SectionTextProvider {
                    override fun getSectionText(position: Int): String? {
                        return this@ContactActivity.adapter?.getSectionText(position)
                    }
                })
        )

        val adapter = ContactAdapter()
        this.adapter = adapter
        this.adapter?.isMultipleChoose = this.multipleChoose
        recyclerView.adapter = this.adapter
        if (this.launchType == 1) {
            this.adapter?.isSingleMode = true
        }
        adapter.setOnItemClickListener(object : ContactAdapter.OnItemClickListener {
            override fun onItemClick(info: ContactInfo, position: Int) {
                Log.d(logTag, "onClick: " + info)
                // In SOS mode the upload runs through TaskScheduler with a one-element list, while
                // the JSON copy is saved under sosValueKey and the activity finishes without
                // waiting for the upload.
                if (this@ContactActivity.launchType == 0) {
                    TaskScheduler.execute(object : Runnable {
                        override fun run() {
                            val sosCallInfoList: MutableList<SosCallInfo?> = ArrayList<SosCallInfo?>()
                            val sosCallInfo: SosCallInfo = SosCallInfo()
                            sosCallInfo.name = info.name
                            sosCallInfo.phone = info.phone
                            sosCallInfoList.add(sosCallInfo)
                            BloodOxygenRepository.uploadSosContacts(sosCallInfoList)
                        }
                    })
                    val gson = Gson()
                    val sos = gson.toJson(info)
                    PrefsUtils.putString(this@ContactActivity.getSosValueKey(), sos)

                    this@ContactActivity.finish()
                } else {
                    if (this@ContactActivity.multipleChoose) {
                        // The flag is flipped on the item itself before the adapter is told, so
                        // the confirm button sees the new state.
                        info.isSelected = !info.isSelected
                        adapter.toggleMultiSelect(info, position)
                    } else {
                        adapter.selectSingle(info)
                        // A full refresh, so the previously chosen row is redrawn as well.
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        })
        mBinding.letterIndexBar.setOnLetterChangedListener { letter ->
            this@ContactActivity.scrollToLetter(letter)
        }
        mBinding.letterIndexBar.setOverlay(mBinding.overlayText)

        // Starts the chain at loader 0; loader 1 is started only from its result.
        LoaderManager.getInstance(this).initLoader<Cursor?>(0, null, this)
    }

    /**
     * Scans from the top and scrolls so the first row whose section letter matches sits at the
     * top. If no row matches, nothing happens.
     */
    private fun scrollToLetter(letter: String?) {
        for (i in 0..<contactItems.size) {
            if (TextUtils.equals(letter, this.getSectionLetter(i))) {
                val manager = mBinding.recyclerView.layoutManager as LinearLayoutManager
                manager.scrollToPositionWithOffset(i, 0)
                break
            }
        }
    }

    /**
     * An empty name gives "0". Otherwise the first character of the name's pinyin is uppercased,
     * and anything outside A–Z becomes "#". For example, a pinyin starting with "z" gives "Z", and
     * one starting with a digit gives "#".
     */
    private fun getSectionLetter(pos: Int): String? {
        if (TextUtils.isEmpty(contactItems.get(pos).name)) return "0"

        val name = contactItems.get(pos).name
        val pinyin = PinyinHelper.toPinyin(name).substring(0, 1).uppercase(Locale.CHINA)
        if (!pinyin.matches("[A-Z]".toRegex())) {
            return "#"
        }
        return pinyin
    }

    private fun setupEmptyState() {
    }

    fun getSosValueKey(): String? {
        return sosValueKey
    }

    fun handleLoadedCursor(loader: Loader<Cursor?>, cursor: Cursor?) {
        when (loader.getId()) {
            0 -> {
                // The map is rebuilt on each delivery, so a reloaded phone cursor does not add
                // numbers twice.
                phoneNumbersById = HashMap<Long?, MutableList<String?>?>()
                if (cursor != null) {
                    // Rewinds first, because a loader can hand over the same cursor again with its
                    // position already at the end.
                    cursor.moveToPosition(-1)
                    while (!cursor.isClosed() && cursor.moveToNext()) {
                        val contactId = cursor.getLong(0)
                        val phone = cursor.getString(1)
                        val numbers: MutableList<String?>?
                        if (phoneNumbersById.containsKey(contactId)) {
                            numbers = phoneNumbersById.get(contactId)
                        } else {
                            numbers = ArrayList<String?>()
                            phoneNumbersById.put(contactId, numbers)
                        }
                        numbers?.add(phone)
                    }
                }
                // Called after the map is complete, so loader 1 never runs against a partial map.
                // If loader 1 already exists, initLoader reuses it instead of starting it afresh.
                LoaderManager.getInstance(this).initLoader<Cursor?>(1, null, this)
            }

            // A null contacts cursor leaves the previous rows and the adapter unchanged.
            1 -> if (cursor != null) {
                contactItems = ArrayList<ContactInfo>()
                cursor.moveToPosition(-1)
                while (!cursor.isClosed() && cursor.moveToNext()) {
                    val contactId = cursor.getLong(0)
                    val name = cursor.getString(1)
                    // For example, a contact with ID 7 and two numbers yields two rows with the
                    // same name, and a contact with no phone rows yields none.
                    val numbers = phoneNumbersById.get(contactId)
                    if (numbers != null) {
                        for (number in numbers) {
                            val contact = ContactInfo()
                            contact.name = name
                            contact.phone = number
                            contactItems.add(contact)
                        }
                    }
                }
                Log.d(logTag, "onLoadFinished:total=" + this.contactItems.size)
                adapter?.setItems(this.contactItems)
            }

            else -> {}
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor?>, cursor: Cursor?) {
        handleLoadedCursor(loader, cursor)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor?> {
        // Only ID 0 gets the phone-number query; any other ID gets the sorted contacts query.
        val loader = when (id) {
            0 -> CursorLoader(
                this,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                phoneProjection,
                null, null, null
            )

            else -> CursorLoader(
                this, ContactsContract.Contacts.CONTENT_URI, contactProjection,
                null, null, ContactsContract.Contacts.SORT_KEY_PRIMARY
            )
        }
        return loader
    }

    /**
     * The existing rows and map are kept when the loader resets.
     */
    override fun onLoaderReset(loader: Loader<Cursor?>) {
        Log.d(logTag, "===onLoaderReset===: ")
    }

    companion object Launcher {
        /**
         * Only the type is passed, so the new screen uses multiple choice.
         */
        fun start(activity: Activity, type: Int) {
            val intent = Intent(activity, ContactActivity::class.java)
            intent.putExtra("type", type)
            activity.startActivity(intent)
        }

        /**
         * Passes both the type and the selection mode.
         */
        fun startMultiple(activity: Activity, type: Int, multiple: Boolean) {
            val intent = Intent(activity, ContactActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("multiple_choose", multiple)
            activity.startActivity(intent)
        }
    }
}
