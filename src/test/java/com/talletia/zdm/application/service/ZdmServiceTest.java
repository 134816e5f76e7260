package com.talletia.zdm.application.service;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.watch.WatchManager;
import com.talletia.zdm.ZdmTestBase;
import com.talletia.zdm.application.ZdmUpdateResultUtil;
import com.talletia.zdm.protocol.AndroidProtocolController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ZdmServiceTest extends ZdmTestBase {

    @Test
    public void boundWatchGetsOfferedPackageInstalledAndReportsResult() throws Exception {
        // The watch sync (WatchFotaOperator) starts the service once version, serial and model are in.
        bindWatch();

        await("new package", () -> status() == 1
                && Boolean.TRUE.equals(ZdmUpdateResultUtil.hasNewFotaPackage().getValue()));
        assertEquals(SERIAL, server.devInfo.get("./DevInfo/DevId"));
        assertEquals("W1_V1.0", server.devInfo.get("./DevDetail/SwV"));
        assertEquals("W1_V2.0", AndroidProtocolController.getInstance(app).getPackageInfo().newVersion);
        await("new package reported", () -> reported("605"));

        // The user accepts the update (the update screen's button).
        ZdmServiceCaller.getInstance(app).startServcieforUiFumoSession();
        await("installed on the watch", () -> status() == 5);
        assertArrayEquals(firmware, watch.files().get("firmware-FF"));
        assertEquals("900 Success", server.installNotifications.get(0));

        // The watch restarts on the new firmware and syncs again (bound events closer than 5 s
        // apart are ignored); the check then reports the result to the server.
        watch.identity("W1_V2.0", SERIAL, "W1");
        Thread.sleep(5100);
        WatchManager.get().getWatchFotaOperator().startSync();
        WatchStandIn.settle();
        await("result reported", () -> reported("200"));
        assertEquals(0, status());
    }

    @Test
    public void packageOfferedOverTwoServerMessagesIsShown() throws Exception {
        // The Replaces come in a message that is not final; the client asks for the next (1222).
        server.splitOffer = true;
        bindWatch();

        await("new package", () -> status() == 1
                && Boolean.TRUE.equals(ZdmUpdateResultUtil.hasNewFotaPackage().getValue()));
        assertEquals("W1_V2.0", AndroidProtocolController.getInstance(app).getPackageInfo().newVersion);
    }
}
