/*
 * Lets the user view and edit the frequent contacts stored on the watch. Two lists are kept:
 * contacts holds the list the watch last confirmed, and selectedContacts is a working copy that is
 * edited and then sent. Starting an addition copies the confirmed list into the working copy,
 * switches the views to edit mode and opens the contact picker (asking for the contacts permission
 * first if needed). Picked entries arrive through ContactRepository's LiveData and are appended to
 * the working copy. Finishing sends the working copy through watchManager.setContacts and, on
 * success, replaces the confirmed list with what the watch returns.
 */
package com.talletia.sports.devices;

import android.Manifest;
import android.app.ActionBar;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talbeto.sdk.bean.TGContacts;
import com.talletia.mifavor.widget.ButtonZTE;
import com.talletia.mifavor.widget.TextViewZTE;
import com.talletia.sports.R;
import com.talletia.sports.home.contact.ContactActivity;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.WatchManager;

import com.talletia.sports.utils.AccountManager;
import com.talletia.sports.devices.adapter.FrequentContactsAdapter;
import com.talletia.sports.utils.ConnectionUtil;
import androidx.activity.result.contract.ActivityResultContracts;
import com.talletia.sports.utils.ToastUtils;
import com.talletia.sports.home.contact.ContactInfo;
import com.talletia.sports.devices.ContactRepository;

import java.util.ArrayList;
import java.util.List;

public class FrequentContactsActivity extends FragmentActivity {
    private final String TAG = "FrequentContactsActivity";
    private FrequentContactsAdapter adapter;
    private WatchManager watchManager;
    private ConstraintLayout contentLayout;
    private RecyclerView recyclerView;

    private TextViewZTE emptyView;
    private FrameLayout addContainer;
    private ButtonZTE finishButton;
    /**
     * The flag decides whether the adapter draws rows in edit mode, and whether a fresh fetch from
     * the watch rebinds the adapter to the working copy or to the confirmed list.
     */
    private boolean editing = false;//是否处于显示联系人界面
    private ActivityResultLauncher<String> permissionLauncher;

    /**
     * Raw list of TGContacts (containsPhone casts it), refilled in place from watch callbacks.
     * updateViews bases empty-state visibility on this list.
     */
    private List contacts = new ArrayList();
    /**
     * Working copy shown while editing; picker results and row removals change only this list, and
     * finishing sends it to the watch.
     */
    private List selectedContacts = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        watchManager =  AccountManager.getInstance().getWatchManager();

        setContentView(R.layout.frequence_contacts_layout);

        setupActionBar();

        //注册权限回调
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean isGranted) {
                        Logs.d("Location", "onActivityResult:" + isGranted);

                        // A null or false result returns quietly: the picker is not opened and no
                        // message is shown.
                        if (isGranted == null || !isGranted){

                            return;
                        }

                        // Permission was just granted, so the picker opens without asking again.
                        launchContactPicker();
                    }
                });


        // 收到联系人列表
        ContactRepository.getInstance().getContactInfoListLiveData().observe(this, new WatchManager.RaiseHandListener<List>() {
            @Override
            public void onChanged(List list) {
                super.onChanged(list);
                Log.d(TAG, "ContactInfoListLiveData onChanged: " + list.size());
                List<ContactInfo> userContact = list;
                for (ContactInfo ci : userContact) {
                    String phone = ci.getNumber();
                    String name = ci.getName();
                    Logs.d(TAG, "selecte contact:" + phone + " " + name);
                    // A picked number is kept only if it is non-empty and not already in the
                    // confirmed list. For example, picking a number that is already on the watch
                    // adds nothing.
                    if (!TextUtils.isEmpty(phone) && !containsPhone(phone) ) {

                        TGContacts tc = new TGContacts();
                        tc.setName(name);
                        tc.setPhoneNum(phone);
                        selectedContacts.add(tc);
                    }
                }
                // The adapter is bound to the working copy after every picker delivery, whether or
                // not edit mode is on.
                adapter.setContacts(selectedContacts);
                adapter.notifyDataSetChanged();
            }
        });


        contentLayout = findViewById(R.id.contact_content_layout);
        recyclerView = findViewById(R.id.contact_recyclerview);
        emptyView = findViewById(R.id.empty_view);
        addContainer = findViewById(R.id.add_container);
        finishButton = findViewById(R.id.finish_button);

        TextView numberText = findViewById(R.id.number_text);
        // The header shows the device's contact count through a format string.
        numberText.setText(getResources().getString(R.string.contact_number, watchManager.getDeviceInfo().getContactCount()));

        // The empty-state text depends on offline sync: a fixed text when it is on, a string
        // resource otherwise.
        if( WatchManager.getInstance().getDeviceState().isOfflineSyncEnabled() ) {
            emptyView.setText("为您的设备设置常用联系人，便于快速发起通话。所设置的联系人将自动同步至设备");
        }else {
            emptyView.setText(getResources().getString(R.string.contact_no_device_empty_view));
        }


        // The adapter starts on the confirmed list, which is empty until the watch replies.
        adapter = new FrequentContactsAdapter(this, contacts);
        adapter.setOnItemClickListener(new FrequentContactsAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes selectedContacts. It matches the rows only while the
                // adapter is showing the working copy.
                selectedContacts.remove(position);
                Logs.d(TAG, "getContacs contactsListTmp remove:" + selectedContacts.size());
                adapter.notifyDataSetChanged();
            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        final DividerItemDecoration divider = new DividerItemDecoration(this, layoutManager.getOrientation());
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.shape_list_separator));
        recyclerView.addItemDecoration(divider);

        recyclerView.setAdapter(adapter);

        // 添加常用联系人
        addContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logs.d(TAG, "maxContactCount:" + 0);
                // There are three cases: connected, offline sync without a connection, or neither,
                // which only shows a toast.
                if( watchManager.getDeviceState().isConnected() ){
                    int maxContactCount = watchManager.getDeviceInfo().getContactCount();
                    // Adding is allowed only while the confirmed list is below the device's
                    // contact count. For example, with a count of 10 and 10 contacts, the click
                    // does nothing and shows no message.
                    if (contacts ==null  || maxContactCount > contacts.size()) {
                        checkContactPermission();
                        // The working copy restarts from the confirmed list, so picked contacts
                        // are appended to what the watch already has.
                        selectedContacts.clear();
                        selectedContacts.addAll(contacts);

                        editing = true;
                        contentLayout.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);

                        addContainer.setVisibility(View.GONE);
                        finishButton.setVisibility(View.VISIBLE);
                        adapter.setEditing(editing);
                        adapter.setContacts(selectedContacts);
                        adapter.notifyDataSetChanged();


                    }
                }else if( watchManager.getDeviceState().isOfflineSyncEnabled() ){
                    // This offline branch has no count check, unlike the connected branch.
                    checkContactPermission();
                    selectedContacts.clear();
                    selectedContacts.addAll(contacts);
                    editing = true;
                    contentLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                    // INVISIBLE keeps the add button's layout space, where the connected branch
                    // uses GONE.
                    addContainer.setVisibility(View.INVISIBLE);
                    finishButton.setVisibility(View.VISIBLE);

                    adapter.setEditing(editing);
                    adapter.setContacts(selectedContacts);
                    adapter.notifyDataSetChanged();



                }else {
                    ToastUtils.show(FrequentContactsActivity.this, getResources().getString(R.string.contact_device_unconnect));
                }
            }
        });


        // 完成常用联系人编辑
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A busy device gets a toast, nothing is sent and edit mode stays on.
                if (watchManager.getDeviceState().isBusy()){
                    ToastUtils.showBusyToast();
                    return;
                }
                boolean bConnCtlT;

                // When ConnectionUtil reports no connection, a toast is shown and the working copy
                // and edit mode are left as they are.
                bConnCtlT = ConnectionUtil.isConnected();
                if(bConnCtlT == true)
                {
                    Logs.i(TAG, "click finish contactsList size:" + contacts.size());
                    watchManager.setContacts(selectedContacts, new ContactHelper.Callback() {
                        @Override
                        public void onSuccess(List list) {
                            // The list returned by the watch becomes the confirmed list. A null
                            // result leaves it empty.
                            contacts.clear();
                            if (list != null) {
                                contacts.addAll(list);
                            }
                            Logs.i(TAG, "finish success contactsList size:" + contacts.size());
                            editing = false;
                            addContainer.setVisibility(View.VISIBLE);
                            finishButton.setVisibility(View.GONE);
                            updateViews();
                        }

                        @Override
                        public void onFail(String s) {
                            Logs.i(TAG, "finish onFail contactsList size:" + s);
                            editing = false;
                            // On failure the edits are dropped: the adapter goes back to the
                            // confirmed list and edit mode ends.
                            adapter.setContacts(contacts);
                            addContainer.setVisibility(View.VISIBLE);
                            finishButton.setVisibility(View.GONE);
                            updateViews();
                        }
                    });
                }
                else {
                   ToastUtils.showNotConnectedToast();
                }
            }
        });

        // With offline sync on, the watch is not queried and the list starts empty. A failed query
        // leaves the list empty and disables adding, so the watch's list is not overwritten.
        if( !watchManager.getDeviceState().isOfflineSyncEnabled() ) {
            watchManager.getContacts(new ContactHelper.Callback() {
                @Override
                public void onSuccess(List list) {
                    Logs.d(TAG, "getContacs onChanged:" + new Gson().toJson(list));
                    contacts.clear();
                    if (list != null) {
                        contacts.addAll(list);
                    }
                    // The adapter is rebound to the confirmed list, unless the working copy is
                    // being edited.
                    adapter.setContacts(editing ? selectedContacts : contacts);
                    updateViews();
                }

                @Override
                public void onFail(String failedReason) {
                    addContainer.setEnabled(false);
                }
            });
        }
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every menu title is recoloured with the theme colour by a span covering the whole title.
        getMenuInflater().inflate(R.menu.frequent_contacts_menu, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            SpannableString spYellow = new SpannableString(item.getTitle().toString());
            spYellow.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.theme_color)), 0, spYellow.length(), 0);
            item.setTitle(spYellow);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_edit) {
            // Editing starts only when not already editing and the confirmed list is non-empty.
            // The working copy is refreshed from it before the adapter is rebound.
            if (!editing && contacts != null && contacts.size() > 0) {
                selectedContacts.clear();
                selectedContacts.addAll(contacts);
                adapter.setContacts(selectedContacts);
                enterEditMode();
            }
            return true;
        }
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * If the permission is granted, the picker opens at once. Otherwise the launcher asks, and its
     * callback opens the picker only on grant.
     */
    public void checkContactPermission() {
        if ( ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED ){
            permissionLauncher.launch(Manifest.permission.READ_CONTACTS);
        }else {
            launchContactPicker();
        }
    }

    private void launchContactPicker() {
        // The picker of this version: its companion is named Launcher, the three-argument start is startMultiple.
        ContactActivity.Launcher.startMultiple(this, 1, false);
    }

    /**
     * Linear scan of the confirmed list (not the working copy), matching phone numbers by exact
     * string equality.
     */
    private boolean containsPhone(String phone) {
        if (contacts != null && contacts.size() > 0) {
            for ( TGContacts contact : (List<TGContacts>)contacts ) {
                if (contact.getPhoneNum().equals(phone)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only flags and visibility change here. Callers must bind the adapter to the working copy
     * first, as onOptionsItemSelected does.
     */
    private void enterEditMode() {
        editing = true;
        addContainer.setVisibility(View.INVISIBLE);
        finishButton.setVisibility(View.VISIBLE);
        adapter.setEditing(editing);
        adapter.notifyDataSetChanged();
    }

    /**
     * Empty-state visibility follows the confirmed list, even while the working copy is being
     * edited. The edit flag is then pushed to the adapter and the adapter is redrawn.
     */
    private void updateViews() {
        if (contacts == null || contacts.size() == 0) {
            contentLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        adapter.setEditing(editing);
        adapter.notifyDataSetChanged();
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        // Without an action bar, nothing is configured and the home/up item never appears.
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
        actionBar.setTitle(R.string.frequent_contacts_settings);
    }
}
