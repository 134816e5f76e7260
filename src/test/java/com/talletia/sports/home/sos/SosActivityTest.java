/*
 * Picks an SOS contact from a stubbed address book and checks that it reaches both the watch and
 * the SOS screen. It then checks that deleting the contact without a connected watch leaves it in
 * place. addressBook installs the contacts provider, and SosActivity launches the contact picker.
 * The picked row finishes the picker and sets the watch's list, and pausing and resuming
 * SosActivity shows the result. The controller, not just the activity, is kept so the lifecycle
 * can be driven again.
 */
package com.talletia.sports.home.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talletia.host.PhoneContacts;
import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.home.contact.ContactActivity;
import com.yc.nadalsdk.ble.open.WatchDevice;
import com.yc.nadalsdk.bean.SosCallInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SosActivityTest {

    /** The phone's address book: two contacts, one with two numbers. */
    public static void addressBook() {
        // The provider is registered under ContactsContract.AUTHORITY, so the app's contact
        // queries reach it.
        PhoneContacts book = Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        book.add("Anna Keller", "+41 22 555 01 01");
        book.add("Bruno Weiss", "+41 22 555 02 02");
        // A second number under the same name adds a third row, so the picker lists one row per
        // number.
        book.add("Bruno Weiss", "+41 79 555 02 02");
    }

    @Test
    public void aContactPickedFromTheAddressBookBecomesTheWatchsSosContact() {
        // The permission is granted before any screen is built, so the picker is able to read the
        // contacts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        addressBook();
        ActivityController<SosActivity> sos = Robolectric.buildActivity(SosActivity.class).setup();
        assertEquals(View.VISIBLE, sos.get().findViewById(R.id.empty_contact_layout).getVisibility());

        sos.get().findViewById(R.id.add_contact).performClick();
        Intent picker = shadowOf(sos.get()).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), picker.getComponent().getClassName());
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class, picker).setup().get();
        WatchStandIn.settle();
        RecyclerView list = contacts.findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        // A RecyclerView creates its child rows only when laid out; without this measure and
        // layout, getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Child 2 is the second number of Bruno Weiss, so the checks below prove that the chosen
        // number, not just the name, is sent.
        list.getChildAt(2).performClick();
        WatchStandIn.settle();
        assertTrue(contacts.isFinishing());
        List<SosCallInfo> onWatch = WatchDevice.getInstance().sosContacts;
        assertEquals(1, onWatch.size());
        assertEquals("Bruno Weiss", onWatch.get(0).getName());
        assertEquals("+41 79 555 02 02", onWatch.get(0).getPhone());

        // Pausing and resuming gives the SOS screen a resume pass after the picker has finished.
        sos.pause().resume();
        assertEquals(View.VISIBLE, sos.get().findViewById(R.id.sos_contact_layout).getVisibility());
        assertEquals("Bruno Weiss", ((TextView) sos.get().findViewById(R.id.contact_name)).getText().toString());
        // The initial shown is the first letter of the name.
        assertEquals("B", ((TextView) sos.get().findViewById(R.id.contact_initial)).getText().toString());

        // Deleting it needs the watch: without one the contact stays.
        sos.get().findViewById(R.id.sos_contact_layout).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WatchStandIn.settle();
        // No watch was plugged in during this test, so the list on WatchDevice keeps its one
        // entry.
        assertEquals(1, WatchDevice.getInstance().sosContacts.size());
        assertEquals(View.VISIBLE, sos.get().findViewById(R.id.sos_contact_layout).getVisibility());
    }
}
