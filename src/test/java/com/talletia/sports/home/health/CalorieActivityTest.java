/*
 * Exercises CalorieActivity in four ways. A calorie row is written straight into the database and
 * must appear as today's total. A new calorie goal set through the dialog must reach the watch
 * along with a fresh step goal. calorieChart is used to check the histogram's week axis and the
 * day a tapped bar reports. The database write is done off the main thread through
 * SportsRecordActivityTest.offMain.
 */
package com.talletia.sports.home.health;

import static com.talletia.sports.home.UserFragmentTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;


import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.health.calorie.CalorieActivity;
import com.talletia.sports.home.settings.user.source.db.SportsDatabase;
import com.talletia.sports.watch.operator.data.CalorieDataSource;
import com.talletia.sports.watch.operator.data.ChartEntry;
import com.talletia.sports.watch.source.db.entity.daily.CalorieData;
import com.talletia.sports.widget.histogram.CalorieHistogramView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The calorie screen: today's page adds up the day's calories from the calorie table. */
@RunWith(RobolectricTestRunner.class)
public class CalorieActivityTest {


    @Test
    public void todaysPageShowsTheDaysCalories() throws Exception {
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("burner");
        // A day row for user "burner" on today's epoch day, so it matches the login above.
        CalorieData day = new CalorieData("burner", "", LocalDate.now().toEpochDay());
        // The three item values add up to 120 + 80 + 250 = 450, the daily total set next.
        day.addCalorieItem(Arrays.asList(new CalorieDataSource.CalorieItem(8, 120),
                new CalorieDataSource.CalorieItem(9, 80), new CalorieDataSource.CalorieItem(18, 250)));
        day.setDailyCalorie(450);
        SportsRecordActivityTest.offMain(() -> {
            SportsDatabase.getInstance().calorieDao().insert(day);
            return null;
        });

        CalorieActivity activity = Robolectric.buildActivity(CalorieActivity.class).setup().get();
        WatchStandIn.settle();
        // The total is shown with one decimal, so 450 reads "450.0".
        assertEquals("450.0", ((TextView) activity.findViewById(R.id.calorie_value)).getText().toString());
    }

    @Test
    public void newCalorieGoalGoesToTheWatchWithTheStepGoal() {
        // The watch is plugged in before the sign-in, and the app connects only after it.
        WatchStandIn watch = WatchStandIn.plugIn();
        signIn("13700005555");
        watch.connectFromApp();

        CalorieActivity activity = Robolectric.buildActivity(CalorieActivity.class).setup().get();
        WatchStandIn.settle();
        // Counts the step-goal commands sent while the screen opened, so the later check measures
        // only what the new goal adds.
        long stepGoalsSent = watch.commands().stream().filter(c -> c.startsWith("030300")).count();
        activity.findViewById(R.id.target_layout).performClick();
        // Clicking the target row opens an AlertDialog whose et_target field takes the new goal.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_target)).setText("600");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WatchStandIn.settle();

        assertEquals("600", ((TextView) activity.findViewById(R.id.target_value)).getText().toString());
        // The step goal goes again with the new calorie goal.
        assertEquals(stepGoalsSent + 1, watch.commands().stream().filter(c -> c.startsWith("030300")).count());
        // The last command for each of the two prefixes is compared with a fixed frame.
        assertEquals("030300401F0000", watch.lastCommand("030300"));
        assertEquals("03030158020000", watch.lastCommand("030301"));
    }

    @Test
    public void aDayChartSwitchedToAWeekSpreadsItsSevenDaysOverTheWidth() {
        CalorieHistogramView chart = calorieChart();
        // Monday 8 to Sunday 14 January 2024.
        chart.setDateRange(LocalDate.of(2024, 1, 8), ViewType.WEEK);
        WatchStandIn.settle();
        Map<String, Float> labels = StepActivityTest.labels(chart);
        // The last day's label must sit past the middle of the width, so the seven days are not
        // packed into the left part.
        assertTrue(labels.toString(), labels.get("14") > chart.getWidth() / 2f);
    }

    @Test
    public void aBarTappedInAWeekSetFromMidweekShowsItsOwnDay() {
        CalorieHistogramView chart = calorieChart();
        // Wednesday 10 January 2024: position 1 is that week's Monday, the 8th, as on the axis.
        chart.setDateRange(LocalDate.of(2024, 1, 10), ViewType.WEEK);
        chart.setData(Arrays.asList(new ChartEntry(1, 100)));
        WatchStandIn.settle();
        List<RectF> bars = new ArrayList<>();
        // The recording Canvas keeps each drawRect as a RectF, so the bar's centre can be touched.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                bars.add(new RectF(left, top, right, bottom));
            }
        });
        // An ACTION_DOWN at the centre of the first drawn rect, with down and event times of 0 and
        // no meta state.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bars.get(0).centerX(), bars.get(0).centerY(), 0));
        assertEquals("Jan/8", ((TextView) chart.findViewById(R.id.date_text)).getText().toString());
    }

    /** The chart of a fresh calorie screen, laid out. */
    private static CalorieHistogramView calorieChart() {
        // Each call resets the app and logs in again, so the two chart tests start from the same
        // empty state.
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("burner");
        CalorieActivity activity = Robolectric.buildActivity(CalorieActivity.class).setup().get();
        WatchStandIn.settle();
        return activity.findViewById(R.id.calorie_chart);
    }
}
