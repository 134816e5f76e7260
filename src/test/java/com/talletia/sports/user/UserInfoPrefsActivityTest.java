package com.talletia.sports.user;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;

import com.talletia.host.StandIns;
import com.talletia.mifavor.widget.NumberPickerZTE;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.settings.user.source.db.entity.UserData;
import com.talletia.sports.watch.source.WatchDataRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.talletia.sports.home.UserFragmentTest.find;
import static com.talletia.sports.home.UserFragmentTest.signIn;
import static com.talletia.sports.home.UserFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The profile shows the signed-in user's values; a new height goes to the database and the cloud. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoPrefsActivityTest {

    @Test
    public void newHeightIsSavedAndUploaded() throws Exception {
        // The token that signIn returns becomes the profile's access token, so the profile belongs
        // to the account checked in the cloud below.
        String token = signIn("13900002222");
        UserData user = new UserData();
        user.userId = "13900002222";
        user.phone = "13900002222";
        user.accessToken = token;
        // Gender 0 is shown with the woman string, as the first summary check expects.
        user.gender = 0;
        user.birthday = "1995-06-30";
        user.height = "165";
        user.weight = "50";
        WatchDataRepository.getInstance().saveUserData(user);
        UserCenterMgr.get().setUserData(user);

        UserInfoPrefsActivity activity = Robolectric.setupActivity(UserInfoPrefsActivity.class);
        PreferenceFragmentCompat prefs = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentByTag(UserInfoPrefsActivity.PREFS_FRAGMENT_TAG);
        assertEquals(activity.getString(com.talletia.sports.R.string.woman),
                prefs.findPreference(UserInfoPrefsActivity.KEY_USER_GENDER).getSummary().toString());
        // Height is stored as the string "165" and shown with a "cm" suffix.
        assertEquals("165cm", prefs.findPreference(UserInfoPrefsActivity.KEY_USER_HEIGHT).getSummary().toString());

        prefs.onDisplayPreferenceDialog(prefs.findPreference(UserInfoPrefsActivity.KEY_USER_HEIGHT));
        // Runs the dialog fragment's pending transaction; before it runs, the tag lookup below
        // would find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) prefs.getParentFragmentManager()
                .findFragmentByTag(BaseChronoPreferenceFragment.DIALOG_FRAGMENT_TAG)).getDialog();
        NumberPickerZTE picker = find(dialog.getWindow().getDecorView(), NumberPickerZTE.class);
        // Sets the picker straight to 181, and the positive button then commits the picked value.
        picker.setValue(181);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("181cm", prefs.findPreference(UserInfoPrefsActivity.KEY_USER_HEIGHT).getSummary().toString());
        // Polls until the account holds userInfo with height "181". The containsKey test runs
        // first so a missing entry yields false rather than a null dereference.
        waitFor(() -> StandIns.cloud().account("13900002222").props.containsKey("userInfo")
                && "181".equals(StandIns.cloud().account("13900002222").props.get("userInfo").getAsJsonObject().get("height").getAsString()));
    }
}
