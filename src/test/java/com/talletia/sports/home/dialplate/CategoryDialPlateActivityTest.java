package com.talletia.sports.home.dialplate;

import static com.talletia.sports.home.dialplate.DialTestSupport.texts;
import static com.talletia.sports.home.dialplate.DialTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.talletia.host.DialStoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CategoryDialPlateActivityTest {
    @Test
    public void listsTheCategoriesAndTheFirstOnesDials() throws Exception {
        DialStoreServer store = new DialStoreServer(new File("stubs/host/dialstore"));
        try {
            Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CategoryDialPlateActivity.class)
                    .putExtra("type", 1);
            CategoryDialPlateActivity activity = Robolectric.buildActivity(CategoryDialPlateActivity.class, intent)
                    .setup().get();
            waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Ocean"));
            assertTrue(texts(activity.getWindow().getDecorView()).containsAll(Arrays.asList("Nature", "Sport")));
            assertTrue(!texts(activity.getWindow().getDecorView()).contains("Forest"));
        } finally {
            store.stop();
        }
    }

    @Test
    public void gridShowsASubjectsDials() throws Exception {
        DialStoreServer store = new DialStoreServer(new File("stubs/host/dialstore"));
        try {
            Intent intent = new Intent(ApplicationProvider.getApplicationContext(), GridDialPlateActivity.class)
                    .putExtra("type", 3).putExtra("subjectId", 1).putExtra("subjectName", "New this week");
            GridDialPlateActivity grid = Robolectric.buildActivity(GridDialPlateActivity.class, intent).setup().get();
            waitFor(() -> texts(grid.getWindow().getDecorView()).containsAll(Arrays.asList("Ocean", "Forest")));
            assertEquals("New this week", grid.getActionBar().getTitle().toString());
        } finally {
            store.stop();
        }
    }
}
