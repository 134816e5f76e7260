/*
 * Opens the time-zone list, filters it through the search field in the action bar and taps a
 * match, checking that the activity answers RESULT_OK with the chosen city's TimezoneData under
 * tz_info.
 */
package com.talletia.sports.home.worldclock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.utils.net.entity.TimezoneData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeZoneListActivityTest {

    @Test
    public void searchingACityAndTappingItReturnsItsTimeZone() {
        TimeZoneListActivity activity = Robolectric.buildActivity(TimeZoneListActivity.class).setup().get();
        WatchStandIn.settle();
        RecyclerView list = activity.findViewById(R.id.time_zone_list);
        // Twelve entries before any search.
        assertEquals(12, list.getAdapter().getItemCount());

        EditText search = activity.getActionBar().getCustomView().findViewById(R.id.search_edit);
        // Typed in lower case first, then capitalised: the list follows the shown text.
        search.setText("new");
        WatchStandIn.settle();
        search.setText("New");
        WatchStandIn.settle();
        // Two entries match New.
        assertEquals(2, list.getAdapter().getItemCount());

        // Measure and a 1000 by 1000 layout make the RecyclerView create its child views; without
        // them getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // The second row is expected to be New York, with offset −5.
        list.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        TimezoneData chosen = (TimezoneData) shadowOf(activity).getResultIntent().getSerializableExtra("tz_info");
        assertEquals("New York", chosen.getCity());
        assertEquals(-5f, chosen.getTzValue(), 0f);
    }
}
