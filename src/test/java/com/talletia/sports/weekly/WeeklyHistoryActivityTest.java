package com.talletia.sports.weekly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;


import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.health.StepActivityTest;
import com.talletia.sports.home.health.ViewType;
import com.talletia.sports.widget.histogram.WeeklyHistogramView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Map;

/** The weekly history lists the weeks with steps; a week opens its report. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyHistoryActivityTest {


    @Test
    public void thisWeeksStepsOpenInItsReport() {
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("walker");
        // The step values after the first two arguments sum to 300+420+0+800 = 1520, the total the
        // report shows.
        WatchStandIn.plugIn().steps(LocalDate.now(), 480, 15, 300, 420, 0, 800).connectFromApp();

        WeeklyHistoryActivity history = Robolectric.buildActivity(WeeklyHistoryActivity.class).setup().get();
        WatchStandIn.settle();
        ListView weeks = history.findViewById(R.id.weekly_list);
        // There are two rows for the single week with steps. Row 1 is the one clicked below, and
        // the report it opens holds this week's total.
        assertEquals(2, weeks.getAdapter().getCount());
        // The listener receives position 1 and id 1 with no row view.
        weeks.performItemClick(null, 1, 1);
        Intent opened = shadowOf(history).getNextStartedActivity();
        assertEquals(WeeklyReportActivity.class.getName(), opened.getComponent().getClassName());

        WeeklyReportActivity report = Robolectric.buildActivity(WeeklyReportActivity.class, opened).setup().get();
        WatchStandIn.settle();
        // 1520 is shown grouped as "1,520", with the unit string directly after it and no space
        // between.
        assertEquals("1,520" + report.getString(R.string.unit_steps),
                ((TextView) report.findViewById(R.id.total_steps)).getText().toString());
    }

    @Test
    public void aWeekChartSwitchedToAMonthKeepsItsLastDayOnTheChart() {
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("walker");
        WatchStandIn.plugIn().steps(LocalDate.now(), 480, 15, 300, 420, 0, 800).connectFromApp();

        WeeklyHistoryActivity history = Robolectric.buildActivity(WeeklyHistoryActivity.class).setup().get();
        WatchStandIn.settle();
        ((ListView) history.findViewById(R.id.weekly_list)).performItemClick(null, 1, 1);
        WeeklyReportActivity report = Robolectric.buildActivity(WeeklyReportActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        WatchStandIn.settle();
        WeeklyHistogramView chart = report.findViewById(R.id.step_chart);
        // January 2024 has 31 days, labelled 1, 11, 21 and 31.
        chart.setDateAndType(LocalDate.of(2024, 1, 1), ViewType.MONTH);
        WatchStandIn.settle();
        Map<String, Float> labels = StepActivityTest.labels(chart);
        // The map's text is the failure message. The value of the "31" label must be below the
        // chart's width, so the last day is drawn within the chart.
        assertTrue(labels.toString(), labels.get("31") < chart.getWidth());
    }
}
