package com.talletia.sports.home.health;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;


import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.settings.user.source.db.SportsDatabase;
import com.talletia.sports.watch.source.db.entity.daily.StressData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;

/** The stress screen: today's page scores the day's samples and shares them out by band. */
@RunWith(RobolectricTestRunner.class)
public class StressActivityTest {


    @Test
    public void todaysPageShowsTheAverageAndTheBands() throws Exception {
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("calm-user");
        LocalDate today = LocalDate.now();
        long nine = today.atTime(9, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        StressData day = new StressData("calm-user", "", today.toEpochDay());
        int[] samples = {85, 65, 40, 20};
        for (int i = 0; i < samples.length; i++) {
            day.addItemRecord(new StressData.ItemData(nine + i * 3600L, samples[i]));
        }
        day.mDailyMaxStress = 85;
        day.mDailyMinStress = 20;
        day.mDailyStressCount = samples.length;
        SportsRecordActivityTest.offMain(() -> {
            SportsDatabase.getInstance().stressDao().saveDataDay(day);
            return null;
        });

        StressActivity activity = Robolectric.buildActivity(StressActivity.class).setup().get();
        WatchStandIn.settle();
        assertEquals("52", text(activity, R.id.score_text));
        assertEquals(activity.getString(R.string.stress_level_normal), text(activity, R.id.level_text));
        assertEquals("25%", text(activity, R.id.high_percent_text));
        assertEquals("25%", text(activity, R.id.relaxed_percent_text));
    }

    private static String text(StressActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
