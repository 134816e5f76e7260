package com.talletia.sports.devices;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.devices.Data.CardViewType;
import com.talletia.sports.utils.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The health card chooser: a tap on a shown card hides it, a tap on a hidden card shows it last. */
@RunWith(RobolectricTestRunner.class)
public class HeartTypeTest {

    @Test
    public void tappingCardsMovesThemBetweenShownAndHidden() {
        WatchStandIn.freshApp();
        List<CardViewType> stored = Arrays.asList(
                new CardViewType(0, "heart", false),
                new CardViewType(1, "sleep", false),
                new CardViewType(2, "step", false),
                new CardViewType(0, "cal", true));
        PrefsUtils.putString("view_type_sp", new Gson().toJson(stored));

        HeartTypeActivity screen = Robolectric.buildActivity(HeartTypeActivity.class).setup().get();
        RecyclerView shown = screen.findViewById(R.id.enabled_list);
        RecyclerView hidden = screen.findViewById(R.id.disabled_list);
        layout(shown);
        layout(hidden);
        assertEquals(3, shown.getAdapter().getItemCount());
        assertEquals(1, hidden.getAdapter().getItemCount());

        // Hide "sleep".
        shown.getChildAt(1).performClick();
        List<CardViewType> saved = load();
        // Hidden cards are kept after the shown ones, sorted by their index ("cal" 0, "sleep" 1).
        assertEquals(Arrays.asList("heart", "step", "cal", "sleep"), names(saved));
        assertTrue(saved.get(3).getHide());
        assertEquals(2, shown.getAdapter().getItemCount());

        // Show "cal" again: it comes last among the shown cards.
        layout(hidden);
        hidden.getChildAt(0).performClick();
        saved = load();
        assertEquals("cal", saved.get(2).getName());
        assertFalse(saved.get(2).getHide());
        assertEquals(3, shown.getAdapter().getItemCount());
        assertEquals(1, hidden.getAdapter().getItemCount());
    }

    private static void layout(RecyclerView list) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
    }

    private static List<CardViewType> load() {
        return new Gson().fromJson(PrefsUtils.getString("view_type_sp", ""),
                new TypeToken<ArrayList<CardViewType>>() {}.getType());
    }

    private static List<String> names(List<CardViewType> types) {
        List<String> names = new ArrayList<>();
        for (CardViewType t : types) {
            names.add(t.getName());
        }
        return names;
    }
}
