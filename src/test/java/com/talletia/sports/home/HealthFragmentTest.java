package com.talletia.sports.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.utils.SharedPreferencesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

/** The health tab: its cards show what the watch synced today; pulling the list down syncs again. */
@RunWith(RobolectricTestRunner.class)
public class HealthFragmentTest {


    /** The preferences outlive a test in this process; the next test's app starts anew. */
    @After
    public void forgetThePrivacyAnswer() {
        SharedPreferencesManager.remove("IS_USER_FIRST_IN_APP");
    }

    /**
     * Sends one full drag at x=540, which is the middle of the 1080-wide list, with every event
     * stamped at the same time t. The step is a quarter of the distance: for 3900 to 4500 it is
     * 150, so the moves land at 3901, 4051, 4201 and 4351, and 4501 ends the loop. If toY is not
     * above fromY, no move is sent, only down and up.
     */
    private static void pull(View list, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, fromY, 0));
        for (float y = fromY + 1; y <= toY; y += (toY - fromY) / 4) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 540, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 540, toY, 0));
    }

    @Test
    public void theCardsShowTodaysStepsAndHeartRateFromTheWatchAndPullingSyncsAgain() {
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("health-user");
        LocalDate today = LocalDate.now();
        WatchStandIn watch = WatchStandIn.plugIn()
                .steps(today, 480, 15, 300, 420, 0, 800)
                .heartRates(today, 480, 10, 62, 75, 90)
                .connectFromApp();
        SharedPreferencesManager.putBoolean("IS_USER_FIRST_IN_APP", false);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WatchStandIn.settle();
        RecyclerView cards = activity.findViewById(R.id.recycler_view);
        // Gives the list an explicit 1080 by 4000 size and lays it out, so its cards are bound and
        // their text views can be found and read.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 4000);
        WatchStandIn.settle();

        assertEquals(View.VISIBLE, cards.getVisibility());
        // The expected 1520 is the sum 300+420+0+800 of the values passed after the first two
        // numbers. The heart text joins the lowest and highest samples, 62 and 90.
        assertEquals("1520", ((TextView) cards.findViewById(R.id.today_step_value)).getText().toString());
        assertEquals("62-90", ((TextView) cards.findViewById(R.id.heart_value)).getText().toString());

        // The user walks on and pulls the list down: the watch syncs again.
        watch.steps(today, 480, 15, 300, 420, 0, 800, 500);
        // Drags from near the list's bottom edge 600 pixels further down. With the extra 500
        // sample the sum becomes 2020.
        pull(cards, 3900, 3900 + 600);
        WatchStandIn.settle();
        assertEquals("2020", ((TextView) cards.findViewById(R.id.today_step_value)).getText().toString());
    }

    /**
     * Recreating with the Me tab shown restores the fragments in a different order. Pausing and
     * resuming then runs the hidden Health tab's resume too, and it must leave the action bar view
     * invisible, as the shown Me tab has it.
     */
    @Test
    public void aHiddenHealthTabLeavesTheActionBarToTheShownTabOnResume() {
        WatchStandIn.freshApp();
        SharedPreferencesManager.putBoolean("IS_USER_FIRST_IN_APP", false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.user_button).performClick();
        // The phone turned on the Me tab, which comes back first; Health is added after it.
        main.recreate();
        main.get().findViewById(R.id.health_button).performClick();
        main.get().findViewById(R.id.user_button).performClick();
        main.pause().resume();
        assertEquals(View.INVISIBLE, main.get().getActionBar().getCustomView().getVisibility());
    }

    @Test
    public void aRecreatedViewWithNoWatchShowsTheAddDeviceView() {
        WatchStandIn.freshApp();
        SharedPreferencesManager.putBoolean("IS_USER_FIRST_IN_APP", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Detaching and reattaching with commitNow destroys and rebuilds the fragment's view at
        // once, so getView() is the new view. No watch was plugged in, so the bind-device view
        // must show.
        Fragment health = activity.getSupportFragmentManager().findFragmentByTag("HealthFragment");
        activity.getSupportFragmentManager().beginTransaction().detach(health).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(health).commitNow();
        assertTrue(health.getView().findViewById(R.id.bind_device).isShown());
    }
}
