/*
 * One Robolectric test runs the third watch family's photo dial. It registers an activity that
 * handles the crop action, picks a photo, answers the crop request with a 240×284 PNG, chooses a
 * time style and pushes the dial. Instead of reading the transferred files, it checks the dial
 * list that TGClient's dial manager holds, and the toast that reports the transfer finished.
 */
package com.talletia.sports.home.dialplate;

import static com.talletia.sports.home.dialplate.DialTestSupport.boundWatch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.talbeto.sdk.TGClient;
import com.talbeto.sdk.internal.DialOptionsData;
import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryDialPlateWatchLive3ActivityTest {
    /**
     * A cropped photo with a time style goes to the third family's watch as its photo dial, and the
     * screen reports the transfer finished.
     */
    @Test
    public void aCroppedPhotoBecomesTheWatchsPhotoDial() throws Exception {
        boundWatch();
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ComponentName cropper = new ComponentName("com.example.gallery", "com.example.gallery.Crop");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(cropper);
        IntentFilter crop = new IntentFilter("com.android.camera.action.CROP");
        crop.addCategory(Intent.CATEGORY_DEFAULT);
        crop.addDataType("image/*");
        packages.addIntentFilterForActivity(cropper, crop);

        GalleryDialPlateWatchLive3Activity screen =
                Robolectric.buildActivity(GalleryDialPlateWatchLive3Activity.class).setup().get();
        RecyclerView backgrounds = screen.findViewById(R.id.background_recycler);
        backgrounds.findViewHolderForAdapterPosition(0).itemView.performClick();
        ListView items = (ListView) shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getView();
        items.performItemClick(null, 1, 1); // from the gallery
        ShadowActivity shadow = shadowOf(screen);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // No file backs this URI; what the test checks comes from the crop result supplied below.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///photo.png")));
        Intent cropIntent = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", cropIntent.getAction());
        File cropped = new File(screen.getFilesDir(), "pic_dial_plate.png"); // what the cropper writes
        // The 240 × 284 size sets the background height that is checked as 284 below.
        Bitmap bitmap = Bitmap.createBitmap(240, 284, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(cropIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cropped)));

        ((RecyclerView) screen.findViewById(R.id.pattern_recycler)).findViewHolderForAdapterPosition(1)
                .itemView.performClick();
        // The pattern tapped above at position 1 reaches the watch as timeStyle 2.
        screen.findViewById(R.id.set_dial_button).performClick();
        WatchStandIn.settle();
        // dials holds what the watch was given, and exactly one entry means a single dial was
        // added.
        List<DialOptionsData> onWatch = TGClient.getInstance().getDialManager().dials;
        assertEquals(1, onWatch.size());
        assertTrue(onWatch.get(0).photoDial);
        assertEquals(2, onWatch.get(0).timeStyle);
        // A height of 284 matches the cropped bitmap's height.
        assertEquals(284, onWatch.get(0).background.getHeight());
        // The finished toast is the screen's own report that the transfer has ended.
        assertEquals(screen.getString(R.string.dial_transfer_finished), ShadowToast.getTextOfLatestToast());
    }
}
