/*
 * Receives the watch's reply to the contacts query made by the frequent-contacts screen. On
 * success it clears the activity's confirmed list in place and refills it with the returned
 * contacts, leaving it empty when the reply is null. It then schedules QueryDeviceContactsTask
 * through TaskRunner to rebind the adapter and refresh the view. On failure it only schedules the
 * add control to be disabled.
 */
package com.talletia.sports.devices;

import android.util.Log;

import com.yc.nadalsdk.bean.ContactsInfo;
import com.yc.nadalsdk.listener.ContactsQueryListener;

import com.talletia.sports.utils.TaskCallback;
import com.talletia.sports.utils.TaskRunner;

import java.util.List;

class ContactsQueryHandler implements ContactsQueryListener {
    /**
     * Read by QueryDeviceContactsTask through handler.activity, so the task needs no reference of
     * its own.
     */
    final Cs1061FrequentContactsActivity activity;

    ContactsQueryHandler(Cs1061FrequentContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(int returnCode) {
        // A failure leaves the confirmed list empty and disables adding.
        Log.d("Cs1061FrequentContactsActivity", "onFail: ");
        TaskRunner.execute(new TaskCallback("queryDeviceContactsInfo") {
            @Override
            public void onComplete(Object result) {
                Cs1061FrequentContactsActivity.disableAdding(activity);
            }
        });
    }

    @Override
    public void onSuccess(List<ContactsInfo> returnObject) {
        Log.d("Cs1061FrequentContactsActivity", "onSuccess: " + returnObject);
        // The list is cleared before the null check, so a null reply ends with an empty confirmed
        // list.
        Cs1061FrequentContactsActivity.getContactsList(activity).clear();
        if (returnObject != null) {
            Cs1061FrequentContactsActivity.getContactsList(activity).addAll(returnObject);
        }
        TaskRunner.execute(new QueryDeviceContactsTask(this, "queryDeviceContactsInfo"));
    }
}
