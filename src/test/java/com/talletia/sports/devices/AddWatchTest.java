/*
 * Walks the add-watch flow end to end under Robolectric. A watch is found either in the Bluetooth
 * scan list or from a QR code fed into the scanner's camera. In both cases the search screen must
 * end by starting DeviceBindActivity. WatchStandIn.settle() follows each step before the next
 * check.
 */
package com.talletia.sports.devices;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mylhyl.zxing.scanner.ScannerView;
import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddWatchTest {

    @Test
    public void scanConnectAndBind() {
        // Two watches in range; the screen opens while the app's Bluetooth service is still binding.
        WatchStandIn.freshApp();
        WatchStandIn watch = WatchStandIn.plugIn();
        WatchStandIn.plugIn("C0:FF:EE:00:00:02", "Other");
        NewDeviceActivity search = Robolectric.buildActivity(NewDeviceActivity.class).setup().get();
        WatchStandIn.settle();

        ListView list = search.findViewById(R.id.device_list);
        assertEquals(2, list.getAdapter().getCount());
        // The test does not fix the row order. Row 0 is checked by its title, and row 1 is taken
        // when row 0 turns out to be the other watch.
        View row = list.getAdapter().getView(0, null, list);
        if (!"WATCH".equals(((TextView) row.findViewById(R.id.device_title)).getText().toString())) {
            row = list.getAdapter().getView(1, null, list);
        }
        assertEquals("WATCH", ((TextView) row.findViewById(R.id.device_title)).getText().toString());
        row.performClick();
        WatchStandIn.settle();

        // The row click must start DeviceBindActivity. Its intent is reused so the bind screen
        // gets whatever the row put in it.
        Intent bind = shadowOf(search).getNextStartedActivity();
        assertEquals(DeviceBindActivity.class.getName(), bind.getComponent().getClassName());
        DeviceBindActivity binding = Robolectric.buildActivity(DeviceBindActivity.class, bind).setup().get();
        WatchStandIn.settle();

        // After settling, the watch reports bound and the done view is visible.
        assertTrue(watch.isBound());
        assertEquals(View.VISIBLE, binding.findViewById(R.id.done).getVisibility());
    }

    @Test
    public void qrCodeOnTheWatchConnectsIt() throws Exception {
        WatchStandIn.freshApp();
        WatchStandIn watch = WatchStandIn.plugIn();
        NewDeviceActivity search = Robolectric.buildActivity(NewDeviceActivity.class).setup().get();
        // The qr_scan menu item starts the scanner. Its intent is kept so the result can later be
        // delivered under the same request.
        shadowOf(search).clickMenuItem(R.id.qr_scan);
        Intent scan = shadowOf(search).getNextStartedActivity();

        // Registers camera 0 before the scanner is built, so there is a camera for it to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, scan).setup().get();
        // ScannerView keeps its Camera in a private field. Reflection reaches it so that a preview
        // frame can be pushed through its callback as if the camera had captured it.
        Field camera = ScannerView.class.getDeclaredField("camera");
        camera.setAccessible(true);
        shadowOf((Camera) camera.get(scanner.findViewById(R.id.scanner_view))).invokePreviewCallback(frame(watch.qrCode()));
        WatchStandIn.settle();
        // Decoding the code makes the scanner finish with a result intent, which is then handed to
        // the search screen.
        assertTrue(scanner.isFinishing());

        shadowOf(search).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        WatchStandIn.settle();
        Intent bind = shadowOf(search).getNextStartedActivity();
        assertEquals(DeviceBindActivity.class.getName(), bind.getComponent().getClassName());
    }

    /** A 640x480 camera frame (NV21) showing the code: black modules, white around. */
    private static byte[] frame(String text) throws Exception {
        // The code is drawn at 400x400 pixels, so it fits inside the 480-pixel height with room to
        // spare.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        // The NV21 buffer holds 640*480*3/2 = 460800 bytes: a 307200-byte luminance plane followed
        // by interleaved chroma.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // Filling every byte with 128 leaves the chroma neutral. The loop that follows writes only
        // the luminance plane.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // The code is centred: x starts at (640 - 400) / 2 = 120 and y at (480 - 400) / 2
                // = 40. So pixel (120, 40) reads module (0, 0) and pixel (519, 439) reads (399,
                // 399); every other pixel is white.
                boolean dark = x >= 120 && x < 520 && y >= 40 && y < 440 && code.get(x - 120, y - 40);
                nv21[y * 640 + x] = (byte) (dark ? 0 : 255);
            }
        }
        return nv21;
    }
}
