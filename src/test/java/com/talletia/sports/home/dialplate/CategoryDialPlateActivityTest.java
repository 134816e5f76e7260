/*
 * Robolectric tests for the dial category list and the grid of dials. Each test builds an activity
 * from an Intent that carries the extras the activity reads, then checks the texts on screen or
 * the action bar title. The dial lists load in the background, so the tests poll with waitFor
 * before they assert. The last test goes through the grid's companion start helpers and builds the
 * grid from the Intent each helper fires.
 */
package com.talletia.sports.home.dialplate;

import static com.talletia.sports.home.dialplate.DialTestSupport.texts;
import static com.talletia.sports.home.dialplate.DialTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.talletia.sports.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CategoryDialPlateActivityTest {
    @Test
    public void listsTheCategoriesAndTheFirstOnesDials() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CategoryDialPlateActivity.class)
                .putExtra("type", 1);
        CategoryDialPlateActivity activity = Robolectric.buildActivity(CategoryDialPlateActivity.class, intent)
                .setup().get();
        // Ocean appearing shows that the load has finished, and the checks below only mean
        // something after that.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Ocean"));
        assertTrue(texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList("Nature", "Sport")));
        // Forest is not a dial of the first category, so its absence shows that only that
        // category's dials are listed; texts ignores visibility, so Forest must be absent from the
        // view tree itself.
        assertTrue(!texts(activity.getWindow().getDecorView()).contains("Forest"));
    }

    @Test
    public void gridShowsASubjectsDials() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), GridDialPlateActivity.class)
                .putExtra("type", 3).putExtra("subjectId", 1).putExtra("subjectName", "New this week");
        GridDialPlateActivity grid = Robolectric.buildActivity(GridDialPlateActivity.class, intent).setup().get();
        waitFor(() -> texts(grid.getWindow().getDecorView()).containsAll(Arrays.asList("Ocean", "Forest")));
        // The subjectName extra is shown as the action bar title unchanged.
        assertEquals("New this week", grid.getActionBar().getTitle().toString());
    }

    @Test
    public void startAllAndStartSubjectOpenTheirOwnGrids() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        GridDialPlateActivity.Companion.startAll(caller);
        // getNextStartedActivity takes the Intent that startAll fired, so the grid is built the
        // way the app would launch it.
        GridDialPlateActivity all = Robolectric.buildActivity(GridDialPlateActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals(caller.getString(R.string.all_dial_plates_title), all.getActionBar().getTitle().toString());
        GridDialPlateActivity.Companion.startSubject(caller);
        // The Intent from startSubject is read on its own here, because the previous call already
        // took the one from startAll.
        GridDialPlateActivity subjects = Robolectric.buildActivity(GridDialPlateActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals(caller.getString(R.string.subject_dial_plates_title), subjects.getActionBar().getTitle().toString());
    }
}
