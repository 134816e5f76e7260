package com.talletia.sports.widget.preference;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.mifavor.androidx.preference.DividerDecoration;
import com.talletia.mifavor.androidx.preference.PreferenceFragment;
import com.talletia.mifavor.preference.PreferenceZTE;
import com.talletia.sports.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Preference rows and the preference list of the widget library, which no screen holds yet.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceWidgetsTest {

    public static class Screen extends PreferenceFragment {
        @Override
        public void onCreatePreferences(android.os.Bundle savedInstanceState, String rootKey) {
            setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getActivity()));
        }
    }

    @Test
    public void checkedUpdateItemShowsItsIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CheckUpdateItemPreference preference = new CheckUpdateItemPreference(activity, null);
        FrameLayout row = new FrameLayout(activity);
        ImageView icon = new ImageView(activity);
        icon.setId(R.id.updateIcon);
        row.addView(icon);
        preference.setChecked(true);
        preference.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(row));
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    @Test
    public void statusWidthSetOnABoundRowStaysForTheNextBind() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceZTE preference = new PreferenceZTE(activity);
        preference.setWidgetLayoutResource(R.layout.preference_widget_status);
        preference.setStatus("On");
        FrameLayout parent = new FrameLayout(activity);
        preference.getView(null, parent);
        preference.setStatusViewWidth(120);
        View row = preference.getView(null, parent);
        assertEquals(120, row.findViewById(com.talletia.extres.R.id.status).getLayoutParams().width);
    }

    @Test
    public void iconSizeReachesTheListDivider() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Screen screen = new Screen();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        screen.setIconSize(40, 40);
        DividerDecoration divider = null;
        RecyclerView list = screen.getListView();
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof DividerDecoration) {
                divider = (DividerDecoration) list.getItemDecorationAt(i);
            }
        }
        assertNotNull(divider);
        FrameLayout row = new FrameLayout(activity);
        ImageView icon = new ImageView(activity);
        icon.setId(android.R.id.icon);
        icon.setImageDrawable(new ColorDrawable());
        row.addView(icon);
        assertEquals(40 + activity.getResources().getDimensionPixelSize(
                com.talletia.extres.R.dimen.mfvc_large_padding), divider.getDividerPaddingStart(row));
    }
}
