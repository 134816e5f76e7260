/*
 * One Robolectric test drives the photo dial flow from start to end. It writes a PNG of a single
 * colour, picks it through the gallery chooser, clips it with a filter in ClipPictureActivity and
 * pushes the result to a bound watch. Each activity result is passed back by hand with
 * ShadowActivity.receiveResult. The final checks decode the first pixel of the picture the watch
 * received to find the filter's blue tint, and compare the style resource file.
 */
package com.talletia.sports.home.dialplate;

import static com.talletia.sports.home.dialplate.DialTestSupport.boundWatch;
import static com.talletia.sports.home.dialplate.DialTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.tellavio.jni.JNITools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryDialPlateActivityTest {
    /** A photo from the gallery, clipped and filtered, goes to the watch with the style's resources. */
    @Test
    public void aFilteredPhotoFromTheGalleryBecomesTheWatchsDial() throws Exception {
        WatchStandIn watch = boundWatch();
        shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        // ARGB 0xFFC83214 is opaque with red 200, green 50 and blue 20, so the photo starts out
        // with far more red than blue.
        bitmap.eraseColor(0xFFC83214);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        GalleryDialPlateActivity gallery = Robolectric.buildActivity(GalleryDialPlateActivity.class).setup().get();
        RecyclerView pictures = gallery.findViewById(R.id.default_dial_recycler_view);
        pictures.findViewHolderForAdapterPosition(0).itemView.performClick();
        android.app.Dialog chooser = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView items = (ListView) shadowOf((android.app.AlertDialog) chooser).getView();
        // A null view with position 1 selects the second entry of the chooser list.
        items.performItemClick(null, 1, 1); // from the gallery
        ShadowActivity shadowGallery = shadowOf(gallery);
        Intent pick = shadowGallery.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The photo's file URI is returned as the picked content, and the screen then starts the
        // clipper for a result, which is read next.
        shadowGallery.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent clipIntent = shadowGallery.getNextStartedActivityForResult().intent;
        ClipPictureActivity clip = Robolectric.buildActivity(ClipPictureActivity.class, clipIntent).setup().get();
        RecyclerView filters = clip.findViewById(R.id.filter_list);
        // ClipPictureActivity only appears through the Intent the gallery started, so it is built
        // from that Intent.
        filters.findViewHolderForAdapterPosition(3).itemView.performClick(); // moonlight: grey, blue tint
        clip.findViewById(R.id.clip_done).performClick();
        waitFor(clip::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        shadowGallery.receiveResult(clipIntent, Activity.RESULT_OK, null);

        gallery.findViewById(R.id.button_use).performClick();
        WatchStandIn.settle();
        byte[] picture = watch.files().get("picture.watch");
        // unzip16 unpacks the picture to raw 16-bit pixels: 454 × 454 × 2 = 412,232 bytes, two
        // bytes per pixel.
        byte[] raw = JNITools.unzip16(picture, picture.length);
        assertEquals(454 * 454 * 2, raw.length);
        // The first pixel is read little-endian. In this 5-6-5 layout red is the top 5 bits and
        // blue the bottom 5 bits, each from 0 to 31.
        int pixel = (raw[0] & 0xFF) | (raw[1] & 0xFF) << 8;
        int red = pixel >> 11;
        int blue = pixel & 0x1F;
        // Blue above red, in a photo that started out red, shows that the filter's tint reached
        // the watch.
        assertTrue(blue > red);
        // cfg_res.watch on the watch must match the style resource saved under watch01 in the
        // app's files.
        assertArrayEquals(Files.readAllBytes(new File(gallery.getFilesDir(), "watch01/cfg_res.watch").toPath()),
                watch.files().get("cfg_res.watch"));
    }
}
