package com.talletia.sports.home.health;

import static com.talletia.sports.home.UserFragmentTest.signIn;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;


import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.health.calorie.CalorieActivity;
import com.talletia.sports.home.settings.user.source.db.SportsDatabase;
import com.talletia.sports.watch.operator.data.CalorieDataSource;
import com.talletia.sports.watch.source.db.entity.daily.CalorieData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;

/** The calorie screen: today's page adds up the day's calories from the calorie table. */
@RunWith(RobolectricTestRunner.class)
public class CalorieActivityTest {


    @Test
    public void todaysPageShowsTheDaysCalories() throws Exception {
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("burner");
        CalorieData day = new CalorieData("burner", "", LocalDate.now().toEpochDay());
        day.addCalorieItem(Arrays.asList(new CalorieDataSource.CalorieItem(8, 120),
                new CalorieDataSource.CalorieItem(9, 80), new CalorieDataSource.CalorieItem(18, 250)));
        day.setDailyCalorie(450);
        SportsRecordActivityTest.offMain(() -> {
            SportsDatabase.getInstance().calorieDao().insert(day);
            return null;
        });

        CalorieActivity activity = Robolectric.buildActivity(CalorieActivity.class).setup().get();
        WatchStandIn.settle();
        assertEquals("450.0", ((TextView) activity.findViewById(R.id.calorie_value)).getText().toString());
    }

    @Test
    public void newCalorieGoalGoesToTheWatchWithTheStepGoal() {
        WatchStandIn watch = WatchStandIn.plugIn();
        signIn("13700005555");
        watch.connectFromApp();

        CalorieActivity activity = Robolectric.buildActivity(CalorieActivity.class).setup().get();
        WatchStandIn.settle();
        long stepGoalsSent = watch.commands().stream().filter(c -> c.startsWith("030300")).count();
        activity.findViewById(R.id.target_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_target)).setText("600");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WatchStandIn.settle();

        assertEquals("600", ((TextView) activity.findViewById(R.id.target_value)).getText().toString());
        // The step goal goes again with the new calorie goal.
        assertEquals(stepGoalsSent + 1, watch.commands().stream().filter(c -> c.startsWith("030300")).count());
        assertEquals("030300401F0000", watch.lastCommand("030300"));
        assertEquals("03030158020000", watch.lastCommand("030301"));
    }
}
