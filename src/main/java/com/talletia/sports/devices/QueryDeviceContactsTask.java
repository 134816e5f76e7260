package com.talletia.sports.devices;

import com.talletia.sports.utils.TaskCallback;

class QueryDeviceContactsTask extends TaskCallback {
    final ContactsQueryHandler handler;

    QueryDeviceContactsTask(ContactsQueryHandler handler, String name) {
        super(name);
        this.handler = handler;
    }

    /**
     * Rebinds the adapter to the confirmed list and refreshes the empty or list view from it.
     */
    @Override
    public void onComplete(Object result) {
        Cs1061FrequentContactsActivity.getAdapter(handler.activity).setData(Cs1061FrequentContactsActivity.getContactsList(handler.activity));
        Cs1061FrequentContactsActivity.refreshView(handler.activity);
    }
}
