/*
 * Builds MoreDialPlateActivity under Robolectric and checks both of its pages. The local grid must
 * hold nine built-in dials. After paging to the online page, the test waits until the store's two
 * dials are loaded and laid out. It then checks their names and that dial 101's preview picture
 * was saved under the app's files directory.
 */
package com.talletia.sports.home.dialplate;

import static com.talletia.sports.home.dialplate.DialTestSupport.texts;
import static com.talletia.sports.home.dialplate.DialTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talletia.sports.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MoreDialPlateActivityTest {
    @Test
    public void showsTheBuiltInDialsAndTheStoresDials() throws Exception {
        MoreDialPlateActivity activity = Robolectric.buildActivity(MoreDialPlateActivity.class).setup().get();
        GridView local = activity.findViewById(R.id.local_dial_plate_grid);
        // The adapter count covers every built-in dial, including any not yet laid out as grid
        // cells.
        assertEquals(9, local.getAdapter().getCount());

        ((ViewPager) activity.findViewById(R.id.dial_plate_view_pager)).setCurrentItem(1);
        // The condition needs both the adapter count and the child count to be 2, so the items are
        // bound and also laid out as child views. Reading texts while only the adapter is filled
        // would find no names.
        waitFor(() -> {
            RecyclerView online = activity.findViewById(R.id.online_dial_plate_grid);
            return online != null && online.getAdapter().getItemCount() == 2 && online.getChildCount() == 2;
        });
        RecyclerView online = activity.findViewById(R.id.online_dial_plate_grid);
        assertTrue(texts(online).containsAll(java.util.Arrays.asList("Ocean", "Forest")));
        // The preview is stored under the app's files directory, keyed by the dial id 101 that the
        // recommend test also expects.
        assertTrue(new File(activity.getFilesDir(), "cloudDial/101/preview.png").exists());
    }
}
