package com.talletia.sports.home;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.talletia.host.StandIns;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.settings.user.source.db.entity.UserData;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.talletia.sports.home.UserFragmentTest.find;
import static com.talletia.sports.home.UserFragmentTest.signIn;
import static com.talletia.sports.home.UserFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A picture from the gallery, cropped, becomes the account's avatar at the app server. */
@RunWith(RobolectricTestRunner.class)
public class UserAvatarActivityTest {

    @Test
    public void pickedPictureIsCroppedAndUploaded() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Grants both the newer media-images permission and the older storage one, so the picker
        // opens on either API level.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        String phone = "13400006666";
        UserData user = new UserData();
        user.userId = phone;
        user.phone = phone;
        user.accessToken = signIn(phone);
        UserCenterMgr.get().setUserData(user);

        UserAvatarActivity avatar = Robolectric.setupActivity(UserAvatarActivity.class);
        avatar.findViewById(R.id.avatar_layout).performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Position 1 in the option list is the one that opens the gallery, as the
        // ACTION_GET_CONTENT check below confirms.
        find(options.getWindow().getDecorView(), ListView.class).performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());

        File picture = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 300 by 200 PNG, so the cropper has an image it can decode from the
            // file URI.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(avatar).receiveResult(gallery.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The cropper is only created, and whatever result it has set by then goes back to the
        // avatar screen as the crop result.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
        shadowOf(avatar).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // Polls until a toast appears, because the upload finishes off the main thread.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(avatar.getString(R.string.avatar_modify_success), ShadowToast.getTextOfLatestToast());
        // Both checks must hold: the server account has a head image, and the local user has one
        // too.
        assertNotNull(StandIns.cloud().account(phone).headImage);
        assertNotNull(UserCenterMgr.get().getUserHeadImage());
    }
}
