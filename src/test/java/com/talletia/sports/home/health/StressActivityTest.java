/*
 * Checks the stress screen against two days saved straight into the database. On the day page it
 * checks the score, the level and the band shares, and the rectangle of the first band. After the
 * week tab is tapped, it checks the week page's score. saveDay builds one day's record from hourly
 * samples and computes its summary fields from them, and text reads a TextView by id. The user
 * signed in matches the user stored on each record.
 */
package com.talletia.sports.home.health;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;


import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.settings.user.source.db.SportsDatabase;
import com.talletia.sports.watch.source.db.entity.daily.StressData;
import com.talletia.sports.widget.SimpleHistogramView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;

/**
 * The stress screen: today's page scores the day's samples and shares them out by band; the week's
 * page scores the week's average.
 */
@RunWith(RobolectricTestRunner.class)
public class StressActivityTest {


    @Test
    public void theDayAndWeekPagesShowTheAverageAndTheBands() throws Exception {
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("calm-user");
        LocalDate today = LocalDate.now();
        // These samples sum to 210, and 210 / 4 = 52.5 is cut to 52 by integer division, the score
        // checked below. One of the four samples falls in the high band and one in the relaxed
        // band, hence 25% each.
        saveDay(today, 85, 65, 40, 20);
        // Another day of this week, averaging 50 (its range's middle is 60).
        saveDay(today.getDayOfWeek() == DayOfWeek.MONDAY ? today.plusDays(1) : today.with(DayOfWeek.MONDAY), 30, 30, 90);

        StressActivity activity = Robolectric.buildActivity(StressActivity.class).setup().get();
        WatchStandIn.settle();
        assertEquals("52", text(activity, R.id.score_text));
        assertEquals(activity.getString(R.string.stress_level_normal), text(activity, R.id.level_text));
        assertEquals("25%", text(activity, R.id.high_percent_text));
        assertEquals("25%", text(activity, R.id.relaxed_percent_text));
        // The bands' bar is drawn in its own coordinates, whatever its place in the screen.
        SimpleHistogramView bands = activity.findViewById(R.id.histogram_view);
        // A quarter of the width matches one sample of four in the first band.
        assertEquals(new Rect(0, 0, bands.getWidth() / 4, bands.getHeight()), bands.getBlockList().get(0).getRect());

        activity.findViewById(R.id.tab_week).performClick();
        WatchStandIn.settle();
        ViewPager pages = activity.findViewById(R.id.view_pager);
        // The week page is the pager's item 1. Its score is the mean of the two days' averages:
        // (52 + 50) / 2 = 51.
        View week = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView();
        assertEquals("51", ((TextView) week.findViewById(R.id.score_text)).getText().toString());
    }

    private static void saveDay(LocalDate date, int... samples) throws Exception {
        // Samples are stamped one hour apart from 9:00 local time, so at most 15 of them fit
        // within the same day.
        long nine = date.atTime(9, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        StressData day = new StressData("calm-user", "", date.toEpochDay());
        for (int i = 0; i < samples.length; i++) {
            day.addItemRecord(new StressData.ItemData(nine + i * 3600L, samples[i]));
        }
        // The summary fields are filled here from the samples. An empty sample list makes getAsInt
        // throw.
        day.mDailyMaxStress = Arrays.stream(samples).max().getAsInt();
        day.mDailyMinStress = Arrays.stream(samples).min().getAsInt();
        // Integer division truncates: 85, 65, 40 and 20 give 52, not 52.5.
        day.mDailyAverageStress = Arrays.stream(samples).sum() / samples.length;
        day.mDailyStressCount = samples.length;
        // The save runs through the helper in SportsRecordActivityTest. That helper takes a lambda
        // that returns a value, hence the return null.
        SportsRecordActivityTest.offMain(() -> {
            SportsDatabase.getInstance().stressDao().saveDataDay(day);
            return null;
        });
    }

    private static String text(StressActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
