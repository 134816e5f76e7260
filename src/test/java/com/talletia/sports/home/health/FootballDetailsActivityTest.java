/*
 * Checks that a football match synced by WatchStandIn opens with its heat map. The test syncs a
 * twelve-point run and a field that encloses it. It opens the first entry in FootballListActivity
 * and checks that FootballDetailsActivity starts. That activity is then built from the started
 * intent and must show the map group with a drawn heat map and a hidden loading view.
 */
package com.talletia.sports.home.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;


import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;

/** A football match opens with the heat map of where the player ran, drawn over the field. */
@RunWith(RobolectricTestRunner.class)
public class FootballDetailsActivityTest {


    @Test
    public void aMatchShowsItsHeatMap() throws Exception {
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("striker");
        // Where the player ran (12 points), and the field.
        double[] run = new double[24];
        for (int i = 0; i < 12; i++) {
            // i % 4 steps the latitude by 0.0002 and i / 4 steps the longitude by 0.0003. This
            // lays out a 4 by 3 grid from 22.5400, 113.9500 to 22.5406, 113.9506.
            run[2 * i] = 22.5400 + (i % 4) * 0.0002;
            run[2 * i + 1] = 113.9500 + (i / 4) * 0.0003;
        }
        // The field's corners, 22.5395, 113.9495 and 22.5410, 113.9510, enclose every point of the
        // run.
        WatchStandIn.plugIn()
                .sportRecord(LocalDateTime.now().minusHours(2), 76, 6000, 5400, 600, 7000, 150, 180)
                .track(run)
                .field(22.5395, 113.9495, 22.5410, 113.9510)
                .connectFromApp();

        FootballListActivity list = Robolectric.buildActivity(FootballListActivity.class).setup().get();
        WatchStandIn.settle();
        ((ListView) list.findViewById(R.id.sport_record_list)).performItemClick(null, 0, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(FootballDetailsActivity.class.getName(), opened.getComponent().getClassName());

        // Building the detail screen from the started intent hands it whatever extras the list put
        // there.
        FootballDetailsActivity detail = Robolectric.buildActivity(FootballDetailsActivity.class, opened)
                .setup().get();
        WatchStandIn.settle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.football_map_group).getVisibility());
        // The loading view must be gone, so the heat map has finished and has not just started.
        assertEquals(View.GONE, detail.findViewById(R.id.loading).getVisibility());
        assertNotNull(((ImageView) detail.findViewById(R.id.heatMapView)).getDrawable());
    }
}
