package com.talletia.sports.home.sport;

import static com.talletia.sports.home.UserFragmentTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.home.health.step.SportRecordActivity;
import com.talletia.sports.watch.operator.data.SportsRecordData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;

/**
 * The sport tab as a host would add it (a fragment of a plain FragmentActivity; the app's main
 * screen has no sport tab): a workout synced from the watch is listed and opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSportFragmentTest {

    @Test
    public void aSyncedWorkoutOpensItsDetail() {
        WatchStandIn watch = WatchStandIn.plugIn()
                .sportRecord(LocalDateTime.now().minusHours(2), 0x30, 3000, 1800, 150, 2400, 130, 160);
        FragmentActivity host = showTab(watch, "13700006666");

        ListView records = host.findViewById(R.id.sport_type_list);
        assertEquals(1, records.getAdapter().getCount());
        records.performItemClick(null, 0, 0);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(SportRecordActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0x30, ((SportsRecordData) opened.getSerializableExtra("sports_record")).getSportType());
    }

    @Test
    public void aWorkoutOfNoTimeIsListed() {
        WatchStandIn watch = WatchStandIn.plugIn()
                .sportRecord(LocalDateTime.now().minusHours(2), 0x30, 0, 0, 0, 0, 0, 0);
        FragmentActivity host = showTab(watch, "13700006667");

        assertEquals(1, ((ListView) host.findViewById(R.id.sport_type_list)).getAdapter().getCount());
    }

    /** Signs the user in, connects the watch and adds the sport tab to a plain host. */
    private static FragmentActivity showTab(WatchStandIn watch, String user) {
        signIn(user);
        watch.connectFromApp();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HomeSportFragment()).commitNow();
        WatchStandIn.settle();
        return host;
    }
}
