package com.talletia.host;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mylhyl.zxing.scanner.ScannerView;
import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.settings.user.source.db.entity.UserData;
import com.talletia.sports.utils.SharedPreferencesManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host: starts the program under Robolectric as Android would, in place of a device, and does what Android
 * and the phone's user do for it. Run it with `mvn -q test -Dtest=StartProgram` and these settings (all optional):
 * -Dactivity=CLASS_OR_ACTION  start this activity instead of the launcher one
 * -Dservice=CLASS             start this service (-Daction=ACTION: with this action)
 * -Dbroadcast=ACTION          send this broadcast (to the receivers of the manifest)
 * -Dextras=k=v,k2=int:5       extras of that intent (string by default; int:, long:, bool: for others)
 * -Dclick=STEP1,STEP2         then, one step after another on the shown screen: press the view, list row or dialog
 *                             button that shows this text or content description (lists are scrolled to it);
 *                             "type:TEXT" types TEXT into its edit field; "Back" presses the back key. A permission
 *                             request is answered with Allow or Deny; another app's screen (gallery, camera, the
 *                             settings) with OK (the photo is picked or taken) or Back
 *                             OK on the app's settings page allows location all the time; on the notification-access,
 *                             Do Not Disturb access and draw-over-apps pages it grants that access
 *                             "push:TITLE/TEXT" the push server pushes a notification to the registered app,
 *                             "passthrough:PAYLOAD" a pass-through message; "notification:TITLE" taps that notification
 *                             "type:VALUE" on a shown time (HH:MM) or number picker turns its wheels to VALUE;
 *                             "qr:TEXT": the camera sees a QR code with TEXT (the shown scanner decodes it);
 *                             "long:TEXT" long-presses the view or list row that shows TEXT;
 *                             "id:NAME" presses the view with this id name (one with neither text nor description)
 * -Dlocation=LAT,LON,COUNTRY,PROVINCE,CITY,DISTRICT  the phone's location is on, with this fix; the geocoder knows
 *                             its address (country, admin area, sub-admin area, locality)
 * -Dwechat=installed          WeChat (com.tencent.mm) is installed
 * -Dphoto=FILE                the photo that the gallery gives and the camera takes (default: a plain picture)
 * -Dnetwork=wifi              the phone is on Wi-Fi (Robolectric's default network is 2G)
 * -Dwait=MS                   how far the main looper's clock runs on after each step, while background work runs
 *                             (default 1500)
 * -Dwatch=present|bound|none  the watch stand-in in range, not bound (default), or bound to the app of a signed-in
 *                             user (-Duser=PHONE, default 13800000001), or no watch
 * -Dwatch.steps=MINUTE,INTERVAL,COUNT...        its data of today: steps per interval from MINUTE after midnight,
 * -Dwatch.heartRates=MINUTE,INTERVAL,BPM...     heart rates, blood oxygen, and last night's sleep (the hour and
 * -Dwatch.bloodOxygen=MINUTE,INTERVAL,SPO2...   minute it ended, then stage and minutes: 1 awake, 2 light, 3 deep,
 * -Dwatch.sleep=HOUR,MINUTE,STAGE,MINUTES...    4 REM); defaults below in plugInWatch
 * -Dwatch.others=NAME,...     more watch stand-ins in range, with no data, at C0:FF:EE:00:00:02, :03 ...
 * -Dwatch.sport=HH:MM,TYPE,STEPS,SECONDS,KCAL,METRES,AVG_BPM,MAX_BPM;...  workouts of today (none by default),
 *                             each optionally followed by /track:LAT,LON,... /field:LAT1,LON1,LAT2,LON2 /speeds:S,...
 * -Dcontacts=NAME=NUMBER,...  the phone's address book (a name given twice: one contact with both numbers)
 * -Dapps=PACKAGE=LABEL,...    other apps installed on the phone, beside its Messages app (com.android.messaging)
 * -Dsongs=ARTIST/TITLE/SECONDS;...  the playlist of the phone's music player (com.android.music)
 * Steps of -Dclick that the phone, another app or the watch does (on any screen):
 * call:NUMBER, call:answer, call:end   a call from NUMBER rings, is answered, ends
 * sms:NUMBER:TEXT             an SMS from NUMBER comes in (and the Messages app notifies it)
 * notify:PACKAGE:TITLE:TEXT   another app posts a notification
 * music:play|pause|next|previous            the user presses the music player's button
 * watch:find|stop|next|previous|play/pause  the watch asks to find the phone, stops, or presses a music button
 * watch:endcall|mute                        while a call rings, the watch's buttons end it or silence the ringer
 * broadcast:ACTION[:k=v;k2=int:5]           another app sends this broadcast, with extras (as -Dextras, ";" apart)
 * provider:AUTHORITY:METHOD                 another app that holds the provider's read permission calls METHOD
 * provider-nopermission:AUTHORITY:METHOD    one that doesn't (the answer, or its exception, is printed)
 * wait:MINUTES                              the uptime clock (SystemClock, the main looper's) runs on by MINUTES
 * It starts the stand-ins (StandIns, the watch), creates the Application and starts the component. An activity
 * that the shown one starts is shown in turn, and when it finishes the one below gets its result; a service that
 * the app starts is created and started (one it binds Robolectric binds, robolectric.bindRealServices). After each
 * step it prints the shown screen's texts (and a dialog's over it), the toasts and notifications, the windows over
 * other apps (which take the presses), the ring and vibration, and writes target/screen.png. A service that stops
 * itself is destroyed; a press on a disabled view does nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi", shadows = {StartProgram.StartedServices.class, StartProgram.PhoneGeocoder.class,
        StartProgram.PhoneTelecom.class, PhoneBluetooth.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    private Application app;
    /** The screens, the shown one last. */
    private final List<Screen> screens = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int toasts;
    private String typedOnPage;
    private final Set<String> deniedOnce = new HashSet<>();
    private Dialog contextMenu;
    private MusicPlayer player;
    private final Map<ComponentName, NotificationListenerService> listeners = new HashMap<>();
    private String callNumber;
    private int notificationId;
    /** The app's media players, whether one plays, a tone has beeped, the vibrator runs, the ringer mode (see sound). */
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
    private boolean ringing;
    private int beeps;
    private boolean vibrating;
    private int ringerMode = AudioManager.RINGER_MODE_NORMAL;

    /** A screen: an activity of the app, or another app's (a permission request, the gallery, the settings ...). */
    private static final class Screen {
        final Intent intent;
        final int requestCode;
        final Activity caller;
        ActivityController<? extends Activity> controller;
        int resultCode = Activity.RESULT_CANCELED;
        Intent result;
        boolean done;

        Screen(Intent intent, int requestCode, Activity caller) {
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }

        Activity activity() {
            return controller == null ? null : controller.get();
        }

        boolean finished() {
            return controller == null ? done : controller.get().isFinishing();
        }

        String name() {
            return controller != null ? controller.get().getClass().getName() : "another app, " + intent;
        }
    }

    /** Android's part of startService: the intents that the app started (bindService doesn't come here). */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class StartedServices extends ShadowContextImpl {
        static final List<Intent> STARTED = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        @Override
        protected ComponentName startService(Intent service) {
            STARTED.add(service);
            return super.startService(service);
        }
    }

    /** The phone's geocoder service: it knows the address of -Dlocation's place (within about a kilometre). */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        static Address place;

        @Implementation
        protected static boolean isPresent() {
            return place != null;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return place != null && Math.abs(latitude - place.getLatitude()) < 0.01
                    && Math.abs(longitude - place.getLongitude()) < 0.01 ? List.of(place) : List.of();
        }
    }

    @Test
    public void start() throws Exception {
        StandIns.startAll();
        app = ApplicationProvider.getApplicationContext();
        // The phone has Bluetooth LE.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        PhoneBluetooth.serve();
        plugInWatch(System.getProperty("watch", "present"));
        locatePhone(System.getProperty("location"));
        if ("installed".equals(System.getProperty("wechat"))) {
            installApp("com.tencent.mm", "WeChat");
        }
        plugInOtherWatches();
        phone();
        if ("wifi".equals(System.getProperty("network"))) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                            0, true, NetworkInfo.State.CONNECTED));
        }
        String activityName = System.getProperty("activity");
        String service = System.getProperty("service");
        String broadcast = System.getProperty("broadcast");
        if (service != null) {
            app.startService(extras(new Intent(System.getProperty("action")).setClassName(app, service)));
        } else if (broadcast != null) {
            broadcast(broadcast, System.getProperty("extras"), ",");
        } else if (activityName != null && classExists(activityName)) {
            app.startActivity(extras(new Intent().setClassName(app, activityName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            Intent intent = activityName != null ? new Intent(activityName)
                    : new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            app.startActivity(extras(intent.setPackage(app.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        settle();
        report();
        String clicks = System.getProperty("click");
        if (clicks != null) {
            for (String step : clicks.split(",")) {
                click(step.trim());
                settle();
                report();
            }
        }
    }

    /**
     * The watch, in range, with its data of today (the -Dwatch.* settings); when bound, bound to the app of a user
     * who signed in as the login page signs in.
     */
    private static void plugInWatch(String mode) {
        if ("none".equals(mode)) {
            return;
        }
        WatchStandIn watch = WatchStandIn.plugIn();
        LocalDate today = LocalDate.now();
        int[] steps = ints("watch.steps", "420,60,350,900,420,610,1200,300");
        int[] heartRates = ints("watch.heartRates", "420,30,64,71,88,76,69,73");
        int[] bloodOxygen = ints("watch.bloodOxygen", "420,120,97,98,96");
        int[] sleep = ints("watch.sleep", "7,0,2,150,3,110,4,80,2,90,1,10");
        watch.steps(today, steps[0], steps[1], Arrays.copyOfRange(steps, 2, steps.length))
                .heartRates(today, heartRates[0], heartRates[1], Arrays.copyOfRange(heartRates, 2, heartRates.length))
                .bloodOxygen(today, bloodOxygen[0], bloodOxygen[1], Arrays.copyOfRange(bloodOxygen, 2, bloodOxygen.length))
                .sleep(today, sleep[0], sleep[1], Arrays.copyOfRange(sleep, 2, sleep.length));
        for (String sport : System.getProperty("watch.sport", "").split(";")) {
            if (!sport.isEmpty()) {
                String[] parts = sport.split("/");
                String[] time = parts[0].split(",", 2);
                int[] r = ints(time[1]);
                watch.sportRecord(today.atTime(LocalTime.parse(time[0])), r[0], r[1], r[2], r[3], r[4], r[5], r[6]);
                for (int i = 1; i < parts.length; i++) {
                    String[] kv = parts[i].split(":", 2);
                    double[] v = Arrays.stream(kv[1].split(",")).mapToDouble(Double::parseDouble).toArray();
                    if ("track".equals(kv[0])) {
                        watch.track(v);
                    } else if ("field".equals(kv[0])) {
                        watch.field(v[0], v[1], v[2], v[3]);
                    } else {
                        watch.speeds(ints(kv[1]));
                    }
                }
            }
        }
        if ("bound".equals(mode)) {
            // A bound watch belongs to a signed-in user (the device tab shows it only then): signed in as the login
            // page signs in, with the sign-in service's token, and kept as the app keeps a signed-in user.
            UserData user = new UserData();
            user.userId = System.getProperty("user", "13800000001");
            user.phone = user.userId;
            user.accessToken = signInAtCloud(user.phone);
            SharedPreferencesManager.putString("USER_TOKEN", user.accessToken);
            UserCenterMgr.get().onUserLogin(user.userId);
            UserCenterMgr.get().setUserData(user);
            watch.connectFromApp();
            WatchStandIn.settle();
            System.out.println("Watch " + watch.name() + " bound: " + watch.isBound());
        }
    }

    /** -Dlocation: location on, the GPS's last fix there (handed on by the passive provider), its address known. */
    private void locatePhone(String setting) {
        if (setting == null) {
            return;
        }
        String[] v = setting.split(",");
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(v[0]));
        fix.setLongitude(Double.parseDouble(v[1]));
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(manager).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix);
        if (v.length >= 6) {
            Address place = new Address(Locale.getDefault());
            place.setLatitude(fix.getLatitude());
            place.setLongitude(fix.getLongitude());
            place.setCountryName(v[2]);
            place.setAdminArea(v[3]);
            place.setSubAdminArea(v[4]);
            place.setLocality(v[5]);
            PhoneGeocoder.place = place;
        }
        System.out.println("The phone is at " + setting);
    }

    /** The -Dwatch.others watches in range, each at its own address after the first watch's. */
    private static void plugInOtherWatches() {
        String[] names = System.getProperty("watch.others", "").split(",");
        for (int i = 0; i < names.length; i++) {
            if (!names[i].isBlank()) {
                WatchStandIn watch = WatchStandIn.plugIn(String.format("C0:FF:EE:00:00:%02X", i + 2), names[i].trim());
                System.out.println("Watch " + watch.name() + " in range at " + watch.address());
            }
        }
    }

    /** What the cloud's login page does for a phone number: the sign-in service's token for it. */
    private static String signInAtCloud(String phone) {
        return StandIns.cloud().signIn(phone);
    }

    private static int[] ints(String setting, String defaults) {
        return ints(System.getProperty(setting, defaults));
    }

    private static int[] ints(String list) {
        return Arrays.stream(list.split(",")).mapToInt(s -> Integer.decode(s.trim())).toArray();
    }

    private Intent extras(Intent intent) {
        return extras(intent, System.getProperty("extras"), ",");
    }

    private static Intent extras(Intent intent, String extras, String separator) {
        if (extras == null || extras.isEmpty()) {
            return intent;
        }
        for (String pair : extras.split(separator)) {
            String[] kv = pair.split("=", 2);
            String value = kv.length > 1 ? kv[1] : "";
            if (value.startsWith("int:")) {
                intent.putExtra(kv[0], Integer.parseInt(value.substring(4)));
            } else if (value.startsWith("long:")) {
                intent.putExtra(kv[0], Long.parseLong(value.substring(5)));
            } else if (value.startsWith("bool:")) {
                intent.putExtra(kv[0], Boolean.parseBoolean(value.substring(5)));
            } else {
                intent.putExtra(kv[0], value);
            }
        }
        return intent;
    }

    /**
     * Runs the main looper while its clock runs on by -Dwait, in real time, so that background work runs beside it
     * and posted and delayed work on the main thread runs when it falls due; meanwhile what the app starts is started.
     */
    private void settle() throws Exception {
        long wait = Long.getLong("wait", 1500);
        for (long time = 0; time <= wait; time += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            follow();
        }
    }

    /** Android's part: starts the started services and activities, closes the finished screens, shows toasts. */
    private void follow() throws Exception {
        while (!StartedServices.STARTED.isEmpty()) {
            startService(StartedServices.STARTED.remove(0));
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(serviceName(intent));
            if (service != null) {
                service.destroy();
                System.out.println("Stopped service " + serviceName(intent));
                runningServices();
            }
        }
        // A service that stops itself (stopSelf) is destroyed as one stopped with stopService.
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                services.remove(name).destroy();
                System.out.println("Service " + name + " stopped itself");
                runningServices();
            }
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            Activity caller = shownActivity();
            show(intent, requestCode(caller, intent), caller);
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (screens.get(i).finished()) {
                close(i);
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        sound();
    }

    /**
     * What the phone plays for the app: a line each time its ring or vibration starts or stops, each beep, and each
     * ringer mode that the app sets.
     */
    private void sound() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        ShadowMediaPlayer playing = players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.STARTED)
                .findFirst().orElse(null);
        if ((playing != null) != ringing) {
            ringing = playing != null;
            int stream = ringing ? playing.getTheAudioStreamType() : 0;
            System.out.println(!ringing ? "Phone: ring stopped" : "Phone: ringing"
                    + (stream == AudioManager.STREAM_ALARM ? " on the alarm stream" : "") + ", volume "
                    + audio.getStreamVolume(stream) + "/" + audio.getStreamMaxVolume(stream));
        }
        if (ShadowToneGenerator.getPlayedTones().size() > beeps) {
            beeps = ShadowToneGenerator.getPlayedTones().size();
            System.out.println("Phone: beep");
        }
        if (shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating() != vibrating) {
            vibrating = !vibrating;
            System.out.println(vibrating ? "Phone: vibrating" : "Phone: vibration stopped");
        }
        if (audio.getRingerMode() != ringerMode) {
            ringerMode = audio.getRingerMode();
            System.out.println("Phone: ringer mode " + new String[]{"silent", "vibrate", "normal"}[ringerMode]);
        }
    }

    /** The app's service that the intent names, or null. */
    private String serviceName(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        return info != null && app.getPackageName().equals(info.serviceInfo.packageName) ? info.serviceInfo.name : null;
    }

    private void startService(Intent intent) throws Exception {
        String name = serviceName(intent);
        if (name == null) {
            System.out.println("It started a service of another app: " + intent);
            return;
        }
        ServiceController<? extends Service> service = services.get(name);
        if (service == null) {
            service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            services.put(name, service);
            runningServices();
        }
        service.withIntent(intent).startCommand(0, 1);
        System.out.println("Started service " + name);
    }

    /** What ActivityManager tells of the running services: the started ones. */
    private void runningServices() {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, name);
            info.started = true;
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /** The request code of an activity start, -1 for one that wants no result. */
    private static int requestCode(Activity caller, Intent intent) {
        ShadowActivity.IntentForResult started;
        while (caller != null && (started = shadowOf(caller).getNextStartedActivityForResult()) != null) {
            if (started.intent == intent) {
                return started.requestCode;
            }
        }
        return -1;
    }

    /** The started activity becomes the shown screen: the app's own with the intent it built, else another app's. */
    private void show(Intent intent, int requestCode, Activity caller) throws Exception {
        Screen below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        Screen screen = new Screen(intent, requestCode, caller);
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (below != null && below.controller != null) {
            below.controller.pause();
        }
        screens.add(screen);
        if (info != null && app.getPackageName().equals(info.activityInfo.packageName)) {
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            screen.controller = Robolectric.buildActivity(type, new Intent(intent).setClassName(app, type.getName()));
            screen.controller.setup();
        }
        if (below != null && below.controller != null) {
            below.controller.stop();
        }
        System.out.println("Shown: " + screen.name());
    }

    /** A finished screen goes; its caller gets its result, and the one below shows again. */
    private void close(int index) {
        Screen screen = screens.remove(index);
        Screen below = index == screens.size() && index > 0 ? screens.get(index - 1) : null;
        if (screen.controller != null) {
            screen.resultCode = shadowOf(screen.activity()).getResultCode();
            screen.result = shadowOf(screen.activity()).getResultIntent();
            screen.controller.pause();
        }
        if (below != null && below.controller != null) {
            below.controller.restart();
        }
        if (screen.requestCode >= 0 && screen.caller != null) {
            shadowOf(screen.caller).receiveResult(screen.intent, screen.resultCode, screen.result);
        }
        if (below != null && below.controller != null) {
            below.controller.resume();
        }
        if (screen.controller != null) {
            screen.controller.stop().destroy();
        }
        System.out.println("Closed: " + screen.name() + (below != null ? "; shown: " + below.name() : ""));
    }

    private Screen shown() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }

    private Activity shownActivity() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (screens.get(i).controller != null) {
                return screens.get(i).activity();
            }
        }
        return null;
    }

    /** The latest dialog, while it shows over the shown activity. */
    private Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || shown() == null) {
            return null;
        }
        Context context = dialog.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == shown().activity() || dialog == contextMenu ? dialog : null;
    }

    private void report() throws IOException {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification n : nm.getActiveNotifications()) {
            Notification notification = n.getNotification();
            System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        for (View overlay : overlays()) {
            System.out.println("Over other apps:");
            printTexts(overlay, "  ");
        }
        Screen screen = shown();
        if (screen == null) {
            System.out.println("No screen is shown");
            return;
        }
        Activity activity = screen.activity();
        if (activity == null) {
            System.out.println("Screen of " + screen.name() + ":");
            System.out.println(PackageManager.ACTION_REQUEST_PERMISSIONS.equals(screen.intent.getAction())
                    ? "  Allow " + String.join(", ", screen.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                    + "?\n  Allow\n  Deny" : "  OK\n  Back");
            return;
        }
        System.out.println("Screen of " + screen.name()
                + (activity.getActionBar() != null && activity.getActionBar().getTitle() != null
                ? " (title: " + activity.getActionBar().getTitle() + ")" : "") + ":");
        View root = activity.getWindow().getDecorView();
        printTexts(root, "  ");
        WebView page = (WebView) find(root, v -> v instanceof WebView);
        String url = page == null ? null : shadowOf(page).getLastLoadedUrl();
        if (url != null) {
            // The browser's part: the page it shows.
            System.out.println("  Web page " + url);
            if (url.startsWith("http")) {
                try (InputStream in = new URL(url).openStream()) {
                    String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    for (String text : html.replaceAll("(?s)<(script|title)>.*?</\\1>", "").split("<[^>]*>")) {
                        if (!text.isBlank()) {
                            System.out.println("  " + text.trim());
                        }
                    }
                }
            }
        }
        Dialog dialog = shownDialog();
        View dialogRoot = null;
        if (dialog != null) {
            System.out.println("Dialog:");
            dialogRoot = dialog.getWindow().getDecorView();
            printTexts(dialogRoot, "  ");
        }
        writePng(root, dialogRoot, overlays());
    }

    /** The windows that the app shows over other apps (addView with TYPE_APPLICATION_OVERLAY), the top one last. */
    private List<View> overlays() {
        List<View> overlays = new ArrayList<>();
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) shadowOf(windows)).getViews()) {
            if (view.getLayoutParams() instanceof WindowManager.LayoutParams && ((WindowManager.LayoutParams)
                    view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(indent + text);
            }
        } else if (view.getContentDescription() != null && view.getContentDescription().length() > 0) {
            System.out.println(indent + "[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    /** The screen, with a showing dialog drawn over it in the middle, and the windows over other apps over all. */
    private static void writePng(View root, View dialogRoot, List<View> overlays) throws IOException {
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialogRoot != null && dialogRoot.getWidth() > 0) {
            canvas.save();
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            canvas.drawARGB(0x66, 0, 0, 0);
            dialogRoot.draw(canvas);
            canvas.restore();
        }
        for (View overlay : overlays) {
            overlay.draw(canvas);
        }
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Wrote " + out.getPath());
    }

    /** One step of the user on the shown screen (see -Dclick). */
    private void click(String step) throws Exception {
        if (step.startsWith("push:") || step.startsWith("passthrough:")) {
            push(step);
            return;
        }
        if (step.startsWith("notification:")) {
            tapNotification(step.substring(13));
            return;
        }
        if (step.matches("(call|sms|notify|music|watch|broadcast|provider|provider-nopermission|wait):.*")) {
            phoneStep(step);
            return;
        }
        Screen screen = shown();
        if (screen == null) {
            throw new IllegalStateException("No screen is shown for \"" + step + "\"");
        }
        if (screen.controller == null) {
            answer(screen, step);
            return;
        }
        Dialog dialog = shownDialog();
        View root = (dialog != null ? dialog.getWindow() : screen.activity().getWindow()).getDecorView();
        WebView page = (WebView) find(root, v -> v instanceof WebView);
        if (step.startsWith("qr:")) {
            showQrCode(root, step.substring(3));
            return;
        }
        if (step.startsWith("long:")) {
            longPress(root, step.substring(5));
            return;
        }
        if (step.startsWith("type:") && turnWheels(root, step.substring(5))) {
            return;
        }
        if (step.startsWith("type:")) {
            View field = root.findFocus() instanceof EditText ? root.findFocus() : find(root, v -> v instanceof EditText);
            if (field != null) {
                ((EditText) field).setText(step.substring(5));
            } else if (page != null) {
                typedOnPage = step.substring(5);
            } else {
                throw new IllegalArgumentException("No edit field is shown for \"" + step + "\"");
            }
            System.out.println("Typed \"" + step.substring(5) + "\"");
            return;
        }
        Predicate<View> shows = idName(step).or(v -> step.contentEquals(v instanceof TextView ? ((TextView) v).getText()
                : "")
                || step.contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription()));
        // A window over other apps takes the touches over the screen. A button that shows the text before another
        // view that shows it (e.g. a dialog's title).
        List<View> overlays = overlays();
        View touched = overlays.isEmpty() ? root : overlays.get(overlays.size() - 1);
        View target = find(touched, shows.and(View::isClickable), true);
        target = target != null ? target : find(touched, shows, true);
        if (target == null && page != null && "Sign in".equals(step)
                && String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith("/authweb/v/h5/login.html")) {
            // The login page's script: sign the phone number in, hand the token to the page's Android object.
            Object android = shadowOf(page).getJavascriptInterface("Android");
            String token = signInAtCloud(typedOnPage != null ? typedOnPage : System.getProperty("user", "13800000001"));
            if (token != null) {
                android.getClass().getMethod("loginSuccess", String.class).invoke(android, token);
            }
            System.out.println("Pressed \"" + step + "\" on the page" + (token == null ? ": the sign-in service refuses the number" : ""));
            return;
        }
        if (target == null && "Back".equals(step)) {
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                screen.activity().onBackPressed();
            }
            System.out.println("Pressed the back key");
            return;
        }
        if (target == null) {
            throw new IllegalArgumentException("Nothing on the screen shows \"" + step + "\"");
        }
        System.out.println("Pressed \"" + step + "\"");
        // As a touch does, the press goes to the first clickable view that holds the text, or to the list row.
        View pressed = target;
        while (!pressed.isClickable() && pressed.getParent() instanceof View && !(pressed.getParent() instanceof AdapterView)) {
            pressed = (View) pressed.getParent();
        }
        if (pressed.isClickable() && !pressed.isEnabled()) {
            System.out.println("\"" + step + "\" is disabled: the press does nothing");
        } else if (!pressed.isClickable() && pressed.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) pressed.getParent();
            int position = list.getPositionForView(pressed);
            list.performItemClick(pressed, position, list.getItemIdAtPosition(position));
        } else {
            (pressed.isClickable() ? pressed : target).performClick();
        }
    }

    /** For "id:NAME", the view with this id name (the app's, else Android's); for other steps none. */
    private Predicate<View> idName(String step) {
        String name = step.startsWith("id:") ? step.substring(3) : null;
        int own = name == null ? 0 : app.getResources().getIdentifier(name, "id", app.getPackageName());
        int id = own != 0 || name == null ? own : app.getResources().getIdentifier(name, "id", "android");
        return v -> id != 0 && v.getId() == id;
    }

    /** A long press on the view or list row that shows the text, as a touch held on it does. */
    private void longPress(View root, String text) {
        Predicate<View> shows = v -> text.contentEquals(v instanceof TextView ? ((TextView) v).getText() : "")
                || text.contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription());
        View pressed = find(root, shows, true);
        if (pressed == null) {
            throw new IllegalArgumentException("Nothing on the screen shows \"" + text + "\"");
        }
        // The touch goes to the first view that takes touches; a list takes it for a row.
        while (!pressed.isClickable() && !pressed.isLongClickable() && pressed.getParent() instanceof View
                && !(pressed.getParent() instanceof AdapterView)) {
            pressed = (View) pressed.getParent();
        }
        if (!pressed.isLongClickable() && !(pressed.getParent() instanceof AdapterView)) {
            throw new IllegalArgumentException("\"" + text + "\" takes no long press");
        }
        System.out.println("Long-pressed \"" + text + "\"");
        Dialog before = ShadowDialog.getLatestDialog();
        pressed.performLongClick();
        // A context menu's dialog has the window's context, not the activity's: it shows over this screen.
        contextMenu = ShadowDialog.getLatestDialog() != before ? ShadowDialog.getLatestDialog() : contextMenu;
    }

    /** "type:" on a shown time picker (HH:MM) or number picker: its wheels turn to the value as the user turns them. */
    private static boolean turnWheels(View root, String value) {
        View focus = root.findFocus();
        if (focus instanceof EditText && !(focus.getParent() instanceof NumberPicker)) {
            return false;
        }
        TimePicker time = (TimePicker) find(root, v -> v instanceof TimePicker);
        NumberPicker number = (NumberPicker) find(root, v -> v instanceof NumberPicker);
        if (time != null) {
            String[] hourMinute = value.split(":");
            time.setHour(Integer.parseInt(hourMinute[0]));
            time.setMinute(Integer.parseInt(hourMinute[1]));
        } else if (number != null) {
            String[] shown = number.getDisplayedValues();
            int from = number.getValue();
            number.setValue(shown != null ? number.getMinValue() + Arrays.asList(shown).indexOf(value)
                    : Integer.parseInt(value));
            // The wheel tells its listener (which Robolectric's NumberPicker keeps) of the turn.
            NumberPicker.OnValueChangeListener listener = shadowOf(number).getOnValueChangeListener();
            if (listener != null && number.getValue() != from) {
                listener.onValueChange(number, from, number.getValue());
            }
        } else {
            return false;
        }
        System.out.println("Turned the wheels to " + (time != null
                ? String.format("%d:%02d", time.getHour(), time.getMinute()) : number.getValue()));
        return true;
    }

    /** The camera sees a QR code with the text: the shown scanner's camera gets a preview frame (NV21) holding it. */
    private static void showQrCode(View root, String text) throws Exception {
        View scanner = find(root, v -> v instanceof ScannerView);
        if (scanner == null) {
            throw new IllegalArgumentException("No camera preview is shown for the QR code \"" + text + "\"");
        }
        Field field = ScannerView.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height) * 5 / 6;
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x >= left && x < left + side && y >= top && y < top + side && code.get(x - left, y - top);
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        System.out.println("The camera sees the QR code \"" + text + "\"");
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** The user's answer on another app's screen: a permission request, or the gallery, camera, settings ... */
    private void answer(Screen screen, String step) throws IOException {
        String action = String.valueOf(screen.intent.getAction());
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(action) && ("Allow".equals(step) || "Deny".equals(step))) {
            String[] names = screen.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int[] results = new int[names.length];
            Arrays.fill(results, "Allow".equals(step) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if ("Allow".equals(step)) {
                shadowOf(app).grantPermissions(names);
            } else {
                shadowOf(app).denyPermissions(names);
                // As Android 11 and later: denied once, the app may explain why it asks; denied twice, for good.
                for (String name : names) {
                    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(name, deniedOnce.add(name));
                }
            }
            screen.resultCode = Activity.RESULT_OK;
            screen.result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        } else if ("OK".equals(step) && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(action)) {
            screen.resultCode = Activity.RESULT_OK;
            grantOnSettingsPage(action);
            if (Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_PICK.equals(action)) {
                screen.result = new Intent().setData(Uri.fromFile(photo()));
            } else if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(action)) {
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
                try (OutputStream out = app.getContentResolver().openOutputStream(
                        screen.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class))) {
                    Files.copy(photo().toPath(), out);
                }
            }
        } else if (!"Back".equals(step)) {
            throw new IllegalArgumentException("\"" + step + "\" is no answer on " + screen.name());
        }
        screen.done = true;
        System.out.println("Answered " + step);
    }

    /**
     * OK on a system settings page: the user allows what the page is for. On the app's page, location all the time;
     * on the notification-access page, the app's notification listeners (which, as on Android, gives Do Not Disturb
     * access too); on the Do Not Disturb access page, that access; on the draw-over-apps page, drawing over apps.
     */
    private void grantOnSettingsPage(String action) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(action)) {
            shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        } else if (Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS.equals(action)) {
            List<String> listeners = new ArrayList<>();
            for (ResolveInfo info : app.getPackageManager().queryIntentServices(
                    new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app.getPackageName()), 0)) {
                listeners.add(new ComponentName(app, info.serviceInfo.name).flattenToString());
            }
            Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", String.join(":", listeners));
            shadowOf(nm).setNotificationPolicyAccessGranted(true);
        } else if (Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS.equals(action)) {
            shadowOf(nm).setNotificationPolicyAccessGranted(true);
        } else if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(action)) {
            ShadowSettings.setCanDrawOverlays(true);
        }
    }

    /**
     * The push server pushes a message to the app that registered with it: "push:TITLE/TEXT" a notification,
     * "passthrough:PAYLOAD" a pass-through message.
     */
    private void push(String step) throws Exception {
        String[] kv = step.split(":", 2);
        String[] text = kv[1].split("/", 2);
        JSONObject message = "push".equals(kv[0])
                ? new JSONObject().put("message_type", 2).put("title", text[0]).put("content", text.length > 1 ? text[1] : "")
                : new JSONObject().put("message_type", 1).put("content", kv[1]);
        long id = StandIns.push().publish(app.getPackageName(), message);
        System.out.println("The push server pushed message " + id + ": " + message);
    }

    /** The user taps the shown notification with this title: its intent is sent, and an auto-cancel one goes. */
    private void tapNotification(String title) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification n : nm.getActiveNotifications()) {
            Notification notification = n.getNotification();
            if (title.contentEquals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    nm.cancel(n.getTag(), n.getId());
                }
                System.out.println("Tapped the notification \"" + title + "\"");
                if (notification.contentIntent != null) {
                    notification.contentIntent.send();
                }
                return;
            }
        }
        throw new IllegalArgumentException("No notification shows \"" + title + "\"");
    }

    /** The photo of -Dphoto, or a plain picture. */
    private File photo() throws IOException {
        String path = System.getProperty("photo");
        if (path != null) {
            return new File(path);
        }
        File photo = new File(app.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3A7BD5);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** The phone's own data: its address book (-Dcontacts), its other apps (-Dapps), its music player (-Dsongs). */
    private void phone() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        PhoneContacts contacts = Robolectric.buildContentProvider(PhoneContacts.class).create(info).get();
        for (String contact : System.getProperty("contacts", "").split(",")) {
            if (!contact.isBlank()) {
                String[] kv = contact.split("=", 2);
                contacts.add(kv[0].trim(), kv[1].trim());
            }
        }
        for (String pkg : ("com.android.messaging=Messages," + System.getProperty("apps", "")).split(",")) {
            if (!pkg.isBlank()) {
                installApp(pkg.split("=", 2)[0].trim(), pkg.split("=", 2)[1].trim());
            }
        }
        player = new MusicPlayer(app, System.getProperty("songs", ""));
        // Android's media player plays any sound (the find-phone ringtone), as one second of sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(shadow));
    }

    /** Another app on the phone, with its launcher activity. */
    private void installApp(String pkg, String label) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /** A step of the phone, another app or the watch (see -Dclick). */
    private void phoneStep(String step) throws Exception {
        String[] s = step.split(":", 4);
        if ("call".equals(s[0])) {
            call(s[1]);
        } else if ("sms".equals(s[0])) {
            sms(s[1], step.substring(5 + s[1].length()));
        } else if ("notify".equals(s[0])) {
            notification(s[1], s[2], s[3]);
        } else if ("music".equals(s[0])) {
            listeners();
            player.press(s[1]);
        } else if ("broadcast".equals(s[0])) {
            broadcast(s[1], s.length > 2 ? step.substring(11 + s[1].length()) : null, ";");
        } else if (s[0].startsWith("provider")) {
            callProvider(s[1], s[2], "provider".equals(s[0]));
        } else if ("wait".equals(s[0])) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(Long.parseLong(s[1])));
            System.out.println(s[1] + " minutes passed");
        } else {
            watchStep(step.substring(6));
        }
    }

    /** Another app sends a broadcast to the app's receivers (the manifest's), with these extras. */
    private void broadcast(String action, String extras, String separator) {
        app.sendBroadcast(extras(new Intent(action).setPackage(app.getPackageName()), extras, separator));
        System.out.println("Sent broadcast " + action);
    }

    /**
     * Another app calls a method of the app's content provider, holding its read permission or not; the call comes
     * in on a binder thread, to the provider's call(authority, method, arg, extras) (Robolectric's call(Uri, ...)
     * skips that one). The provider checks the calling identity (checkCallingPermission), which under Robolectric
     * is the process's own: for the call, it holds the permission as the calling app does.
     */
    private void callProvider(String authority, String method, boolean holds) throws Exception {
        String permission = app.getPackageManager().resolveContentProvider(authority, 0).readPermission;
        boolean own = granted(permission);
        setGranted(permission, holds);
        String caller = "Another app " + (holds ? "holding " : "without ") + permission + " called " + method + ": ";
        try {
            System.out.println(caller + CompletableFuture.supplyAsync(
                    () -> app.getContentResolver().call(authority, method, null, null)).get());
        } catch (ExecutionException e) {
            System.out.println(caller + e.getCause());
        } finally {
            setGranted(permission, own);
        }
    }

    private void setGranted(String permission, boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions(permission);
        } else {
            shadowOf(app).denyPermissions(permission);
        }
    }

    /**
     * Android's part of a call from a number that rings, then is answered or ends: the call state changes (the
     * listeners hear it), then the phone-state broadcast tells of it as Android sends it, once without the number
     * to apps that hold READ_PHONE_STATE and once with it to those that also hold READ_CALL_LOG.
     */
    private void call(String what) {
        int state = "answer".equals(what) ? TelephonyManager.CALL_STATE_OFFHOOK
                : "end".equals(what) ? TelephonyManager.CALL_STATE_IDLE : TelephonyManager.CALL_STATE_RINGING;
        callNumber = state == TelephonyManager.CALL_STATE_RINGING ? what : callNumber;
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, callNumber);
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).setPackage(app.getPackageName())
                .putExtra(TelephonyManager.EXTRA_STATE, state == TelephonyManager.CALL_STATE_OFFHOOK
                        ? TelephonyManager.EXTRA_STATE_OFFHOOK : state == TelephonyManager.CALL_STATE_IDLE
                        ? TelephonyManager.EXTRA_STATE_IDLE : TelephonyManager.EXTRA_STATE_RINGING);
        if (granted(Manifest.permission.READ_PHONE_STATE)) {
            app.sendBroadcast(intent);
            if (granted(Manifest.permission.READ_CALL_LOG)) {
                app.sendBroadcast(new Intent(intent).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, callNumber));
            }
        }
        System.out.println("Call from " + callNumber + ": " + intent.getStringExtra(TelephonyManager.EXTRA_STATE));
    }

    /** Android's TelecomManager.endCall: an app that holds ANSWER_PHONE_CALLS ends the call (watchStep ends it). */
    @Implements(TelecomManager.class)
    public static class PhoneTelecom extends ShadowTelecomManager {
        static volatile boolean ended;

        @Implementation
        @Override
        public boolean endCall() {
            RuntimeEnvironment.getApplication().enforceCallingOrSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS, null);
            ended = true;
            return true;
        }
    }

    private boolean granted(String permission) {
        return app.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An SMS from a number: Android hands its PDU to the apps that hold RECEIVE_SMS, and the Messages app notifies
     * it (titled with the sender's name from the address book, else the number).
     */
    private void sms(String from, String text) throws Exception {
        if (granted(Manifest.permission.RECEIVE_SMS)) {
            app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).setPackage(app.getPackageName())
                    .putExtra("pdus", new Object[]{smsPdu(from, text)}).putExtra("format", "3gpp"));
        }
        System.out.println("SMS from " + from + ": " + text);
        String name = from;
        try (Cursor c = app.getContentResolver().query(Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(from)), null, null, null, null)) {
            name = c.moveToFirst() ? c.getString(c.getColumnIndex("display_name")) : name;
        }
        notification("com.android.messaging", name, text);
    }

    /** The radio's SMS-DELIVER PDU (3GPP TS 23.040): no SMSC, the sender, now, the text in UCS-2. */
    private static byte[] smsPdu(String from, String text) {
        String digits = from.replaceAll("[^0-9]", "");
        StringBuilder hex = new StringBuilder(String.format("0004%02X%s", digits.length(),
                from.startsWith("+") ? "91" : "81"));
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            hex.append(padded.charAt(i + 1)).append(padded.charAt(i));
        }
        hex.append("0008");
        LocalDateTime now = LocalDateTime.now();
        for (int v : new int[]{now.getYear() % 100, now.getMonthValue(), now.getDayOfMonth(), now.getHour(),
                now.getMinute(), now.getSecond(), 0}) {
            hex.append(v % 10).append(v / 10);
        }
        byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
        hex.append(String.format("%02X", ud.length));
        for (byte b : ud) {
            hex.append(String.format("%02X", b));
        }
        byte[] pdu = new byte[hex.length() / 2];
        for (int i = 0; i < pdu.length; i++) {
            pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return pdu;
    }

    /** Another (installed) app posts a notification: Android hands it to the notification listeners it bound. */
    private void notification(String pkg, String title, String text) throws Exception {
        if (app.getPackageManager().getInstalledPackages(0).stream().noneMatch(p -> p.packageName.equals(pkg))) {
            throw new IllegalArgumentException(pkg + " is not installed (-Dapps)");
        }
        Notification n = new Notification.Builder(app, "default").setContentTitle(title).setContentText(text).build();
        StatusBarNotification posted = new StatusBarNotification(pkg, pkg, ++notificationId, null, Process.myUid() + 1,
                0, 0, n, Process.myUserHandle(), System.currentTimeMillis());
        Collection<NotificationListenerService> bound = listeners();
        for (NotificationListenerService listener : bound) {
            listener.onNotificationPosted(posted);
        }
        System.out.println("Notification of " + pkg + ": " + title + " / " + text
                + (bound.isEmpty() ? " (the app has no notification access)" : ""));
    }

    /**
     * The app's notification listeners, bound as Android binds them: those that notification access names
     * (Settings.Secure enabled_notification_listeners) and that are not disabled; each once, on first need.
     */
    private Collection<NotificationListenerService> listeners() throws Exception {
        String access = Settings.Secure.getString(app.getContentResolver(), "enabled_notification_listeners");
        PackageManager pm = app.getPackageManager();
        for (ResolveInfo info : pm.queryIntentServices(new Intent(NotificationListenerService.SERVICE_INTERFACE)
                .setPackage(app.getPackageName()), 0)) {
            ComponentName name = new ComponentName(app, info.serviceInfo.name);
            if (!listeners.containsKey(name) && access != null && pm.getComponentEnabledSetting(name)
                    != PackageManager.COMPONENT_ENABLED_STATE_DISABLED && Arrays.stream(access.split(":"))
                    .anyMatch(a -> name.equals(ComponentName.unflattenFromString(a)))) {
                NotificationListenerService listener = Robolectric.buildService(Class.forName(name.getClassName())
                        .asSubclass(NotificationListenerService.class)).create().get();
                listener.onListenerConnected();
                listeners.put(name, listener);
                System.out.println("Bound notification listener " + name.getClassName());
            }
        }
        return listeners.values();
    }

    /**
     * The watch's own action, from the watch that the phone is connected to: find the phone, stop, or a music
     * button (play/pause sends pause while the watch shows a song playing, else play). The media keys that the
     * app dispatches for it Android hands to the music player's session. Its call buttons (endcall, mute): the call
     * that the app asks Android to end ends as call:end ends it (sound tells of the ringer mode that the app sets).
     */
    private void watchStep(String action) {
        WatchStandIn watch = WatchStandIn.connected();
        if (watch == null) {
            throw new IllegalStateException("No watch is connected for \"watch:" + action + "\"");
        }
        String[] music = watch.music();
        if ("find".equals(action)) {
            watch.findPhone();
        } else if ("stop".equals(action)) {
            watch.stopFindPhone();
        } else if ("next".equals(action) || "previous".equals(action)) {
            watch.controlPhone("next".equals(action) ? 0x05 : 0x04);
        } else if ("play/pause".equals(action)) {
            watch.controlPhone(music != null && "playing".equals(music[1]) ? 0x02 : 0x01);
        } else if ("endcall".equals(action) || "mute".equals(action)) {
            watch.controlPhone("endcall".equals(action) ? 0x0D : 0x0E);
        } else {
            throw new IllegalArgumentException("The watch has no action \"" + action + "\"");
        }
        System.out.println("The watch sent " + action);
        WatchStandIn.settle();
        if (PhoneTelecom.ended) {
            PhoneTelecom.ended = false;
            call("end");
        }
        ShadowAudioManager audio = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE));
        List<KeyEvent> keys = new ArrayList<>(audio.getDispatchedMediaKeyEvents());
        audio.clearDispatchedMediaKeyEvents();
        for (KeyEvent key : keys) {
            player.mediaKey(key);
        }
    }

    private static View find(View view, Predicate<View> matches) {
        return find(view, matches, false);
    }

    /** The first shown view that matches; with scroll, lists and recycler views are scrolled to rows not laid out. */
    private static View find(View view, Predicate<View> matches, boolean scroll) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (matches.test(view)) {
            return view;
        }
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        View found = findAmongChildren(group, matches, scroll);
        int rows = !scroll ? 0 : group instanceof AbsListView ? ((AbsListView) group).getCount()
                : group instanceof RecyclerView && ((RecyclerView) group).getAdapter() != null
                ? ((RecyclerView) group).getAdapter().getItemCount() : 0;
        for (int row = 0; found == null && row < rows; row++) {
            if (group instanceof AbsListView) {
                ((AbsListView) group).setSelection(row);
            } else {
                ((RecyclerView) group).scrollToPosition(row);
            }
            group.measure(View.MeasureSpec.makeMeasureSpec(group.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(group.getHeight(), View.MeasureSpec.EXACTLY));
            group.layout(group.getLeft(), group.getTop(), group.getRight(), group.getBottom());
            found = findAmongChildren(group, matches, scroll);
        }
        return found;
    }

    private static View findAmongChildren(ViewGroup group, Predicate<View> matches, boolean scroll) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = find(group.getChildAt(i), matches, scroll);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean classExists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
