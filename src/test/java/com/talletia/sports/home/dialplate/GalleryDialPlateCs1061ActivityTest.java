/*
 * Robolectric tests for the album dial screen of a second watch family. One test picks and clips a
 * photo and pushes it with the multi-frame template; the other pushes the preset picture that is
 * selected when the screen opens. Each test compares the watch's picture.watch with the file the
 * app wrote to its own files, and the first test also compares watch01/cfg_res.watch. So the tests
 * check that the transfer is faithful, not what the picture shows.
 */
package com.talletia.sports.home.dialplate;

import static com.talletia.sports.home.dialplate.DialTestSupport.boundWatch;
import static com.talletia.sports.home.dialplate.DialTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryDialPlateCs1061ActivityTest {
    /** The second family's album dial: a clipped photo goes to the watch with the multi-frame template. */
    @Test
    public void aClippedPhotoGoesToTheWatchWithTheChosenTemplate() throws Exception {
        WatchStandIn watch = boundWatch();
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The bitmap is left blank: its pixels are never checked, only that the watch gets the
            // same bytes the app wrote.
            Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        GalleryDialPlateCs1061Activity screen = Robolectric.buildActivity(GalleryDialPlateCs1061Activity.class)
                .setup().get();
        ((RecyclerView) screen.findViewById(R.id.dial_list)).findViewHolderForAdapterPosition(0)
                .itemView.performClick();
        ListView items = (ListView) shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getView();
        // Position 1 of the chooser list is the album entry, and it is clicked on the list
        // directly with no view.
        items.performItemClick(null, 1, 1); // from the album
        ShadowActivity shadow = shadowOf(screen);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // After the picked photo comes back, the screen starts ClipPictureActivity for a result,
        // and that request is read here.
        Intent clipIntent = shadow.getNextStartedActivityForResult().intent;
        ClipPictureActivity clip = Robolectric.buildActivity(ClipPictureActivity.class, clipIntent).setup().get();
        // No filter is chosen, so the clip is finished with its defaults.
        clip.findViewById(R.id.clip_done).performClick();
        // isFinishing becomes true once the clipper closes after clip_done.
        waitFor(clip::isFinishing);
        shadow.receiveResult(clipIntent, Activity.RESULT_OK, null);

        // The template is selected before set_dial_button, and then the click on set_dial_button
        // sends the dial.
        screen.findViewById(R.id.multi_frame_template_layout).performClick();
        screen.findViewById(R.id.set_dial_button).performClick();
        WatchStandIn.settle();
        assertArrayEquals(Files.readAllBytes(new File(screen.getFilesDir(), "picture.watch").toPath()),
                watch.files().get("picture.watch"));
        assertArrayEquals(Files.readAllBytes(new File(screen.getFilesDir(), "watch01/cfg_res.watch").toPath()),
                watch.files().get("cfg_res.watch"));
    }

    /** The preset picture selected when the screen opens goes to the watch without a photo. */
    @Test
    public void theDefaultPresetGoesToTheWatch() throws Exception {
        WatchStandIn watch = boundWatch();
        GalleryDialPlateCs1061Activity screen = Robolectric.buildActivity(GalleryDialPlateCs1061Activity.class)
                .setup().get();
        screen.findViewById(R.id.set_dial_button).performClick();
        // picture.watch is written in the background after the click; waiting for it ensures
        // settle does not run before there is anything to send.
        waitFor(() -> new File(screen.getFilesDir(), "picture.watch").exists());
        WatchStandIn.settle();
        assertArrayEquals(Files.readAllBytes(new File(screen.getFilesDir(), "picture.watch").toPath()),
                watch.files().get("picture.watch"));
    }
}
