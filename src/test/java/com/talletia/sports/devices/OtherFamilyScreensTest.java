/*
 * Each test opens one of these screens with a connected watch and a filled address book. It goes
 * through the workout lists or the contact picker with real clicks, then reads what the command
 * builder or WatchDevice holds. pick and row are the shared steps. row lays a RecyclerView out
 * before looking up a position. pick checks that the screen started ContactActivity, builds the
 * picker from that intent and taps one row.
 */
package com.talletia.sports.devices;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talbeto.sdk.TGClient;
import com.talbeto.sdk.TGCommandBuilder;
import com.talbeto.sdk.bean.TGContacts;
import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.home.contact.ContactActivity;
import com.talletia.sports.home.sos.SosActivityTest;
import com.yc.nadalsdk.ble.open.WatchDevice;
import com.yc.nadalsdk.bean.ContactsInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The workout and frequent-contact screens of the other watch families: they talk to the watch
 * through the family's SDK (stand-ins TGCommandBuilder and WatchDevice keep what the
 * watch keeps); contacts come from the phone's address book through the contact picker.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherFamilyScreensTest {
    /**
     * The connected TGClient's command builder. Tests change and read its public lists
     * (supportedWorkouts, shownWorkouts, contacts) directly.
     */
    private TGCommandBuilder watch;

    @Before
    public void connectWatch() {
        // Runs before each test. It connects a watch, keeps its command builder, grants
        // READ_CONTACTS and sets up the address book through SosActivityTest.addressBook.
        WatchStandIn.plugIn().connectFromApp();
        watch = TGClient.getInstance().getCommandBuilder();
        // Without READ_CONTACTS the picker could not query the phone's contacts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        SosActivityTest.addressBook();
    }

    @Test
    public void addingAWorkoutShowsItOnTheWatch() {
        // Narrows the supported set to 0x30, 0x34 and 0x36, with 0x30 already shown, so the
        // available list holds the other two.
        watch.supportedWorkouts.retainAll(Arrays.asList(0x30, 0x34, 0x36));
        watch.shownWorkouts.add(0x30);
        SportTypeActivity screen = Robolectric.buildActivity(SportTypeActivity.class).setup().get();
        WatchStandIn.settle();
        RecyclerView available = screen.findViewById(R.id.available_sport_list);
        assertEquals(2, available.getAdapter().getItemCount());

        // Tapping available row 1 appends its workout after 0x30 on the watch, giving 0x30, 0x36.
        // The selected list grows to two, with it as the second card.
        row(available, 1).performClick();
        WatchStandIn.settle();
        assertEquals(Arrays.asList(0x30, 0x36), watch.shownWorkouts);
        RecyclerView selected = screen.findViewById(R.id.selected_sport_list);
        assertEquals(2, selected.getAdapter().getItemCount());
        assertEquals(screen.getString(R.string.sport_type_swimming),
                ((TextView) row(selected, 1).findViewById(R.id.card_name)).getText().toString());
    }

    @Test
    public void aContactPickedFromTheAddressBookGoesToTheWatch() {
        FrequentContactsActivity screen = Robolectric.buildActivity(FrequentContactsActivity.class).setup().get();
        WatchStandIn.settle();
        // With no contacts on the watch yet, the empty view is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view).getVisibility());

        screen.findViewById(R.id.add_container).performClick();
        // Row 2 is the only contact picked. Confirming returns it to the screen, and the finish
        // button sends it.
        ContactActivity picker = pick(shadowOf(screen).getNextStartedActivity(), 2);
        picker.findViewById(R.id.confirm_button).performClick();
        WatchStandIn.settle();
        screen.findViewById(R.id.finish_button).performClick();
        WatchStandIn.settle();

        // The builder must hold exactly one contact, carrying the name and number from address
        // book row 2.
        List<TGContacts> onWatch = watch.contacts;
        assertEquals(1, onWatch.size());
        assertEquals("Bruno Weiss", onWatch.get(0).getName());
        assertEquals("+41 79 555 02 02", onWatch.get(0).getPhoneNum());
        // After sending, the content layout shows and the finish button is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.contact_content_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.finish_button).getVisibility());
    }

    @Test
    public void contactsPickedOnTheSecondFamilysScreenGoToItsWatch() {
        Cs1061FrequentContactsActivity screen = Robolectric.buildActivity(Cs1061FrequentContactsActivity.class).setup().get();
        WatchStandIn.settle();

        screen.findViewById(R.id.add_layout).performClick();
        // pick taps row 0 and the next line taps row 1, so two contacts are confirmed, in row
        // order.
        ContactActivity picker = pick(shadowOf(screen).getNextStartedActivity(), 0);
        row(picker.findViewById(R.id.recycler_view), 1).performClick();
        picker.findViewById(R.id.confirm_button).performClick();
        WatchStandIn.settle();
        screen.findViewById(R.id.finish_button).performClick();
        WatchStandIn.settle();

        // WatchDevice keeps that order: index 0 comes from row 0 and index 1 from row 1. The
        // screen's own list shows both.
        List<ContactsInfo> onWatch = WatchDevice.getInstance().contacts;
        assertEquals(2, onWatch.size());
        assertEquals("+41 22 555 01 01", onWatch.get(0).getPhone());
        assertEquals("Bruno Weiss", onWatch.get(1).getName());
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rv_contacts)).getAdapter().getItemCount());
    }

    /** Opens the contact picker the screen started and taps one of its rows. */
    private static ContactActivity pick(Intent started, int row) {
        // The screen must have started ContactActivity. Its intent is reused so the picker sees
        // what the screen put in it.
        assertEquals(ContactActivity.class.getName(), started.getComponent().getClassName());
        ContactActivity picker = Robolectric.buildActivity(ContactActivity.class, started).setup().get();
        WatchStandIn.settle();
        row(picker.findViewById(R.id.recycler_view), row).performClick();
        return picker;
    }

    private static View row(RecyclerView list, int position) {
        // measure(0, 0) passes an UNSPECIFIED spec. The 1000x2000 layout that follows makes the
        // layout manager create views for the rows that fit, and findViewByPosition returns null
        // for any position left out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }
}
