package com.talletia.sports.home.health;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.TextView;


import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.health.menstrual.MenstrualActivity;
import com.talletia.sports.home.health.menstrual.MenstrualManager;
import com.talletia.sports.home.settings.user.source.db.SportsDatabase;
import com.talletia.sports.utils.PrefsUtils;
import com.talletia.sports.watch.source.db.entity.health.PeriodData;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** The menstrual calendar: the state of the selected day, and ending the period on it. */
@RunWith(RobolectricTestRunner.class)
public class MenstrualActivityTest {


    @Test
    public void endingThePeriodTodayRecordsItsLength() throws Exception {
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("cycle-user");
        MenstrualManager.setRecords(Collections.emptyList());
        LocalDate today = LocalDate.now();
        PrefsUtils.putString("menstrual_last_date", today.minusDays(2).toString());
        PrefsUtils.putString("menstrual_duration", "5");
        PrefsUtils.putString("menstrual_cycle_days", "28");

        MenstrualActivity activity = Robolectric.buildActivity(MenstrualActivity.class).setup().get();
        WatchStandIn.settle();
        TextView state = activity.findViewById(R.id.state_text);
        Button action = activity.findViewById(R.id.action_button);
        assertEquals(activity.getString(R.string.menstrual_state_period), state.getText().toString());
        assertEquals(activity.getString(R.string.menstrual_in_history), action.getText().toString());

        action.performClick();
        WatchStandIn.settle();
        List<PeriodData> saved = SportsRecordActivityTest.offMain(
                () -> SportsDatabase.getInstance().menstrualDao().getAllData("cycle-user"));
        assertEquals(1, saved.size());
        assertEquals(3, saved.get(0).mDuration);
        assertEquals(today.minusDays(2).toString(), saved.get(0).mLastDate);
    }

    @Test
    public void laterPeriodsAndOvulationArePredictedOneCycleApart() {
        MenstrualManager.setRecords(Collections.emptyList());
        LocalDate start = new LocalDate(2026, 3, 1);
        PrefsUtils.putString("menstrual_last_date", start.toString());
        PrefsUtils.putString("menstrual_duration", "5");
        PrefsUtils.putString("menstrual_cycle_days", "28");

        assertEquals(MenstrualManager.STATE_PERIOD, MenstrualManager.getState(start.plusDays(4)));
        assertEquals(MenstrualManager.STATE_NONE, MenstrualManager.getState(start.plusDays(5)));
        assertEquals(MenstrualManager.STATE_OVULATION, MenstrualManager.getState(start.plusDays(14)));
        assertEquals(MenstrualManager.STATE_FERTILE, MenstrualManager.getState(start.plusDays(9)));
        assertEquals(MenstrualManager.STATE_PREDICTED, MenstrualManager.getState(start.plusDays(28)));
        assertEquals(MenstrualManager.STATE_NONE, MenstrualManager.getState(start.plusDays(33)));
    }
}
