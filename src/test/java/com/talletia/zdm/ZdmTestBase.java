package com.talletia.zdm;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.talletia.host.DmServer;
import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.devices.Data.DeviceInfo;
import com.talletia.sports.watch.WatchManager;
import com.talletia.zdm.application.service.ZdmService;
import com.talletia.zdm.util.DMConstant;
import com.talletia.zdm.util.StorageUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the update client against the DM server stand-in, which offers firmware W1_V2.0 (a zip
 * holding pkg.ota), and the watch stand-in on W1_V1.0. The client's singletons outlive a test in
 * Robolectric's class loader, so they are dropped first and every test starts like a freshly
 * started app.
 */
public abstract class ZdmTestBase {
    protected Application app;
    protected DmServer server;
    protected ZdmService service;
    protected WatchStandIn watch;
    protected byte[] firmware;
    protected static final String SERIAL = "WATCHSERIAL0000001";
    private int startId;

    @Before
    public void startServer() throws Exception {
        resetClient();
        app = ApplicationProvider.getApplicationContext();
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100000, 100000, 100000);
        firmware = new byte[30000];
        new Random(1).nextBytes(firmware);
        File zip = new File(app.getCacheDir(), "W1_V2.0.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("pkg.ota"));
            out.write(firmware);
        }
        // The tree's DM account holds these server credentials.
        server = new DmServer("dmserver", "dmserver-secret").start();
        server.offer("W1_V2.0", zip, "Faster sync");
        watch = WatchStandIn.plugIn().identity("W1_V1.0", SERIAL, "W1").battery(80, false);
    }

    /**
     * Connects and binds the watch as the device tab does; the watch sync then asks the update
     * service to check for the bound watch.
     */
    protected void bindWatch() {
        WatchManager.get().connectNewWatch(new DeviceInfo(watch.address()), false, false);
        WatchStandIn.settle();
        WatchManager.get().bindWatch(false);
        WatchStandIn.settle();
    }

    @After
    public void stopServer() {
        server.stop();
        if (service != null) {
            service.onDestroy();
        }
    }

    public static void resetClient() throws Exception {
        String[][] statics = {
            { "com.talletia.zdm.application.service.ZdmService", "mServiceHandler", "mServiceLooper" },
            { "com.talletia.zdm.application.service.ZdmServiceCaller", "instance" },
            { "com.talletia.zdm.application.service.ZdmServiceHandler", "lastDeviceBoundReceiverTime" },
            { "com.talletia.zdm.application.receiver.DataConnectionReceiver", "me" },
            { "com.talletia.zdm.protocol.AndroidProtocolController", "me", "fotaBridge" },
            { "com.talletia.zdm.protocol.dm.controller.AndroidController", "me" },
            { "com.talletia.zdm.protocol.dm.configuration.AndroidConfiguration", "instance" },
            { "com.talletia.zdm.protocol.dm.util.ParseDDdescription", "mParseDD" },
            { "com.talletia.zdm.protocol.dm.util.db.AndroidFileService", "instance" },
            { "com.talletia.zdm.protocol.dm.util.db.DBOpenHelper", "instance" },
            { "com.talletia.zdm.engine.Engine", "instance" },
            { "com.talletia.zdm.engine.session.SessionMgr", "instance" },
            { "com.talletia.zdm.watch.UpdateInstall", "me" },
            { "com.talletia.zdm.util.DeviceInfoUtil", "context" },
        };
        for (String[] entry : statics) {
            Class<?> type = Class.forName(entry[0]);
            for (int i = 1; i < entry.length; i++) {
                Field field = type.getDeclaredField(entry[i]);
                field.setAccessible(true);
                if (field.get(null) instanceof Looper) {
                    ((Looper) field.get(null)).quit();
                }
                field.set(null, field.getType() == long.class ? (Object) 0L : null);
            }
        }
    }

    /** The update status the service keeps per watch (read once the service has started). */
    protected int status() {
        return service == null ? -1 : StorageUtil.load(app, DMConstant.FOTA_STATUS_KEY(), 0);
    }

    /** True once the DM server got a generic alert with this result code. */
    protected boolean reported(String code) {
        synchronized (server.reports) {
            for (DmServer.Report report : server.reports) {
                if (code.equals(report.data)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs the service for each intent the app started, as Android would, and lets time pass
     * until cond holds.
     */
    protected void await(String what, BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
                if (info == null || !ZdmService.class.getName().equals(info.serviceInfo.name)) {
                    continue;
                }
                if (service == null) {
                    service = Robolectric.buildService(ZdmService.class, intent).create().get();
                }
                service.onStartCommand(intent, 0, ++startId);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
