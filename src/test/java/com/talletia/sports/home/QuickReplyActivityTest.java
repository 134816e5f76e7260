/*
 * Edits the second quick-reply preference through its dialog and checks the reply list held by
 * WatchDevice. An edited text becomes the preference summary and that entry's content. The first
 * entry keeps its default string. Emptying the text puts back the default for that position. The
 * edit() helper clicks the preference, fills the dialog's text field and confirms it.
 */
package com.talletia.sports.home;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.yc.nadalsdk.ble.open.WatchDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuickReplyActivityTest {

    @Test
    public void anEditedReplyGoesToTheWatchAndAnEmptiedOneFallsBackToItsDefault() {
        QuickReplyActivity activity = Robolectric.buildActivity(QuickReplyActivity.class).setup().get();
        QuickReplyFragment fragment = (QuickReplyFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // The key ending in 2 maps to index 1 of smsReplies, and index 0 is the first reply.
        Preference second = fragment.findPreference("preference_reply_content_2");

        edit(second, "Call you at six.");
        assertEquals("Call you at six.", second.getSummary().toString());
        assertEquals("Call you at six.", WatchDevice.getInstance().smsReplies.get(1).getContent());
        assertEquals(activity.getString(R.string.quick_reply_default_1),
                WatchDevice.getInstance().smsReplies.get(0).getContent());

        // An empty text must not be stored as is. The entry takes quick_reply_default_2 instead.
        edit(second, "");
        assertEquals(activity.getString(R.string.quick_reply_default_2),
                WatchDevice.getInstance().smsReplies.get(1).getContent());
    }

    /**
     * Clicking opens the edit dialog, which is shown after a settle. The latest dialog must be an
     * androidx AlertDialog whose field has the id android.R.id.edit. The second settle lets the
     * change reach WatchDevice before the caller checks it.
     */
    private static void edit(Preference preference, String text) {
        preference.performClick();
        WatchStandIn.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WatchStandIn.settle();
    }
}
