package com.talletia.sports.widget;

import android.content.res.Resources;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

/** Sizes and colours that the report and record screens take from the display and theme. */
public final class ChartStyles {

    /** Colours of a report header: its background and its text and icons. */
    public static class Style {
        public final int backgroundColor;
        public final int foregroundColor;

        public Style(int backgroundColor, int foregroundColor) {
            this.backgroundColor = backgroundColor;
            this.foregroundColor = foregroundColor;
        }
    }

    private ChartStyles() {
    }

    public static Style getDefaultStyle() {
        Resources res = SportsApplication.sAppContext.getResources();
        return new Style(res.getColor(R.color.weekly_header_background, null),
                res.getColor(R.color.health_text_primary, null));
    }

    public static int getStatusBarHeight() {
        Resources res = SportsApplication.sAppContext.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getScreenHeight() {
        return SportsApplication.sAppContext.getResources().getDisplayMetrics().heightPixels;
    }
}
