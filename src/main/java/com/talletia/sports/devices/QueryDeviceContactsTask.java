package com.talletia.sports.devices;

import com.talletia.sports.utils.TaskCallback;

class QueryDeviceContactsTask extends TaskCallback {
    final ContactsQueryHandler handler;

    QueryDeviceContactsTask(ContactsQueryHandler handler, String name) {
        super(name);
        this.handler = handler;
    }

    /**
     * Rebinds the adapter to the confirmed list, unless the working copy is being edited, and
     * refreshes the empty or list view from the confirmed list.
     */
    @Override
    public void onComplete(Object result) {
        Cs1061FrequentContactsActivity.getAdapter(handler.activity).setData(Cs1061FrequentContactsActivity.getShownList(handler.activity));
        Cs1061FrequentContactsActivity.refreshView(handler.activity);
    }
}
