package com.talletia.zdm.application.service;

import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.watch.WatchManager;
import com.talletia.zdm.ZdmTestBase;
import com.talletia.zdm.application.ZdmUpdateResultUtil;
import com.talletia.zdm.engine.Engine;
import com.talletia.zdm.engine.action.AlertCommand;
import com.talletia.zdm.engine.security.SecurityConstants;
import com.talletia.zdm.engine.security.SecurityOfficer;
import com.talletia.zdm.framework.syncml.Alert;
import com.talletia.zdm.framework.syncml.AlertCode;
import com.talletia.zdm.framework.syncml.CmdID;
import com.talletia.zdm.framework.syncml.ComplexData;
import com.talletia.zdm.framework.syncml.Item;
import com.talletia.zdm.mmi.MmiFactory;
import com.talletia.zdm.mmi.MmiInfoMsgInterface;
import com.talletia.zdm.mmi.MmiObserverInterface;
import com.talletia.zdm.protocol.AndroidProtocolController;
import com.talletia.zdm.util.ConditionLock;
import com.talletia.zdm.util.LockObject;
import com.talletia.zdm.util.StorageUtil;
import com.talletia.zdm.util.time.TimeFormatter;
import com.talletia.zdm.watch.UpdateFilesManager;
import com.talletia.zdm.watch.UpdateInstall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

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
    public void installSucceedsWhenSavedRecordListsAFileOfAnEarlierSelection() throws Exception {
        // An earlier install that selected res01.bin sent it and was then cut off; its record
        // stays saved when the next package is installed.
        UpdateFilesManager earlier = new UpdateFilesManager();
        Field finished = UpdateFilesManager.class.getDeclaredField("finishedFiles");
        finished.setAccessible(true);
        ((List<String>) finished.get(earlier)).add("res01.bin");
        StorageUtil.writeObjectToFile(app.getFilesDir() + "/UPDATE_FILES_MANAGER", earlier);
        bindWatch();
        await("new package", () -> status() == 1);

        ZdmServiceCaller.getInstance(app).startServcieforUiFumoSession();
        await("installed on the watch", () -> status() == 5);
        assertArrayEquals(firmware, watch.files().get("firmware-FF"));
    }

    @Test
    public void failedInstallEndsInstallingWithNoCallbackRegistered() throws Exception {
        // A package with no file for the watch fails at once, while no screen or service listens.
        File zip = new File(app.getCacheDir(), "no-firmware.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("readme.txt"));
            out.write(firmware, 0, 10);
        }
        UpdateInstall install = UpdateInstall.getInstance(app);
        install.doInstall(zip.getPath());
        await("install ended", () -> install.getCurrentState() != UpdateInstall.STATUS_INSTALLING);
        assertEquals(UpdateInstall.STATUS_FAILED, install.getCurrentState());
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

    @Test
    public void triggerWhileASessionRunsLeavesItsAlertType() throws Exception {
        bindWatch();
        await("new package", () -> status() == 1);
        // The session that found the package waits for the user, and another trigger comes.
        Engine engine = Engine.getInstance();
        assertTrue(engine.isBusy());
        engine.triggerFumoSession(Engine.FW_UPDATE_DEVICE_REQUEST);
        Field thread = Engine.class.getDeclaredField("sessionThread");
        thread.setAccessible(true);
        ((Thread) thread.get(engine)).join(5000);
        assertEquals(Engine.FW_UPDATE_USER_REQUEST, engine.getSessionMgr().getSessionContext().getAlertType());
    }

    @Test
    public void userAlertAnsweredAtOnceEndsInTheCommandsOwnResult() throws Exception {
        // A notify that comes before the wait releases it.
        LockObject lock = new LockObject();
        ConditionLock.notify(lock);
        Thread waiter = new Thread(() -> ConditionLock.wait(lock));
        waiter.setDaemon(true);
        waiter.start();
        waiter.join(2000);
        assertFalse(waiter.isAlive());

        // A display alert whose dialog is closed at once, through a Messager given to the command.
        MmiFactory closing = (MmiFactory) Proxy.newProxyInstance(MmiFactory.class.getClassLoader(),
                new Class<?>[] { MmiFactory.class }, (proxy, method, args) -> (MmiInfoMsgInterface) (id, text, timeout) -> {
                    ((MmiObserverInterface) args[0]).notifyInfoMsgClosed();
                    ((MmiObserverInterface) args[0]).updateObserver();
                });
        Alert alert = new Alert(new CmdID("2"), false, null, AlertCode.DISPLAY, new Item[] {
                new Item(null, null, null, new ComplexData("MINDT=5"), false),
                new Item(null, null, null, new ComplexData("Update ready"), false) });
        AlertCommand.Messager messager = new AlertCommand("1", "dmserver", alert).new Messager(0);
        messager.setMmiFactory(closing);
        AlertCommand command = new AlertCommand("1", "dmserver", alert, messager);
        command.execute();
        assertEquals(1, command.results().size());
    }

    @Test
    public void serverAuthTypeIsOneMoreEntryOfTheSupportedTypes() {
        SecurityOfficer officer = new SecurityOfficer();
        officer.setAuthType(SecurityConstants.AUTH_TYPE_MD5);
        assertEquals(SecurityConstants.AUTH_TYPE_ALL + "," + SecurityConstants.AUTH_TYPE_MD5,
                officer.getSupportedAuthType());
    }

    @Test
    public void timeInAnotherLayoutIsRefusedAtOnce() {
        assertEquals("2026/05/01 14:05", new TimeFormatter("2026-05-01 14:05:00").formatToCustomizedStyle("yyyy-MM-dd", "24"));
        assertThrows(IllegalArgumentException.class, () -> new TimeFormatter("2026/05/01 14:05"));
    }
}
