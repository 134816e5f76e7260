/*
 * Robolectric tests for the dial preview screen and the watch transfers behind it, most of them
 * against a WatchStandIn bound through boundWatch. They cover downloading a store dial and pushing
 * it, a push asked for while another is under way, a push the watch refuses, transfers to a watch
 * that has not switched to long packets, and setting a built-in dial by its id. The checks read
 * what the WatchStandIn recorded: the files it holds, or the last command with a given prefix.
 * WatchStandIn.settle runs after each push so that the exchange with the watch completes before
 * anything is checked.
 */
package com.talletia.sports.home.dialplate;

import static com.talletia.sports.home.dialplate.DialTestSupport.boundWatch;
import static com.talletia.sports.home.dialplate.DialTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import androidx.test.core.app.ApplicationProvider;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.ble.CmdTransmissionController;
import com.talletia.sports.devices.Data.DeviceInfo;
import com.talletia.sports.home.dialplate.entity.BaseDialPlate;
import com.talletia.sports.home.dialplate.entity.OnlineDialPlate;
import com.talletia.sports.watch.WatchManager;
import com.talletia.sports.watch.source.StateRepository;
import com.talletia.sports.watch.source.network.CloudConstant;
import com.talletia.sports.watch.watchFileTraManager.FileTransferManager;
import com.talletia.sports.watch.watchFileTraManager.TransferFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialPlatePreViewActivityTest {
    @Test
    public void downloadsAnOnlineDialThenSendsItToTheWatch() throws Exception {
        WatchStandIn watch = boundWatch();
        // Id 999 points at files that the test expects the download to fail on.
        String gone = CloudConstant.APP_BASE_URL + "files/999/";
        DialPlatePreViewActivity missing = open(new OnlineDialPlate(-1, "Gone", 1, 20,
                gone + "preview.png", gone + "cfg_res.watch", "999_Gone", "999"));
        Button retry = missing.findViewById(R.id.button_use);
        retry.performClick();
        // The button shows again once the failed download ends, and its label back at down_load
        // means a retry is offered.
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(missing.getString(R.string.down_load), retry.getText().toString());
        // cloudDial/<id>/cfg_res.watch is where a downloaded dial is kept, the same path that
        // openDownloaded fills in advance.
        assertFalse(new File(missing.getFilesDir(), "cloudDial/999/cfg_res.watch").exists());
        String files = CloudConstant.APP_BASE_URL + "files/101/";
        DialPlatePreViewActivity activity = open(new OnlineDialPlate(-1, "Ocean", 1, 20,
                files + "preview.png", files + "cfg_res.watch", "101_Ocean", "101"));
        Button button = activity.findViewById(R.id.button_use);
        assertEquals(activity.getString(R.string.down_load), button.getText().toString());

        // The label goes from down_load to dial_plate_use after the download, then to finish after
        // the push, and each step is awaited before the next click.
        button.performClick();
        waitFor(() -> button.getText().toString().equals(activity.getString(R.string.dial_plate_use)));
        button.performClick();
        WatchStandIn.settle();
        waitFor(() -> button.getText().toString().equals(activity.getString(R.string.finish)));
        // The watch must hold the store's dial file byte for byte.
        byte[] dial = Files.readAllBytes(new File("stubs/host/dialstore/dials/101/cfg_res.watch").toPath());
        assertArrayEquals(dial, watch.files().get("cfg_res.watch"));
    }

    @Test
    public void aPushRefusedWhileAFaceGoesOverLeavesThatFacesStopCommand() throws Exception {
        WatchStandIn watch = boundWatch();
        openDownloaded("102", "Forest").findViewById(R.id.button_use).performClick();
        // While face 20 goes over, face 7 is asked for, and refused.
        waitFor(CmdTransmissionController::isFileTransfering);
        WatchManager.get().requestPushDialPlate(7, "cloudDial/7");
        WatchStandIn.settle();
        // lastCommand looks commands up by prefix, and the full command found under it must equal
        // the expected value exactly.
        waitFor(() -> watch.lastCommand("03E403") != null);
        assertEquals("03E40314000000", watch.lastCommand("03E403"));
    }

    @Test
    public void aPushTheWatchRefusesFailsAtOnce() throws Exception {
        // With refusesDials(true) the watch answers dial pushes with a refusal.
        WatchStandIn watch = boundWatch().refusesDials(true);
        DialPlatePreViewActivity activity = openDownloaded("101", "Ocean");
        Button button = activity.findViewById(R.id.button_use);
        button.performClick();
        WatchStandIn.settle();
        // The clock stands still: the failure comes from the watch's answer, not the push's timeout.
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        // The failure toast is the screen's report, and the absence of cfg_res.watch on the watch
        // shows that nothing was stored.
        assertEquals(activity.getString(R.string.dial_transfer_failed), ShadowToast.getTextOfLatestToast());
        assertNull(watch.files().get("cfg_res.watch"));
    }

    @Test
    public void aTransferToAWatchThatTakesNoLongPacketsFails() throws Exception {
        // Connected, not bound: no sync runs, and no switch to long packets has been made yet.
        WatchStandIn.freshApp();
        // The watch is plugged in with maxMtu(185) and connected directly, without the bind that
        // boundWatch performs.
        WatchManager.get().connectNewWatch(new DeviceInfo(WatchStandIn.plugIn().maxMtu(185).address()), false, false);
        WatchStandIn.settle();
        // observeForever hands over the current value at once: only what follows counts.
        StateRepository.FileTransferRelatedObserver single = new StateRepository.FileTransferRelatedObserver();
        List<Boolean> done = new ArrayList<>();
        single.isDone().observeForever(done::add);
        done.clear();
        WatchManager.get().transferFile("", "cfg_res.watch", FileTransferManager.FILE_TYPE_DIAL_PLATE_CFG, single);
        WatchStandIn.settle();
        // A single false means the single-file transfer reported failure once and never reported
        // success.
        assertEquals(List.of(false), done);

        // The photo dial sends its files as a list.
        StateRepository.MultiFileTransferRelatedObserver multi = new StateRepository.MultiFileTransferRelatedObserver();
        multi.isDone().observeForever(done::add);
        // The single-file observer still adds to done, so clearing the list again limits the
        // second check to values emitted after this point, from either observer.
        done.clear();
        WatchManager.get().transferMultFile(new ArrayList<>(List.of(new TransferFile("", "picture.watch",
                FileTransferManager.FILE_TYPE_DIAL_PLATE_PICTURE))), multi);
        WatchStandIn.settle();
        assertEquals(List.of(false), done);
    }

    @Test
    public void aBuiltInDialOfTheLocalPageIsSetOnTheWatchByItsId() throws Exception {
        WatchStandIn watch = boundWatch();
        MoreDialPlateActivity more = Robolectric.buildActivity(MoreDialPlateActivity.class).setup().get();
        GridView local = more.findViewById(R.id.local_dial_plate_grid);
        // The fifth local dial is tapped with its adapter view, position 4 and id 4, as a real tap
        // would pass them.
        local.performItemClick(local.getAdapter().getView(4, null, local), 4, 4);
        Intent preview = shadowOf(more).getNextStartedActivity();
        Robolectric.buildActivity(DialPlatePreViewActivity.class, preview).setup().get()
                .findViewById(R.id.button_use).performClick();
        WatchStandIn.settle();
        // The last command with prefix 03E6 must equal this exact value, with no file sent for a
        // built-in dial.
        assertEquals("03E603000000", watch.lastCommand("03E6"));
    }

    /** The preview of a store dial (watch id 20) whose file was downloaded before. */
    private static DialPlatePreViewActivity openDownloaded(String id, String name) throws Exception {
        // Copying the stub file into the download path lets one click on button_use start the push
        // at once, as the callers rely on.
        File saved = new File(ApplicationProvider.getApplicationContext().getFilesDir(), "cloudDial/" + id + "/cfg_res.watch");
        saved.getParentFile().mkdirs();
        Files.copy(new File("stubs/host/dialstore/dials/" + id + "/cfg_res.watch").toPath(), saved.toPath());
        String files = CloudConstant.APP_BASE_URL + "files/" + id + "/";
        return open(new OnlineDialPlate(-1, name, 1, 20,
                files + "preview.png", files + "cfg_res.watch", id + "_" + name, id));
    }

    private static DialPlatePreViewActivity open(BaseDialPlate plate) {
        // The plate is passed as LOCAL_DIAL_PLATE_EXTRA, which the preview reads; online plates
        // are passed the same way.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DialPlatePreViewActivity.class)
                .putExtra(DialPlatePreViewActivity.LOCAL_DIAL_PLATE_EXTRA, plate);
        return Robolectric.buildActivity(DialPlatePreViewActivity.class, intent).setup().get();
    }
}
