package com.talletia.sports.home.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.utils.TimeUtils;
import com.talletia.sports.widget.StepHistogramView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/** The step screen pages from the first day with data to today, both counted. */
@RunWith(RobolectricTestRunner.class)
public class StepActivityTest {


    @Test
    public void stepsFirstSyncedTodayGiveOnePageShowingThem() {
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("stepper");
        WatchStandIn.plugIn().steps(LocalDate.now(), 480, 15, 300, 420, 0, 800).connectFromApp();

        StepActivity activity = Robolectric.buildActivity(StepActivity.class).setup().get();
        WatchStandIn.settle();
        ViewPager days = activity.findViewById(R.id.pager);
        // Only today has data, so the first and the last day are the same day and the pager holds
        // exactly one page.
        assertEquals(1, days.getAdapter().getCount());
        assertEquals("1520", ((TextView) activity.findViewById(R.id.step_value)).getText().toString());
    }

    @Test
    public void aChartSwitchedFromDayToWeekSpreadsItsSevenDaysOverTheWidth() {
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("stepper");

        StepActivity activity = Robolectric.buildActivity(StepActivity.class).setup().get();
        WatchStandIn.settle();
        StepHistogramView chart = activity.findViewById(R.id.step_histogram_view);
        LocalDate today = LocalDate.now();
        // The week type is set after the screen is built, so this tests a switch away from the day
        // view rather than a chart opened as a week.
        chart.setDateAndType(today, ViewType.WEEK);
        WatchStandIn.settle();
        Map<String, Float> labels = labels(chart);
        // With ISO weeks, today.with(SUNDAY) is the Sunday on or after today's Monday, the last of
        // the seven days. Its label sitting in the right half shows the days spread across the
        // width. If that label is never drawn, get returns null and unboxing it throws before the
        // comparison.
        String sunday = today.with(DayOfWeek.SUNDAY).format(TimeUtils.DATE_FORMAT12);
        assertTrue(labels.toString(), labels.get(sunday) > chart.getWidth() / 2f);
    }

    /** Draws the chart, keeping the x of each text it draws. */
    public static Map<String, Float> labels(View chart) {
        Map<String, Float> labels = new HashMap<>();
        // The bitmap takes the chart's own size, so the chart must already be laid out: a zero
        // width or height makes createBitmap throw. Only this four-argument drawText overload is
        // caught, and a text drawn twice keeps its last x.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.put(text, x);
            }
        });
        return labels;
    }
}
