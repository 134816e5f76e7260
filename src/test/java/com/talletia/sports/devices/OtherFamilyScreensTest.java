package com.talletia.sports.devices;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * The workout and frequent-contact screens are the third watch family's: this watch's protocol has
 * no such commands, so with it connected they show empty lists; without a watch, adding a contact
 * asks to connect one.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherFamilyScreensTest {

    @Test
    public void workoutsOfAWatchWithoutWorkoutCommandsStayEmpty() {
        WatchStandIn.plugIn().connectFromApp();
        SportTypeActivity screen = Robolectric.buildActivity(SportTypeActivity.class).setup().get();
        WatchStandIn.settle();

        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.selected_sport_list)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.available_sport_list)).getAdapter().getItemCount());
    }

    @Test
    public void contactsNeedAConnectedWatch() {
        FrequentContactsActivity screen = Robolectric.buildActivity(FrequentContactsActivity.class).setup().get();
        WatchStandIn.settle();

        assertEquals(screen.getString(R.string.contact_number, 0),
                ((TextView) screen.findViewById(R.id.number_text)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.contact_content_layout).getVisibility());

        screen.findViewById(R.id.add_container).performClick();
        assertEquals(screen.getString(R.string.contact_device_unconnect), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.finish_button).getVisibility());
    }
}
