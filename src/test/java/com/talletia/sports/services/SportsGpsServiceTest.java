package com.talletia.sports.services;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.talbeto.sdk.TGClient;
import com.talbeto.sdk.TGCommandBuilder;
import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.watch.operator.data.Step;
import com.talletia.sports.watch.source.WatchDataRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's GPS for the watch's workout: started by Android, it goes to the foreground, listens
 * to GPS and sends each fix to the watch (the third family's, TGCommandBuilder stands in); every
 * ten seconds it asks the watch whether its workout still wants the fixes, and stops listening
 * once it does not.
 */
@RunWith(RobolectricTestRunner.class)
public class SportsGpsServiceTest {

    @Test
    public void sendsGpsFixesUntilTheWatchDoesNotWantThem() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadowLocation = shadowOf(location);
        shadowLocation.setLocationEnabled(true);
        shadowLocation.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WatchStandIn.plugIn().connectFromApp();
        TGCommandBuilder watch = TGClient.getInstance().getCommandBuilder();
        // Set before the service starts so the periodic checks keep GPS on until the flag is
        // cleared below.
        watch.workoutWantsGps = true;

        ServiceController<SportsGpsService> service = Robolectric.buildService(SportsGpsService.class).create().startCommand(0, 1);
        // Idling the main looper runs the service's posted start-up work before the foreground
        // notification and the location request are checked.
        shadowOf(Looper.getMainLooper()).idle();
        Notification foreground = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.sports_gps_title), foreground.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.sports_gps_running), foreground.extras.getString(Notification.EXTRA_TEXT));
        // The day's steps, which the app's other foreground notification shows, leave this one as it is.
        WatchDataRepository.getInstance().getTodayStep().setValue(new Step());
        assertEquals(app.getString(R.string.sports_gps_running), shownText(app));
        // Exactly one GPS request means the service registered a single listener.
        assertEquals(1, shadowLocation.getLocationRequests(LocationManager.GPS_PROVIDER).size());
        assertEquals(Integer.valueOf(GpsLocationManager.RUNNING),
                SportsApplication.instance.getGpsLocationManager().getState().getValue());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(46.2);
        fix.setLongitude(6.15);
        shadowLocation.simulateLocation(fix);
        // Ten seconds of looper time delivers the fix and reaches the first periodic check. The
        // watch still wants fixes, so the request count stays at one rather than dropping or
        // doubling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The newest sent fix is checked, and its latitude must match exactly (delta 0).
        assertEquals(46.2, watch.gpsFixes.get(watch.gpsFixes.size() - 1).getLatitude(), 0);
        assertEquals(1, shadowLocation.getLocationRequests(LocationManager.GPS_PROVIDER).size());

        watch.workoutWantsGps = false;
        // The next ten-second check sees the cleared flag, removes the location request and moves
        // the state to STOPPED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(shadowLocation.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertEquals(Integer.valueOf(GpsLocationManager.STOPPED),
                SportsApplication.instance.getGpsLocationManager().getState().getValue());
        service.destroy();
    }

    @Test
    public void withoutBackgroundLocationItSaysSo() {
        Application app = RuntimeEnvironment.getApplication();
        // Only background location is denied, and both the state and the notification text then
        // name that missing permission.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        ServiceController<SportsGpsService> service = Robolectric.buildService(SportsGpsService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Integer.valueOf(GpsLocationManager.NO_BACKGROUND_LOCATION),
                SportsApplication.instance.getGpsLocationManager().getState().getValue());
        assertEquals(app.getString(R.string.sports_gps_no_background_location), shownText(app));
        service.destroy();
    }

    private static String shownText(Application app) {
        // Reads the notification the shadow holds under id 1, so later posts under the same id
        // show up here as what the user now sees.
        Notification shown = shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        return shown.extras.getString(Notification.EXTRA_TEXT);
    }
}
