/*
 * Shows the contacts stored on the watch and lets the user edit them and sync them back. Two lists
 * carry the state: contactsList is the confirmed list, filled by ContactsQueryHandler after the
 * device query and replaced after a successful sync. tmpContactsList is the working copy: the add
 * button and the edit menu fill it from contactsList, picks arriving through ContactRepository's
 * LiveData are appended to it, and the adapter's remove listener trims it. The finish button sends
 * the working copy through BloodOxygenRepository.syncContacts. editMode decides which list the
 * adapter is bound to and which controls are visible.
 */
package com.talletia.sports.devices;

import android.Manifest;
import android.app.ActionBar;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yc.nadalsdk.bean.ContactsInfo;
import com.yc.nadalsdk.ble.open.DeviceModeJX;
import com.yc.nadalsdk.listener.ContactsSyncListener;
import com.talletia.mifavor.widget.ButtonZTE;
import com.talletia.mifavor.widget.TextViewZTE;
import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.home.contact.ContactActivity;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.WatchManager;

import com.talletia.sports.utils.ConnectionUtil;

import com.talletia.sports.utils.ToastUtils;

import com.talletia.sports.utils.TaskCallback;
import com.talletia.sports.utils.TaskRunner;

import com.talletia.sports.watch.source.BloodOxygenRepository;

import com.talletia.sports.utils.AccountManager;

import com.talletia.sports.devices.adapter.ContactsAdapter;

import com.talletia.sports.devices.ContactRepository;

import com.talletia.sports.home.contact.ContactInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * 
 * Cs1061FrequentContactsActivity <br/>
 * 常用联系人界面<br/>
 */
public class Cs1061FrequentContactsActivity extends FragmentActivity {
    private final String TAG = "Cs1061FrequentContactsActivity";

    /**
     * Used only to fill the ct_025 hint text; no code here limits the list length against it.
     */
    private final int MAX_COUNT = 100;

    private ConstraintLayout contentLayout;

    private RecyclerView recyclerView;

    private TextViewZTE emptyView;

    private FrameLayout addLayout;

    private ButtonZTE finishButton;

    private ContactsAdapter adapter;

    /**
     * Set by the add click and enterEditMode, and cleared in both sync callbacks; getShownList
     * reads it to pick the list the adapter shows.
     */
    private boolean editMode = false;

    /**
     * The same instance is passed to the adapter at construction and is only mutated in place, by
     * ContactsQueryHandler and after a successful sync.
     */
    private List<ContactsInfo> contactsList = new ArrayList<>();

    private List<ContactsInfo> tmpContactsList = new ArrayList<>();

    private WatchManager watchManager;

    private ActivityResultLauncher<String> permissionLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before the click listeners run, because both of them query it for
        // connection and busy state.
        watchManager = AccountManager.getInstance().getWatchManager();
        setContentView(R.layout.cs1061_frequent_contacts_activity);
        initActionBar();
        // androidx requires registerForActivityResult to be called before the activity is started.
        // The callback only logs, so after granting the permission the user has to tap add again
        // to open the picker.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean granted) {
                        Logs.info("Location", "onActivityResult:" + granted);
                    }
                });
        // Observed with this activity as lifecycle owner, so LiveData delivers its latest value
        // whenever the activity becomes active as well as on each change.
        ContactRepository.getInstance().getContactInfoLiveData().observe(this, new WatchManager.RaiseHandListener<List<ContactInfo>>() {
            // Ordering by phone and then by name means two entries collapse only when both fields
            // compare equal, and the result comes out sorted by phone. A null phone or name makes
            // the comparator throw NullPointerException.
            private TreeSet<ContactsInfo> createSortedSet() {
                return new TreeSet<>(Comparator.<ContactsInfo, String>comparing(ContactsInfo::getPhone)
                        .thenComparing(ContactsInfo::getName));
            }

            @Override
            public void onChanged(List<ContactInfo> contactsListSave) {
                super.onChanged(contactsListSave);
                android.util.Log.d(TAG, "ContactInfoListLiveData onChanged: " + contactsListSave.size());
                // The working copy is not cleared first, so each emission is appended to it. For
                // example, a working copy [A] plus an emission [A, B] gives [A, A, B], and the
                // dedupe step below reduces it to [A, B].
                for (ContactInfo info : contactsListSave) {
                    ContactsInfo item = new ContactsInfo();
                    item.setName(info.getName());
                    item.setPhone(info.getPhone());
                    tmpContactsList.add(item);
                }
                // Drop duplicates by phone and name
                ArrayList<ContactsInfo> tmpList = tmpContactsList.stream()
                        .collect(Collectors.collectingAndThen(
                                Collectors.toCollection(this::createSortedSet),
                                ArrayList::new));
                // Refilling the existing list rather than assigning the new one keeps
                // tmpContactsList the same object that the remove listener and the sync read.
                tmpContactsList.clear();
                tmpContactsList.addAll(tmpList);

                android.util.Log.d(TAG, "onChanged:contactsListTmpzize "+tmpContactsList.size());

                // This runs whether or not editMode is set, so the adapter is bound to the working
                // copy even outside edit mode.
                adapter.setData(tmpContactsList);
                adapter.notifyDataChanged();

            }

        });
        contentLayout = findViewById(R.id.content_layout);
        recyclerView = findViewById(R.id.rv_contacts);
        emptyView = findViewById(R.id.tv_empty);
        addLayout = findViewById(R.id.add_layout);
        finishButton = findViewById(R.id.finish_button);
        TextViewZTE contactsHintTv = findViewById(R.id.contacts_hint_tv);
        contactsHintTv.setText(getResources().getString(R.string.ct_025, MAX_COUNT));
        emptyView.setText(getResources().getString(R.string.ct_005));
        // The adapter starts bound to the confirmed list. Edit mode later rebinds it to the
        // working copy with setData.
        adapter = new ContactsAdapter(this, contactsList);
        adapter.setOnItemRemoveListener(new ContactsAdapter.OnItemRemoveListener() {
            @Override
            public void onItemRemove(View v, int position) {
                // position is applied to tmpContactsList, so it matches the tapped row only while
                // the adapter is bound to the working copy, as it is in edit mode.
                tmpContactsList.remove(position);
                Logs.info(TAG, "getContacs contactsListTmp remove:" + tmpContactsList.size());
                adapter.notifyDataChanged();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItem = new DividerItemDecoration(this, layoutManager.getOrientation());
        dividerItem.setDrawable(ContextCompat.getDrawable(this, R.drawable.cs1031_divider));
        recyclerView.addItemDecoration(dividerItem);
        recyclerView.setAdapter(adapter);

        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logs.info(TAG, "maxContactCount:" + contactsList.size());
                if (watchManager.isWatchConnected()) {
                    // The permission request or picker only starts here; picks arrive later
                    // through the LiveData observer and are appended to the copy made on the next
                    // two lines.
                    requestContactsPermission();
                    tmpContactsList.clear();
                    tmpContactsList.addAll(contactsList);
                    editMode = true;
                    // The content area is shown even when the copy is empty, so the picked
                    // contacts become visible as they arrive.
                    contentLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    addLayout.setVisibility(View.GONE);
                    finishButton.setVisibility(View.VISIBLE);

                    adapter.setEditMode(editMode);
                    adapter.setData(tmpContactsList);
                    adapter.notifyDataChanged();
                } else {
                    ToastUtils.showToast(Cs1061FrequentContactsActivity.this,
                            getResources().getString(R.string.ct_016));
                }
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //最终的同步放在这里处理
                if (watchManager.getWatchState().isBusy()) {
                    ToastUtils.showBusyToast();
                    return;
                }
                if (ConnectionUtil.isConnected()) {
                    Logs.error(TAG, "click finish contactsList size:" + contactsList.size());
                    // The sync runs on TaskScheduler, and each callback is posted back through
                    // TaskRunner before it touches the views.
                    TaskScheduler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            BloodOxygenRepository.instance.syncContacts(tmpContactsList, new ContactsSyncListener() {
                                @Override
                                public void onContactsSyncState(final int state) {
                                    // State 3 keeps the confirmed list unchanged and rebinds the
                                    // adapter to it, so the edits vanish from the screen. Every
                                    // other state falls through and is treated as a completed
                                    // sync.
                                    if (state == 3) {
                                        TaskRunner.execute(new TaskCallback("cs1061_sycn_contact") {
                                            @Override
                                            public void onComplete(Object result) {
                                                editMode = false;
                                                adapter.setData(contactsList);
                                                addLayout.setVisibility(View.VISIBLE);
                                                finishButton.setVisibility(View.GONE);
                                                updateView();
                                            }
                                        });
                                        return;
                                    }
                                    // The working copy replaces the confirmed list in place. The
                                    // adapter is not rebound and stays on tmpContactsList, which
                                    // now holds the same entries.
                                    contactsList.clear();
                                    if (tmpContactsList != null && tmpContactsList.size() > 0) {
                                        contactsList.addAll(tmpContactsList);
                                    }
                                    Logs.error(TAG, "finish success contactsList size:" + contactsList.size());
                                    TaskRunner.execute(new TaskCallback("cs1061_sycn_contact") {
                                        @Override
                                        public void onComplete(Object result) {
                                            editMode = false;
                                            addLayout.setVisibility(View.VISIBLE);
                                            finishButton.setVisibility(View.GONE);
                                            updateView();
                                        }
                                    });
                                }

                                @Override
                                public void onContactsSyncProgress(int precent) {

                                }
                            });
                        }
                    });
                } else {
                    ToastUtils.showNotConnectedToast();
                }

            }
        });
        // When this check fails, a toast is shown and onCreate returns before loadContacts. The
        // listeners are already registered, but the screen never receives a device query result.
        if (!DeviceModeJX.isHasFunction_3(16)) {
            Toast.makeText(SportsApplication.appContext, "The device does not support this function",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The query result reaches the screen only through ContactsQueryHandler's callbacks.
        TaskScheduler.schedule(this::loadContacts);
    }

    private void initActionBar() {
        // The platform getActionBar returns null when the theme has no action bar, so every setup
        // call is guarded.
        ActionBar supportActionBar = getActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(false);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeAsUpIndicator(R.drawable.cs1161_ic_back_white_24dp);
            supportActionBar.setTitle(R.string.ct_019);
        }
    }

    /**
     * If permission is missing, only the request is launched; the picker opens on a later call
     * once the permission is already granted.
     */
    public void requestContactsPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(Manifest.permission.READ_CONTACTS);
        } else {
            // The picker hands its choice back through ContactRepository, not as a result.
            ContactActivity.Launcher.start(this, 1);
        }
    }


    private void loadContacts() {
        BloodOxygenRepository.instance.queryDeviceContacts(new ContactsQueryHandler(this));
    }

    /**
     * The visibility is chosen from the confirmed list even while editing. For example, after a
     * sync whose working copy ended empty, the empty view is shown. The current editMode is then
     * pushed to the adapter.
     */
    private void updateView() {
        if (contactsList == null || contactsList.size() == 0) {
            contentLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

        } else {
            contentLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        adapter.setEditMode(editMode);
        adapter.notifyDataChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cs1161_frequent_contacts_menu, menu);
        // Each item's title is wrapped in a span that colours its whole length, from 0 to end.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            SpannableString spanString = new SpannableString(menuItem.getTitle().toString());
            int end = spanString.length();
            spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.cs1161_text_color_regular)), 0, end, 0);
            menuItem.setTitle(spanString);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Edit mode is entered only when not already editing and the confirmed list has entries;
        // the item still counts as handled either way.
        if (itemId == R.id.menu_more_edit) {
            if (!editMode) {
                if (contactsList != null && contactsList.size() > 0) {
                    tmpContactsList.clear();
                    tmpContactsList.addAll(contactsList);
                    adapter.setData(tmpContactsList);
                    enterEditMode();

                }

            }
            return true;
        } else if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Unlike the add click, this leaves contentLayout and emptyView as they are, which relies on
     * the caller having checked that the list is non-empty.
     */
    private void enterEditMode() {
        editMode = true;
        addLayout.setVisibility(View.GONE);
        finishButton.setVisibility(View.VISIBLE);
        adapter.setEditMode(editMode);
        adapter.notifyDataChanged();
    }

    /**
     * This and the static helpers below give ContactsQueryHandler and QueryDeviceContactsTask
     * package access to the activity's private state.
     */
    static ContactsAdapter getAdapter(Cs1061FrequentContactsActivity activity) {
        return activity.adapter;
    }

    static List<ContactsInfo> getContactsList(Cs1061FrequentContactsActivity activity) {
        return activity.contactsList;
    }

    /** The working copy while editing, else the confirmed list. */
    static List<ContactsInfo> getShownList(Cs1061FrequentContactsActivity activity) {
        return activity.editMode ? activity.tmpContactsList : activity.contactsList;
    }

    /** After a failed query, so that the watch's list is not overwritten by new picks alone. */
    static void disableAdding(Cs1061FrequentContactsActivity activity) {
        // Nothing in this class re-enables it, so adding stays disabled for the life of this
        // activity instance.
        activity.addLayout.setEnabled(false);
    }

    static void refreshView(Cs1061FrequentContactsActivity activity) {
        // Reached from QueryDeviceContactsTask after the device query completes.
        activity.updateView();
    }
}
