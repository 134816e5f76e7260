package com.talletia.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.talletia.host.watch.WatchStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host: starts the program under Robolectric as Android would, in place of a device. Run it with
 * `mvn -q test -Dtest=StartProgram` and these settings (all optional):
 * -Dactivity=CLASS_OR_ACTION  start this activity instead of the launcher one
 * -Dservice=CLASS             start this service (-Daction=ACTION: with this action)
 * -Dbroadcast=ACTION          send this broadcast (to the receivers of the manifest)
 * -Dextras=k=v,k2=int:5       extras of that intent (string by default; int:, long:, bool: for others)
 * -Dclick=TEXT1,TEXT2         then press the views or dialog buttons showing these texts, one after another
 * -Dnetwork=wifi              the phone is on Wi-Fi (Robolectric's default network is 2G)
 * -Dwait=MS                   time given to background work after each step (default 1500)
 * -Dwatch=present|bound|none  the watch stand-in in range, not bound (default), or bound to the app of a
 *                             signed-in user (-Duser=ID, default user-1) with a day of data, or no watch
 * It starts the stand-ins (StandIns, the watch), creates the Application, starts the component, then prints the texts
 * on the screen (and of a dialog over it), the activities and services it started and the notifications
 * it posted, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    private Context app;
    private Activity activity;

    @Test
    public void start() throws Exception {
        StandIns.startAll();
        app = ApplicationProvider.getApplicationContext();
        plugInWatch(System.getProperty("watch", "present"));
        if ("wifi".equals(System.getProperty("network"))) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                            0, true, NetworkInfo.State.CONNECTED));
        }
        String activityName = System.getProperty("activity");
        String service = System.getProperty("service");
        String broadcast = System.getProperty("broadcast");
        if (service != null) {
            Intent intent = extras(new Intent(System.getProperty("action")).setClassName(app, service));
            Service s = Robolectric.buildService(loadClass(service).asSubclass(Service.class), intent)
                    .create().startCommand(0, 1).get();
            System.out.println("Started service " + s.getClass().getName());
        } else if (broadcast != null) {
            app.sendBroadcast(extras(new Intent(broadcast).setPackage(app.getPackageName())));
            System.out.println("Sent broadcast " + broadcast);
        } else {
            startActivity(activityName);
        }
        settle();
        report();
        String clicks = System.getProperty("click");
        if (clicks != null) {
            for (String text : clicks.split(",")) {
                click(text.trim());
                settle();
                report();
            }
        }
    }

    /** The watch, in range; when bound, with today's steps, heart rates, blood oxygen and last night's sleep. */
    private static void plugInWatch(String mode) {
        if ("none".equals(mode)) {
            return;
        }
        WatchStandIn watch = WatchStandIn.plugIn();
        if ("bound".equals(mode)) {
            LocalDate today = LocalDate.now();
            watch.steps(today, 420, 60, 350, 900, 420, 610, 1200, 300)
                    .heartRates(today, 420, 30, 64, 71, 88, 76, 69, 73)
                    .bloodOxygen(today, 420, 120, 97, 98, 96)
                    .sleep(today, 7, 0, 2, 150, 3, 110, 4, 80, 2, 90, 1, 10);
            // A bound watch belongs to a signed-in user: the device tab shows it only then.
            com.talletia.sports.cloud.UserCenterMgr.get().onUserLogin(System.getProperty("user", "user-1"));
            watch.connectFromApp();
            WatchStandIn.settle();
            System.out.println("Watch " + watch.name() + " bound: " + watch.isBound());
        }
    }

    private void startActivity(String name) throws Exception {
        Intent intent;
        if (name == null) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
            intent = main.setComponent(new ComponentName(app, info.activityInfo.name));
        } else if (classExists(name)) {
            intent = new Intent().setClassName(app, name);
        } else {
            intent = new Intent(name).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            intent.setComponent(new ComponentName(app, info.activityInfo.name));
        }
        extras(intent);
        Class<? extends Activity> type = loadClass(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        activity = controller.setup().get();
        System.out.println("Started activity " + type.getName());
    }

    private Intent extras(Intent intent) {
        String extras = System.getProperty("extras");
        if (extras == null || extras.isEmpty()) {
            return intent;
        }
        for (String pair : extras.split(",")) {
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

    /** Runs what the main thread has queued, gives background work its time, and runs the main thread again. */
    private void settle() throws InterruptedException {
        long wait = Long.getLong("wait", 1500);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(wait);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void report() throws IOException {
        Intent started;
        while ((started = shadowOf((Application) app).getNextStartedActivity()) != null) {
            System.out.println("It started activity " + started);
        }
        while ((started = shadowOf((Application) app).getNextStartedService()) != null) {
            System.out.println("It started service " + started);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification n : nm.getActiveNotifications()) {
            Notification notification = n.getNotification();
            System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        if (activity == null) {
            return;
        }
        System.out.println("Screen of " + activity.getClass().getName()
                + (activity.getActionBar() != null && activity.getActionBar().getTitle() != null
                ? " (title: " + activity.getActionBar().getTitle() + ")" : "") + ":");
        View root = activity.getWindow().getDecorView();
        printTexts(root, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogRoot = null;
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            dialogRoot = dialog.getWindow().getDecorView();
            printTexts(dialogRoot, "  ");
        }
        writePng(root, dialogRoot);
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
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    /** The screen, with a showing dialog drawn over it in the middle. */
    private static void writePng(View root, View dialogRoot) throws IOException {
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
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Wrote " + out.getPath());
    }

    /** Presses the first shown view, or button of the showing dialog, whose text is the given one. */
    private void click(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View target = null;
        if (dialog != null && dialog.isShowing()) {
            target = find(dialog.getWindow().getDecorView(), text);
        }
        if (target == null && activity != null) {
            target = find(activity.getWindow().getDecorView(), text);
        }
        if (target == null) {
            throw new IllegalArgumentException("Nothing on the screen shows \"" + text + "\"");
        }
        System.out.println("Pressed \"" + text + "\"");
        // As a touch does, the press goes to the first clickable view that holds the text (e.g. a row).
        View pressed = target;
        while (!pressed.isClickable() && pressed.getParent() instanceof View) {
            pressed = (View) pressed.getParent();
        }
        (pressed.isClickable() ? pressed : target).performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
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

    private static Class<?> loadClass(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }
}
