/*
 * Covers the menstrual flow from two sides. One test fills in the guide's three preferences, opens
 * the calendar and ends the period today. It checks the row saved to the database. The other sets
 * the preferences directly and asks MenstrualManager for the state of days in the first and second
 * cycle. MenstrualManager.setRecords clears stored periods first, so only the preferences decide
 * the predictions.
 */
package com.talletia.sports.home.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.device.SettingScreensTest;
import com.talletia.sports.home.health.menstrual.MenstrualActivity;
import com.talletia.sports.home.health.menstrual.MenstrualGuideActivity;
import com.talletia.sports.home.health.menstrual.MenstrualManager;
import com.talletia.sports.home.settings.user.source.db.SportsDatabase;
import com.talletia.sports.utils.PrefsUtils;
import com.talletia.sports.watch.source.db.entity.health.PeriodData;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

/** The menstrual guide and calendar: the cycle chosen, the state of the selected day, and ending the period on it. */
@RunWith(RobolectricTestRunner.class)
public class MenstrualActivityTest {


    @Test
    public void endingThePeriodTodayRecordsItsLength() throws Exception {
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("cycle-user");
        // Clears any periods kept from earlier tests so they do not shift today's state.
        MenstrualManager.setRecords(Collections.emptyList());
        LocalDate today = LocalDate.now();
        // The guide: the last period's first day (two days ago), its length and the cycle's.
        MenstrualGuideActivity guide = Robolectric.buildActivity(MenstrualGuideActivity.class).setup().get();
        WatchStandIn.settle();
        PreferenceFragmentCompat prefs = (PreferenceFragmentCompat)
                guide.getSupportFragmentManager().findFragmentById(R.id.container_menstrual);
        prefs.findPreference("menstrual_last_date").performClick();
        WatchStandIn.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The DatePicker is the first child of the first child of the dialog's custom panel.
        DatePicker picker = (DatePicker) ((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).getChildAt(0);
        LocalDate first = today.minusDays(2);
        // Joda months run 1 to 12 while DatePicker months run 0 to 11, hence the minus one.
        picker.updateDate(first.getYear(), first.getMonthOfYear() - 1, first.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Duration and cycle are chosen through SettingScreensTest.pick; the asserts below check
        // each stored string.
        SettingScreensTest.pick(prefs, "menstrual_duration", "6");
        SettingScreensTest.pick(prefs, "menstrual_cycle_days", "30");
        // The last date is stored as Joda's ISO yyyy-MM-dd text.
        assertEquals(first.toString(), PrefsUtils.getString("menstrual_last_date"));
        assertEquals("6", PrefsUtils.getString("menstrual_duration"));
        assertEquals("30", PrefsUtils.getString("menstrual_cycle_days"));
        // The setup button starts the calendar, whose intent is then used to build
        // MenstrualActivity.
        guide.findViewById(R.id.setup_menstrual_button).performClick();
        Intent calendar = shadowOf(guide).getNextStartedActivity();

        MenstrualActivity activity = Robolectric.buildActivity(MenstrualActivity.class, calendar).setup().get();
        WatchStandIn.settle();
        TextView state = activity.findViewById(R.id.state_text);
        Button action = activity.findViewById(R.id.action_button);
        // Today is the third day of a six-day period, so its state is the period state.
        assertEquals(activity.getString(R.string.menstrual_state_period), state.getText().toString());
        assertEquals(activity.getString(R.string.menstrual_in_history), action.getText().toString());

        // Ending the period on today saves it with its actual length instead of the six days
        // chosen.
        action.performClick();
        WatchStandIn.settle();
        List<PeriodData> saved = SportsRecordActivityTest.offMain(
                () -> SportsDatabase.getInstance().menstrualDao().getAllData("cycle-user"));
        assertEquals(1, saved.size());
        // The period ran from two days ago through today, inclusive: 3 days.
        assertEquals(3, saved.get(0).mDuration);
        assertEquals(today.minusDays(2).toString(), saved.get(0).mLastDate);
    }

    /**
     * freshApp and a login are not used here; the states come from the three preferences and the
     * cleared records.
     */
    @Test
    public void laterPeriodsAndOvulationArePredictedOneCycleApart() {
        MenstrualManager.setRecords(Collections.emptyList());
        LocalDate start = new LocalDate(2026, 3, 1);
        PrefsUtils.putString("menstrual_last_date", start.toString());
        PrefsUtils.putString("menstrual_duration", "5");
        PrefsUtils.putString("menstrual_cycle_days", "28");

        // With a 5-day period, days 0 to 4 are period days, so day 4 is the last and day 5 is
        // none.
        assertEquals(MenstrualManager.STATE_PERIOD, MenstrualManager.getState(start.plusDays(4)));
        assertEquals(MenstrualManager.STATE_NONE, MenstrualManager.getState(start.plusDays(5)));
        // Day 14 of a 28-day cycle is ovulation, and day 9 falls in the fertile window.
        assertEquals(MenstrualManager.STATE_OVULATION, MenstrualManager.getState(start.plusDays(14)));
        assertEquals(MenstrualManager.STATE_FERTILE, MenstrualManager.getState(start.plusDays(9)));
        // Day 28 starts the next, predicted period, which lasts 5 days, so day 33 is none again.
        assertEquals(MenstrualManager.STATE_PREDICTED, MenstrualManager.getState(start.plusDays(28)));
        assertEquals(MenstrualManager.STATE_NONE, MenstrualManager.getState(start.plusDays(33)));
    }
}
