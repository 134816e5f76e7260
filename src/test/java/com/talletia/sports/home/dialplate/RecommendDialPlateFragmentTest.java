/*
 * Hosts RecommendDialPlateFragment in a bare FragmentActivity and checks what the store's data
 * produces. It waits for the subject title and a dial name to be drawn and for the banner to
 * exist. It then clicks the banner and checks the category page it opens. Last, it clicks the
 * first recommended dial and checks the preview page and the dial carried in its intent. The two
 * started intents are read in the same order as the clicks.
 */
package com.talletia.sports.home.dialplate;

import static com.talletia.sports.home.dialplate.DialTestSupport.texts;
import static com.talletia.sports.home.dialplate.DialTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.sports.R;
import com.talletia.sports.home.dialplate.entity.OnlineDialPlate;
import com.talletia.sports.widget.banner.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The recommend page as the newer device tab would host it: a fragment of a plain FragmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class RecommendDialPlateFragmentTest {
    @Test
    public void showsTheStoresBannerAndSubjectsAndOpensTheirTargets() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment before returning, so its views are already under the
        // window when the waits begin.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new RecommendDialPlateFragment()).commitNow();
        // Searching from the decor view covers the fragment's whole tree, since it was added to
        // android.R.id.content.
        View page = host.getWindow().getDecorView();
        waitFor(() -> texts(page).containsAll(Arrays.asList("New this week", "Ocean"))
                && page.findViewById(R.id.recommend_banner) != null);

        // the store's banner links category 1
        BannerView banner = page.findViewById(R.id.recommend_banner);
        // The banner can exist before its image page is inflated, so this waits separately for the
        // image.
        waitFor(() -> banner.findViewById(R.id.banner_image) != null);
        ((View) banner.findViewById(R.id.banner_image).getParent()).performClick();
        // getNextStartedActivity takes intents off a queue, so this one is the banner's and the
        // next one will be the dial's.
        Intent category = shadowOf(host).getNextStartedActivity();
        assertEquals(CategoryDialPlateActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("Nature faces", category.getStringExtra("categoryName"));

        // a recommended dial opens its preview page
        RecyclerView dials = page.findViewById(R.id.subject_dials);
        // The first child is the first recommended dial only once the list has laid out; the
        // earlier wait on "Ocean" ensures that.
        dials.getChildAt(0).performClick();
        Intent preview = shadowOf(host).getNextStartedActivity();
        assertEquals(DialPlatePreViewActivity.class.getName(), preview.getComponent().getClassName());
        // The extra is read back as a Serializable OnlineDialPlate, so the preview page gets the
        // whole dial and not just its id.
        OnlineDialPlate dial = (OnlineDialPlate) preview.getSerializableExtra(DialPlatePreViewActivity.LOCAL_DIAL_PLATE_EXTRA);
        assertEquals("101", dial.getOnlineDialPlateId());
    }
}
