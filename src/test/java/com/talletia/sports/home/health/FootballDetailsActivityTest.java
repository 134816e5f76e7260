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
import com.talletia.sports.home.settings.user.source.db.SportsDatabase;
import com.talletia.sports.watch.source.db.entity.daily.SportRecord;
import com.talletia.sports.watch.source.db.entity.sports.FootballFieldGpsData;
import com.talletia.sports.watch.source.db.entity.sports.GpsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/** A football match opens with the heat map of where the player ran, drawn over the field. */
@RunWith(RobolectricTestRunner.class)
public class FootballDetailsActivityTest {


    @Test
    public void aMatchShowsItsHeatMap() throws Exception {
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("striker");
        WatchStandIn.plugIn()
                .sportRecord(LocalDateTime.now().minusHours(2), 76, 6000, 5400, 600, 7000, 150, 180)
                .connectFromApp();
        SportRecord match = SportsRecordActivityTest.offMain(
                () -> SportsDatabase.getInstance().sportRecordDao().getSportRecordData("striker")).get(0);
        // The stand-in hands over no tracks: the run and the field as the GPS sync stores them.
        List<GpsData> run = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            GpsData point = new GpsData("striker", "", match.mEpochSecond, i);
            point.mLatitude = 22.5400 + (i % 4) * 0.0002;
            point.mLongitude = 113.9500 + (i / 4) * 0.0003;
            run.add(point);
        }
        FootballFieldGpsData field = new FootballFieldGpsData("striker", "", match.mEpochSecond,
                22.5395, 113.9495, 22.5410, 113.9510);
        SportsRecordActivityTest.offMain(() -> {
            SportsDatabase.getInstance().sportRecordDao().saveGpsData(run);
            SportsDatabase.getInstance().sportRecordDao().saveFootballFieldGps(field);
            return null;
        });

        FootballListActivity list = Robolectric.buildActivity(FootballListActivity.class).setup().get();
        WatchStandIn.settle();
        ((ListView) list.findViewById(R.id.sport_record_list)).performItemClick(null, 0, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(FootballDetailsActivity.class.getName(), opened.getComponent().getClassName());

        FootballDetailsActivity detail = Robolectric.buildActivity(FootballDetailsActivity.class, opened)
                .setup().get();
        WatchStandIn.settle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.football_map_group).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.loading).getVisibility());
        assertNotNull(((ImageView) detail.findViewById(R.id.heatMapView)).getDrawable());
    }
}
