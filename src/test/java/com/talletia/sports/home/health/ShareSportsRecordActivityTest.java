/*
 * Writes a record picture to AppInstallUtils.imagePath and opens ShareSportsRecordActivity. The
 * picture must be visible after the main looper runs its pending work. Clicking share-more must
 * start a chooser that wraps an ACTION_SEND intent. That intent's stream URI must open through the
 * content resolver. Its authority must be one of the two listed for the app's FileProvider.
 */
package com.talletia.sports.home.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.talletia.sports.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** The share screen shows the record picture and hands it to the app the user picks. */
@RunWith(RobolectricTestRunner.class)
public class ShareSportsRecordActivityTest {

    @Test
    public void showsThePictureAndSharesItThroughTheChooser() throws Exception {
        // The path is kept from the process's start; Robolectric keeps statics of earlier tests' apps.
        AppInstallUtils.imagePath = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(),
                "share_sports_record.png").getPath();
        // A 40 by 80 picture; its content does not matter, only that a PNG file exists at the
        // path.
        Bitmap picture = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
        // try-with-resources closes the stream, so the whole file is written before the activity
        // reads it.
        try (FileOutputStream out = new FileOutputStream(AppInstallUtils.imagePath)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ShareSportsRecordActivity activity = Robolectric.buildActivity(ShareSportsRecordActivity.class)
                .setup().get();
        // Runs tasks posted to the main looper, so the image is in place before its visibility is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_image).getVisibility());

        activity.findViewById(R.id.share_more).performClick();
        // The chooser is looked up on the application's shadow.
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri picked = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The resolver must open the shared URI, so the provider can reach the file.
        assertNotNull(activity.getContentResolver().openInputStream(picked));
        // The app's one FileProvider serves this authority and the one of the avatar and dial photos.
        ProviderInfo provider = activity.getPackageManager().getProviderInfo(
                new ComponentName(activity, FileProvider.class), 0);
        // The provider's authority attribute lists two authorities joined by a semicolon, with the
        // picked URI's authority first.
        assertEquals(picked.getAuthority() + ";" + activity.getPackageName() + ".FileProvider", provider.authority);
    }
}
