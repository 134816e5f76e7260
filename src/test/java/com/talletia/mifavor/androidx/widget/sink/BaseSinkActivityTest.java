/*
 * Checks that a BaseSinkActivity page's title shrinks and moves up as its app bar collapses and
 * returns to the same size and position when it expands. A fixed 360 by 720 dp screen keeps the
 * measured sizes the same from run to run.
 */
package com.talletia.mifavor.androidx.widget.sink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h720dp")
public class BaseSinkActivityTest {

    /**
     * A sink page as the pages that extend BaseSinkActivity make one: BaseSinkActivity's theme (its
     * manifest entry's), its title set in onCreate.
     */
    public static class TitledPage extends BaseSinkActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme must be set before super.onCreate inflates the views, or they are built
            // without it.
            setTheme(com.talletia.sports.R.style.AppCompatTheme);
            super.onCreate(savedInstanceState);
            initTitleView("Steps");
        }
    }

    @Test
    public void theTitleShrinksAndRisesIntoTheToolbarAsTheAppBarCollapses() {
        TitledPage page = Robolectric.buildActivity(TitledPage.class).setup().get();
        // Idling runs the pending layout passes, so the expanded size and offset are measured
        // after layout.
        shadowOf(Looper.getMainLooper()).idle();
        float expandedSize = page.mPrimaryTitle.getTextSize();
        float expandedY = page.mPrimaryTitle.getTranslationY();

        // Passing false for animate applies the collapse at once; idling lets the title follow the
        // new offset.
        page.mAppBarLy.setExpanded(false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.mPrimaryTitle.getTextSize() < expandedSize);
        assertTrue(page.mPrimaryTitle.getTranslationY() < expandedY);

        page.mAppBarLy.setExpanded(true, false);
        shadowOf(Looper.getMainLooper()).idle();
        // A delta of 0 requires expanding to restore the exact values, not merely close ones.
        assertEquals(expandedSize, page.mPrimaryTitle.getTextSize(), 0f);
        assertEquals(expandedY, page.mPrimaryTitle.getTranslationY(), 0f);
    }
}
