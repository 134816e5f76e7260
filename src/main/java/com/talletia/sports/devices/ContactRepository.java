package com.talletia.sports.devices;

import androidx.lifecycle.MutableLiveData;

import com.talletia.sports.home.contact.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the contacts chosen in the contact picker (home.contact.ContactActivity, which puts them
 * in through the sink) to the frequent-contacts screens, which observe the list.
 */
public final class ContactRepository {
    private static final ContactRepository INSTANCE = new ContactRepository();

    private final MutableLiveData<List<ContactInfo>> contacts = new MutableLiveData<>();

    /** The picker's side of the repository. */
    public final Sink sink = new Sink();

    private ContactRepository() {
    }

    public static ContactRepository getInstance() {
        return INSTANCE;
    }

    public MutableLiveData<List<ContactInfo>> getContactInfoLiveData() {
        return contacts;
    }

    public MutableLiveData<List<ContactInfo>> getContactInfoListLiveData() {
        return contacts;
    }

    public final class Sink {
        public void setSelectedContacts(List<ContactInfo> selected) {
            contacts.setValue(new ArrayList<>(selected));
        }
    }
}
