/*
 * Fills a share view's text fields from a Bundle under fixed keys. Each field goes through
 * setText, which skips a view the layout lacks and a string the Bundle lacks, so partial layouts
 * and partial Bundles both bind without failing.
 */
package com.talletia.sports.home.health;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talletia.sports.R;

/** Puts a record's texts (its type, distance, date and time) into its share view. */
public final class ShareUtils {

    private ShareUtils() {
    }

    public static void bindShareView(View shareView, Bundle texts, Resources res) {
        setText(shareView, R.id.sport_type_text, texts.getString("extra_type"));
        setText(shareView, R.id.date_time_text, texts.getString("extra_date_time"));
        // Distance and its unit are set together: with no "extra_distance" string, both keep
        // whatever the layout already shows.
        String distance = texts.getString("extra_distance");
        if (distance != null) {
            setText(shareView, R.id.distance_text, distance);
            setText(shareView, R.id.distance_unit_text, res.getString(R.string.record_distance_unit));
        }
    }

    private static void setText(View shareView, int id, String text) {
        // findViewById gives null when the layout has no such id; the check below then leaves
        // things as they are, as it does for a null text.
        TextView view = shareView.findViewById(id);
        if (view != null && text != null) {
            view.setText(text);
        }
    }
}
