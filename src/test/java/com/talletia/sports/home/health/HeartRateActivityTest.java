/*
 * Runs HeartRateActivity with and without synced rates. With three readings, today's page must
 * show the range, the average, the highest and the lowest. With none, every HeartRateView on the
 * day page must draw the no-data string, which a recording Canvas collects. The chart search
 * reuses collectCharts from BloodOxygenActivityTest.
 */
package com.talletia.sports.home.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;


import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.widget.HeartRateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The heart rate screen: today's page shows the range, average, highest and lowest rate synced. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateActivityTest {


    @Test
    public void todaysPageShowsTheSyncedHeartRates() {
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("heart-user");
        // The readings are 62, 75 and 91.
        WatchStandIn.plugIn().heartRates(LocalDate.now(), 480, 10, 62, 75, 91).connectFromApp();

        HeartRateActivity activity = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
        WatchStandIn.settle();
        assertEquals("62-91", text(activity, R.id.heart_rate_range));
        // (62 + 75 + 91) / 3 = 228 / 3 = 76 exactly, so this value does not depend on rounding.
        assertEquals("76", text(activity, R.id.average_rate_value));
        assertEquals("91", text(activity, R.id.highest_rate_value));
        assertEquals("62", text(activity, R.id.lowest_rate_value));
    }

    @Test
    public void aDayWithoutRatesShowsTheNoDataText() {
        // No watch is plugged in, so the day has no readings at all.
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("heart-user");

        HeartRateActivity activity = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
        WatchStandIn.settle();
        List<HeartRateView> charts = new ArrayList<>();
        // mList page 0 is the day page; every HeartRateView under its view is collected.
        BloodOxygenActivityTest.collectCharts(activity.mList.get(0).getView(), HeartRateView.class, charts);
        // Without this check an empty list would let the loop pass without testing anything.
        assertTrue(charts.size() > 0);
        for (HeartRateView chart : charts) {
            List<String> texts = new ArrayList<>();
            chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    texts.add(text);
                }
            });
            // The no-data message is drawn by the chart itself as canvas text, not shown in a
            // TextView.
            assertTrue(texts.toString(), texts.contains(activity.getString(R.string.nubia_detail_not_have_rate_data)));
        }
    }

    private static String text(HeartRateActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
