/*
 * Runs BloodOxygenActivity against readings that WatchStandIn syncs and checks what its pages
 * show. The month page must sum up three readings. The day chart is drawn on recording Canvas
 * subclasses to check where points and hour labels fall. A week chart switched to day view must
 * halve its bar width. chartsOfTwoReadings and collectCharts are shared by the chart tests, and
 * collectCharts is also used by HeartRateActivityTest.
 */
package com.talletia.sports.home.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.watch.operator.data.BloodOxygen;
import com.talletia.sports.widget.BloodOxygenView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The blood oxygen screen: the month page sums up the readings the watch synced. */
@RunWith(RobolectricTestRunner.class)
public class BloodOxygenActivityTest {

    @Test
    public void theMonthPageShowsTheRangeAverageAndCount() {
        // freshApp runs first so readings and the login from an earlier test do not leak into this
        // one.
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("breather");
        // Read the same way as the helper below: the first reading is at minute 480, then one
        // every 60 minutes. That gives 96, 98 and 99 at 08:00, 09:00 and 10:00.
        WatchStandIn.plugIn().bloodOxygen(LocalDate.now(), 480, 60, 96, 98, 99).connectFromApp();

        BloodOxygenActivity activity = Robolectric.buildActivity(BloodOxygenActivity.class).setup().get();
        WatchStandIn.settle();
        ((ViewGroup) activity.findViewById(R.id.segment_selector)).getChildAt(2).performClick();
        WatchStandIn.settle();
        View month = activity.mList.get(2).getView();
        // The range is the lowest and highest reading joined by a dash.
        assertEquals("96-99", text(month, R.id.oxygen_range));
        // (96 + 98 + 99) / 3 = 97.67, which the page shows as 97, so the fraction is dropped
        // rather than rounded.
        assertEquals("97", text(month, R.id.average_oxygen_value));
        assertEquals("3", text(month, R.id.measure_time_value));
    }

    @Test
    public void theDayChartDrawsEachReadingInItsOwnHour() {
        // 97% at 00:30 and 96% at 12:30.
        List<BloodOxygenView> charts = chartsOfTwoReadings(0);
        // Holds the x positions of the last chart that drew any point, since the page can contain
        // several BloodOxygenView charts.
        List<Float> points = new ArrayList<>();
        Map<String, Float> labels = new HashMap<>();
        for (BloodOxygenView chart : charts) {
            List<Float> drawn = new ArrayList<>();
            // This Canvas records instead of painting: drawPoint keeps each point's x, and
            // drawText maps each label to its x.
            chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawPoint(float x, float y, Paint paint) {
                    drawn.add(x);
                }

                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    labels.put(text, x);
                }
            });
            // A chart that drew no points leaves the previous result in place, so an empty chart
            // cannot wipe it out.
            if (!drawn.isEmpty()) {
                points = drawn;
            }
        }
        assertEquals(2, points.size());
        // Sorting by x puts the leftmost point first, which the checks below take to be the 00:30
        // reading.
        points.sort(null);
        // Each point must lie at or right of its hour's label x, so a reading drawn in the
        // previous hour fails.
        assertTrue("00:30 is drawn from 00:00 on", points.get(0) >= labels.get("00:00"));
        assertTrue("12:30 is drawn from 12:00 on", points.get(1) >= labels.get("12:00"));
    }

    @Test
    public void aWeekChartSwitchedToADayDrawsDayWideBars() {
        List<BloodOxygenView> charts = chartsOfTwoReadings(1);
        for (BloodOxygenView chart : charts) {
            // A width of 0 means this chart drew no bar, so the loop moves on to the next chart.
            float weekWidth = barWidth(chart);
            if (weekWidth > 0) {
                // Week bars are twice as wide as day bars.
                chart.setViewType(ViewType.DAY, LocalDate.now().toEpochDay());
                // currentTimeMillis / 1000 gives epoch seconds, the unit this BloodOxygen
                // constructor is given here.
                chart.setDailyData(new ArrayList<>(Arrays.asList(new BloodOxygen(System.currentTimeMillis() / 1000, 97, 0))));
                WatchStandIn.settle();
                // Halving the week width must give the day width to within 0.01 pixels.
                assertEquals(weekWidth / 2, barWidth(chart), 0.01f);
                return;
            }
        }
        fail("no week chart drew a bar");
    }

    /** The stroke width of the last bar the chart draws, 0 if it draws none. */
    private static float barWidth(BloodOxygenView chart) {
        // A one-element array lets the anonymous Canvas write the result, since a captured local
        // must be effectively final.
        float[] width = {0};
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                // Lines and points both overwrite the width, so the result is the stroke of
                // whichever bar was drawn last.
                width[0] = paint.getStrokeWidth();
            }

            @Override
            public void drawPoint(float x, float y, Paint paint) {
                width[0] = paint.getStrokeWidth();
            }
        });
        return width[0];
    }

    /** The charts of the page (0 day, 1 week) of a screen whose watch measured 97% at 00:30 and 96% at 12:30. */
    private static List<BloodOxygenView> chartsOfTwoReadings(int page) {
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("breather");
        // One reading every 720 minutes from minute 30 gives 00:30 and 12:30, with 97 and 96.
        WatchStandIn.plugIn().bloodOxygen(LocalDate.now(), 30, 720, 97, 96).connectFromApp();
        BloodOxygenActivity activity = Robolectric.buildActivity(BloodOxygenActivity.class).setup().get();
        WatchStandIn.settle();
        List<BloodOxygenView> charts = new ArrayList<>();
        // Page 0 is the day page and page 1 the week page. Its fragment view must already exist,
        // which settle before this line is relied on to bring about.
        collectCharts(activity.mList.get(page).getView(), BloodOxygenView.class, charts);
        return charts;
    }

    /** Every view of this type in the tree. */
    static <T extends View> void collectCharts(View view, Class<T> type, List<T> charts) {
        // A matching view is taken and not searched further, so a chart nested inside another
        // chart is not collected.
        if (type.isInstance(view)) {
            charts.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectCharts(((ViewGroup) view).getChildAt(i), type, charts);
            }
        }
    }

    /**
     * Throws if the id is missing from the page or is not a TextView, which fails the test at that
     * lookup.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
