package com.talletia.sports.devices;

import java.util.List;

/** The frequent contacts kept on the watch: the answer of the watch to a contacts request. */
public final class ContactHelper {
    private ContactHelper() {
    }

    public interface Callback {
        /** The contacts the watch holds now (TGContacts). */
        void onSuccess(List list);

        void onFail(String reason);
    }
}
