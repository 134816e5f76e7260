package com.talletia.host.watch;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.talletia.host.StandInLog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in (part watch) for the smartwatch, a device: it sits under Robolectric's shadow Bluetooth
 * classes, in range of the phone, and answers what the app writes to it (MTU, bind,
 * authentication, info/version/serial/model, settings, data sync, long commands, file transfer
 * D101-D107) with values made from the data given to it. WatchProtocol holds the protocol.
 *
 * <pre>
 * // Each test starts as a new process: the test application's onCreate calls newProcess, which
 * // drops the app's watch-side singletons kept by Robolectric from the last test.
 * WatchStandIn watch = WatchStandIn.plugIn();   // "Watch" at C0:FF:EE:00:00:01: scannable, not bound
 * LocalDate today = LocalDate.now();
 * watch.steps(today, 480, 15, 300, 420, 0, 800)         // steps per 15 minutes from 08:00
 *      .heartRates(today, 480, 10, 62, 75, 90)          // bpm every 10 minutes from 08:00
 *      .sleep(today, 7, 30, 2, 120, 3, 90, 4, 30, 1, 10) // woke 07:30; stage, minutes...:
 *                                                        // 1 awake, 2 light, 3 deep, 4 REM
 *      .bloodOxygen(today, 480, 60, 97, 98)             // SpO2 % every 60 minutes from 08:00
 *      .sportRecord(LocalDateTime.now().minusHours(2), 0x30, 3000, 1800, 150, 2400, 130, 160)
 *      .track(22.540, 113.950, 22.541, 113.951)         // its GPS points: latitude, longitude...
 *      .field(22.5395, 113.9495, 22.5410, 113.9510)     // a football match's field: two corners
 *      .speeds(300, 320, 310);                          // its speeds
 * // The app connects as a user makes it: scan in NewDeviceActivity (it finds this watch), the QR
 * // code watch.qrCode(), or, for tests of other features, watch.connectFromApp() (connect + bind).
 * WatchStandIn.settle();         // runs the main looper and the Bluetooth threads until all is quiet
 * watch.isBound();               // the app bound and authenticated
 * watch.lastCommand("0301");     // last command written that starts with these hex digits, or null
 * watch.commands();              // every command, in order, as hex (long commands put together)
 * watch.files();                 // files transferred to the watch (faces, GPS data, firmware), by name
 * watch.calls(); watch.messages(); watch.music();  // calls, notifications and music shown on it
 * watch.findPhone();             // the watch asks the phone: also stopFindPhone, controlPhone,
 *                                // requestWeather, goOutOfRange
 * </pre>
 * The data are the watch's own records; the sync reads today's (and the latest earlier day's for
 * history requests). Sport records, their tracks, fields and speeds are handed over once. Only
 * newProcess and connectFromApp touch the app's classes, by name.
 * The app reaches the watch through its BluetoothLeService, which Robolectric binds for real
 * (-Drobolectric.bindRealServices=true in the pom's surefire argLine). Rows the sync stores carry
 * the logged-in user's id (UserCenterMgr.get().onUserLogin(id) logs one in); the bind key is kept
 * per user, so log in before binding when the test reconnects later.
 */
public final class WatchStandIn {
    public static final UUID SERVICE = uuid16(0x0AF0);
    public static final UUID WRITE = uuid16(0x0AF6);
    public static final UUID WRITE_2 = uuid16(0x0AF1);
    public static final UUID NOTIFY = uuid16(0x0AF7);
    public static final UUID NOTIFY_2 = uuid16(0x0AF2);
    private static final UUID CCC = uuid16(0x2902);
    private static final AtomicInteger TRAFFIC = new AtomicInteger();
    /** The watch that the phone connected to last. */
    private static volatile WatchStandIn connected;

    private final String address;
    private final String name;
    private final WatchProtocol protocol;
    private final Handler radio;
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback app;
    /** The thread of the app's last write, and when it wrote (System.currentTimeMillis). */
    private volatile Thread writer;
    private volatile long writtenAt;

    private WatchStandIn(String address, String name) {
        this.address = address;
        this.name = name;
        HandlerThread thread = new HandlerThread("watch-radio");
        thread.start();
        radio = new Handler(thread.getLooper());
        protocol = new WatchProtocol(this::notifyPhone);
        protocol.address = address;
    }

    public static WatchStandIn plugIn() {
        return plugIn("C0:FF:EE:00:00:01", "Watch");
    }

    /**
     * Switches the phone's Bluetooth on, grants the Bluetooth permissions as the user would, and
     * puts a watch with this address and name in range (its advertisement in the LE scanner).
     */
    public static WatchStandIn plugIn(String address, String name) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        WatchStandIn watch = new WatchStandIn(address, name);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(watch::onNewGattConnection);
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner != null) {
            shadowOf(scanner).addScanResult(new ScanResult(device, watch.advertisement(), -55,
                    SystemClock.elapsedRealtimeNanos()));
        }
        return watch;
    }

    private ScanRecord advertisement() {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        ad.write(new byte[]{2, 0x01, 0x06, 3, 0x03, (byte) 0xF0, 0x0A}, 0, 7);
        ad.write(n.length + 1);
        ad.write(0x09);
        ad.write(n, 0, n.length);
        return ScanRecord.parseFromBytes(ad.toByteArray());
    }

    private void onNewGattConnection(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID w : new UUID[]{WRITE, WRITE_2}) {
            service.addCharacteristic(new BluetoothGattCharacteristic(w,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        for (UUID n : new UUID[]{NOTIFY, NOTIFY_2}) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(n,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            c.addDescriptor(new BluetoothGattDescriptor(CCC,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(c);
            shadow.allowCharacteristicNotification(c);
        }
        shadow.addDiscoverableService(service);
        app = shadow.getGattCallback();
        gatt = newGatt;
        connected = this;
        shadow.setGattCallback(new Link());
        TRAFFIC.incrementAndGet();
        radio.post(() -> app.onConnectionStateChange(newGatt, BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_CONNECTED));
    }

    /** The GATT link as the watch sees it: writes come in here, everything else goes through. */
    private final class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            TRAFFIC.incrementAndGet();
            writer = Thread.currentThread();
            writtenAt = System.currentTimeMillis();
            protocol.onWrite(c.getValue());
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            mtu = Math.min(mtu, protocol.maxMtu);
            protocol.mtu = mtu;
            StandInLog.print("Watch", "MTU " + mtu);
            app.onMtuChanged(g, mtu, status);
        }
    }

    /**
     * Sends a notification as a GATT server does: posted, reaching the app after its write has
     * returned, here once the writing thread waits (for the answer, on its looper, in a sleep) or
     * has ended, or half a second after the write.
     */
    private void notifyPhone(byte[] packet) {
        TRAFFIC.incrementAndGet();
        radio.post(() -> {
            Thread w = writer;
            long end = writtenAt + 500;
            while (w != null && w != Thread.currentThread() && w.getState() == Thread.State.RUNNABLE
                    && System.currentTimeMillis() < end) {
                Thread.yield();
            }
            BluetoothGatt g = gatt;
            if (g == null) {
                return;
            }
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(NOTIFY,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            c.setValue(packet);
            app.onCharacteristicChanged(g, c);
            TRAFFIC.incrementAndGet();
        });
    }

    // ---- the watch's data ----

    /** A day's steps: one count per interval (at most 4095) from firstMinute after midnight. */
    public WatchStandIn steps(LocalDate day, int firstMinute, int intervalMinutes, int... counts) {
        return record(protocol.steps, day, firstMinute, intervalMinutes, counts);
    }

    /** A day's heart rates (bpm), one reading per interval from firstMinute after midnight. */
    public WatchStandIn heartRates(LocalDate day, int firstMinute, int intervalMinutes, int... bpm) {
        return record(protocol.heartRates, day, firstMinute, intervalMinutes, bpm);
    }

    /**
     * The night that ended on wakeDay at wakeHour:wakeMinute, as stage/minutes pairs in order
     * (stage 1 awake, 2 light, 3 deep, 4 REM; at most 255 minutes a pair).
     */
    public WatchStandIn sleep(LocalDate wakeDay, int wakeHour, int wakeMinute, int... stageMinutes) {
        return record(protocol.sleep, wakeDay, wakeHour, wakeMinute, stageMinutes);
    }

    /** A day's blood oxygen readings (%), one per interval from firstMinute (at most 33). */
    public WatchStandIn bloodOxygen(LocalDate day, int firstMinute, int intervalMinutes, int... spo2) {
        return record(protocol.bloodOxygen, day, firstMinute, intervalMinutes, spo2);
    }

    /** A workout (type as the watch codes it, e.g. 0x30 outdoor run), handed over at the next sync. */
    public WatchStandIn sportRecord(LocalDateTime start, int type, int steps, int seconds, int kcal,
                                    int metres, int avgHeartRate, int maxHeartRate) {
        synchronized (protocol) {
            protocol.sportRecords.add(new int[]{start.getYear(), start.getMonthValue(), start.getDayOfMonth(),
                    start.getHour(), start.getMinute(), start.getSecond(), type, steps, seconds, kcal, metres,
                    avgHeartRate, maxHeartRate});
        }
        return this;
    }

    /**
     * The track of the workout given last (sportRecord): the GPS points it recorded, as latitude,
     * longitude pairs, handed over at the next sync.
     */
    public WatchStandIn track(double... latLon) {
        return measured(protocol.tracks, latLon);
    }

    /** The football field of the workout given last: two opposite corners, handed over at the next sync. */
    public WatchStandIn field(double latitude1, double longitude1, double latitude2, double longitude2) {
        return measured(protocol.fields, new double[]{latitude1, longitude1, latitude2, longitude2});
    }

    /** The speeds the workout given last measured, handed over at the next sync. */
    public WatchStandIn speeds(int... speeds) {
        double[] values = new double[speeds.length];
        for (int i = 0; i < speeds.length; i++) {
            values[i] = speeds[i];
        }
        return measured(protocol.speeds, values);
    }

    private WatchStandIn measured(List<double[]> into, double[] values) {
        synchronized (protocol) {
            int[] start = protocol.sportRecords.get(protocol.sportRecords.size() - 1);
            double[] r = new double[values.length + 6];
            for (int i = 0; i < 6; i++) {
                r[i] = start[i];
            }
            System.arraycopy(values, 0, r, 6, values.length);
            into.add(r);
        }
        return this;
    }

    private WatchStandIn record(Map<LocalDate, int[]> into, LocalDate day, int a, int b, int[] values) {
        int[] r = new int[values.length + 2];
        r[0] = a;
        r[1] = b;
        System.arraycopy(values, 0, r, 2, values.length);
        synchronized (protocol) {
            into.put(day, r);
        }
        return this;
    }

    /** Firmware version (up to 12 characters), 18-character serial number, model name. */
    public WatchStandIn identity(String firmware, String serial, String model) {
        synchronized (protocol) {
            protocol.firmware = firmware;
            protocol.serial = serial;
            protocol.model = model;
        }
        return this;
    }

    public WatchStandIn battery(int percent, boolean charging) {
        synchronized (protocol) {
            protocol.battery = percent;
            protocol.charging = charging;
        }
        return this;
    }

    /** The run mode the watch reports: 1 when it is not in its normal mode (a firmware update failed). */
    public WatchStandIn runMode(int mode) {
        protocol.runMode = mode;
        return this;
    }

    /** The watch is bound to another phone: it refuses to bind. */
    public WatchStandIn boundElsewhere(boolean bound) {
        protocol.boundElsewhere = bound;
        return this;
    }

    /** The watch refuses the watch faces pushed to it: it answers their start (03E401) with status 0. */
    public WatchStandIn refusesDials(boolean refuses) {
        protocol.refusesDials = refuses;
        return this;
    }

    /** The largest MTU the watch takes: a larger one that the phone asks for is granted at this size. */
    public WatchStandIn maxMtu(int mtu) {
        protocol.maxMtu = mtu;
        return this;
    }

    /** The watch already holds this bind key (hex of 12 bytes), as after an earlier bind. */
    public WatchStandIn boundWithKey(String keyHex) {
        protocol.bindTo(keyHex);
        return this;
    }

    // ---- what the watch was told ----

    public String address() {
        return address;
    }

    public String name() {
        return name;
    }

    /** The text of the QR code on the watch's screen. */
    public String qrCode() {
        return "mac:" + address;
    }

    /** The watch that the phone connected to last, or null. */
    public static WatchStandIn connected() {
        return connected;
    }

    public boolean isConnected() {
        return gatt != null;
    }

    public boolean isBound() {
        return protocol.isBound();
    }

    public String bindKey() {
        return protocol.keyHex();
    }

    public int mtu() {
        return protocol.mtu;
    }

    public List<String> commands() {
        return protocol.commands();
    }

    public String lastCommand(String hexPrefix) {
        List<String> all = protocol.commands();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).startsWith(hexPrefix.toUpperCase())) {
                return all.get(i);
            }
        }
        return null;
    }

    /** Incoming calls the app showed on the watch, oldest first: {number, contact name or null}. */
    public List<String[]> calls() {
        return protocol.calls();
    }

    /** Texts of the notifications the app forwarded, oldest first. */
    public List<String> messages() {
        return protocol.messages();
    }

    /** The song the app last told the watch about: {"artist——title" as sent, "playing"/"stopped"}. */
    public String[] music() {
        return protocol.music();
    }

    public Map<String, byte[]> files() {
        return protocol.files();
    }

    /** The file type byte (hex) the app sent with a file, e.g. "13" for a watch face. */
    public String fileType(String fileName) {
        return protocol.fileType(fileName);
    }

    // ---- the watch acts ----

    /** Sends a packet (hex) to the phone as the watch. */
    public void send(String hex) {
        notifyPhone(WatchProtocol.unhex(hex));
    }

    public void findPhone() {
        send("070200");
    }

    public void stopFindPhone() {
        send("070201");
    }

    /** A phone control from the watch's control screen (music, camera ...), by its event code. */
    public void controlPhone(int event) {
        send(String.format("0701%02X", event));
    }

    public void requestWeather() {
        send("074008");
    }

    public void goOutOfRange() {
        BluetoothGatt g = gatt;
        gatt = null;
        if (g != null) {
            radio.post(() -> app.onConnectionStateChange(g, BluetoothGatt.GATT_SUCCESS,
                    BluetoothProfile.STATE_DISCONNECTED));
        }
    }

    // ---- running the phone ----

    /**
     * Runs the Application's onCreate again, as a new process would start, after the Bluetooth
     * threads have settled: the test application's onCreate drops the app's watch-side singletons
     * (newProcess). Each test already starts that way; call it first in a test that wants it
     * explicit, or to restart the app in the middle of a test.
     */
    public static void freshApp() {
        settle();
        RuntimeEnvironment.getApplication().onCreate();
    }

    /**
     * Robolectric keeps static state from one test to the next, so the app's singletons (the
     * watch side's Bluetooth adapter, WatchManager, repositories and database, and the others
     * below that tests found holding the last test's Application or state) would still hold the
     * last test's Application. The test application calls this in its onCreate, before the app's
     * own: it drops them, so every test starts as a new process (AppProcess then starts WorkManager anew). A
     * singleton that leaks between tests belongs in the list. (By name: stubs/host does not
     * depend on the app's classes.)
     */
    public static void newProcess(Application app) {
        try {
            Class<?> adapter = Class.forName("com.talletia.sports.ble.GTDeviceDataAdapter");
            Object current = staticField(adapter, "sGTDeviceDataAdapter");
            if (current != null) {
                adapter.getMethod("cleanup", adapter).invoke(null, current);
            }
            Object db = staticField(Class.forName("com.talletia.sports.home.settings.user.source.db.SportsDatabase"),
                    "INSTANCE");
            if (db != null) {
                db.getClass().getMethod("close").invoke(db);
            }
            String[][] singletons = {
                    {"com.talletia.sports.ble.GTDeviceDataAdapter", "sGTDeviceDataAdapter"},
                    {"com.talletia.sports.watch.WatchManager", "sWatchManager"},
                    {"com.talletia.sports.watch.adapter.WatchAdapter", "sWatchAdapter"},
                    {"com.talletia.sports.watch.source.StateRepository", "sInstance"},
                    {"com.talletia.sports.watch.source.WatchDataRepository", "sInstance"},
                    {"com.talletia.sports.watch.sync.WatchDataSyncController", "sWatchDataSyncController"},
                    {"com.talletia.sports.cloud.UserCenterMgr", "sUserCenterMgr"},
                    {"com.talletia.sports.home.settings.user.source.UserRepository", "sInstance"},
                    {"com.talletia.sports.home.settings.user.source.UserLocalDataSource", "sInstance"},
                    {"com.talletia.sports.iot.request.IotTokenManager", "sInstance"},
                    {"com.talletia.sports.iot.request.NetRequestManager", "sInstance"},
                    {"com.talletia.sports.home.settings.user.source.db.SportsDatabase", "INSTANCE"},
                    {"com.talletia.sports.utils.SharedPreferencesManager", "sPre"},
                    {"com.talletia.sports.works.WeeklySyncWorker", "weeklyWorkId"},
                    {"com.talletia.sports.works.WeatherSyncWorker", "weatherWorkId"},
                    {"com.talletia.sports.utils.FindPhoneKlaxon", "sInstance"},
                    {"com.talletia.weather.sdk.model.api.GetWeatherWorker", "sInstance"},
                    {"com.talletia.mifavor.weather.sdk.api.WeatherConfig", "sInstance"},
                    {"com.talletia.sports.home.weather.WeatherOperator", "mLocationClient"},
                    {"com.talletia.sports.utils.SyncThrottle", "sLastSyncMillis"},
                    {"com.talbeto.sdk.TGClient", "sInstance"},
            };
            for (String[] s : singletons) {
                java.lang.reflect.Field f = Class.forName(s[0]).getDeclaredField(s[1]);
                f.setAccessible(true);
                if (f.getType() == long.class) {
                    f.setLong(null, 0L);
                } else {
                    f.set(null, null);
                }
            }
            Class.forName("com.talletia.sports.ble.FeedbackHandler").getMethod("cleanup").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Connects and binds this watch the way the add-a-watch screens do (WatchManager's
     * connectNewWatch, then bindWatch), and waits until the first sync is over. For tests of
     * features that need a bound watch; the add-a-watch screens have their own test.
     */
    public WatchStandIn connectFromApp() {
        try {
            Object info = Class.forName("com.talletia.sports.devices.Data.DeviceInfo")
                    .getConstructor(String.class).newInstance(address);
            Class<?> managerClass = Class.forName("com.talletia.sports.watch.WatchManager");
            Object manager = managerClass.getMethod("get").invoke(null);
            managerClass.getMethod("connectNewWatch", info.getClass(), boolean.class, boolean.class)
                    .invoke(manager, info, false, false);
            settle();
            managerClass.getMethod("bindWatch", boolean.class).invoke(manager, false);
            settle();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    private static Object staticField(Class<?> c, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * Runs the main looper and the other loopers (the app's Bluetooth threads, this watch's radio)
     * until nothing has moved for a while or 20 s have passed. Delayed tasks (timeouts) don't run:
     * the clock stands still.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 20_000;
        int quiet = 0;
        int last = TRAFFIC.get();
        while (quiet < 20 && System.currentTimeMillis() < end) {
            boolean busy = false;
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                ShadowLooper s = shadowOf(looper);
                if (looper != Looper.getMainLooper() && !s.isIdle()) {
                    s.idle();
                    busy = true;
                }
            }
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            if (!main.isIdle()) {
                main.idle();
                busy = true;
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            int now = TRAFFIC.get();
            busy |= now != last || workersRunning();
            last = now;
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /** The app's background work (its executor, Room's) still running. */
    private static boolean workersRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String n = t.getName();
            if (t.getState() == Thread.State.RUNNABLE && (n.startsWith("pool-") || n.startsWith("arch_disk_io"))) {
                return true;
            }
        }
        return false;
    }

    private static UUID uuid16(int id) {
        return UUID.fromString(String.format("0000%04X-0000-1000-8000-00805F9B34FB", id));
    }
}
