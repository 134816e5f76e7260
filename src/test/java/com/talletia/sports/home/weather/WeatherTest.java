package com.talletia.sports.home.weather;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import androidx.preference.PreferenceFragmentCompat;

import com.talletia.host.WeatherServer;
import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.services.MainService;
import com.talletia.sports.R;
import com.talletia.sports.home.device.WeatherActivity;
import com.talletia.sports.utils.SharedPreferencesManager;
import com.talletia.sports.watch.WatchManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Weather push: the phone's position and address, the city and weather from the weather server, the
 * result kept for the watch and shown on the weather screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeatherTest.PhoneGeocoder.class)
public class WeatherTest {
    /**
     * A fresh folder for each test; its root is the data directory handed to the weather server,
     * so files written or deleted here change what the server has to answer.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    /**
     * Started in setUp and stopped in tearDown, so every test gets its own server over its own
     * folder.
     */
    private WeatherServer server;
    private Application app;

    /** The phone's geocoder service: it knows the address of any position asked. */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        /**
         * Static because Robolectric, not the test, creates the shadow instance; phoneAt replaces
         * the list, setUp sets it before each test and the abroad tests set it again.
         */
        static List<Address> addresses = Collections.emptyList();

        /**
         * Answers true, so a geocoder always counts as available.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the position and maxResults: whatever the fix, the answer is the list phoneAt
         * last set, or an empty list if none was set.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    @Before
    public void setUp() throws Exception {
        // One domestic city whose station id 101010200 is also the folder under stations/ holding
        // its files; its Chinese names lack the 市 and 区 suffixes that phoneAt gives the geocoder's
        // address.
        write("cities.json", "[{\"stationid\":\"101010200\",\"domestic\":true,"
                + "\"cn\":{\"nation\":\"中国\",\"prov\":\"北京\",\"city\":\"北京\",\"district\":\"海淀\"},"
                + "\"en\":{\"nation\":\"China\",\"prov\":\"beijing\",\"city\":\"beijing\",\"district\":\"haidian\"}}]");
        write("stations/101010200/current.json", "{\"result\":[{\"updateTime\":\"2024-05-01 10:00\","
                + "\"current\":{\"temperature\":\"21.6\",\"weatherIndex\":\"01\",\"humidity\":\"40\"}}]}");
        write("stations/101010200/air.json", "{\"result\":[{\"p\":{\"AQI\":\"57\",\"AQILEVEL\":\"2\"}}]}");
        write("stations/101010200/yesterday.json", "{\"result\":[{\"forecast\":[{\"forecasttime\":\"2024-04-30\","
                + "\"weather_index_am\":\"07\",\"temperature_am\":\"20\",\"temperature_pm\":\"9\"}]}]}");
        // Builds five forecast days: day d's date ends in 0d, its morning icon is 0(d−1), its
        // afternoon icon 02, its high 24+d and its low 10+d, so day 1 runs 25 to 11 and day 5 runs
        // 29 to 15. The single 0 before d keeps dates and icons two digits only while d stays
        // below 10.
        StringBuilder days = new StringBuilder();
        for (int day = 1; day <= 5; day++) {
            days.append(day == 1 ? "" : ",").append("{\"forecasttime\":\"2024-05-0").append(day)
                    .append("\",\"weather_index_am\":\"0").append(day - 1).append("\",\"weather_index_pm\":\"02\",")
                    .append("\"temperature_am\":\"").append(24 + day).append("\",\"temperature_pm\":\"").append(10 + day).append("\"}");
        }
        write("stations/101010200/forecast7d.json", "{\"result\":[{\"forecast\":[" + days + "]}]}");
        // Files written after this start, as the abroad tests do with cities.json, are expected to
        // be served as well.
        server = WeatherServer.start(data.getRoot());

        WatchStandIn.freshApp();
        app = ApplicationProvider.getApplicationContext();
        // Fine and background location are both granted here; the first test withdraws background
        // location again to reach the settings dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Chinese locale and a Haidian address: with the city list above, the tests expect this to
        // resolve to station 101010200 and the English city name Beijing.
        phoneAt(Locale.SIMPLIFIED_CHINESE, "中国", "北京市", "北京市", "海淀区");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theWeatherOfThePhonesCityIsFetchedKeptForTheWatchAndShown() throws Exception {
        UserCenterMgr.get().onUserLogin("user-1");
        WatchStandIn watch = WatchStandIn.plugIn().connectFromApp();
        locationSwitch(true);
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // Location all the time is not allowed yet: the switch asks for it in the app's settings.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // Clicking the forecast switch while background location is denied brings up a dialog
        // whose positive button sends the user to the app's details page in system settings.
        screen.findPreference(WeatherFragment.KEY_WEATHER_FORECAST_SWITCH).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work the click posted has run before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // No 032D command yet: the switch must not take effect while the permission is missing.
        assertEquals(null, watch.lastCommand("032D"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // The settings page returns RESULT_CANCELED, as leaving it with back does, yet 032D01 is
        // expected: the outcome rests on the permission granted just before, not on the result
        // code.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        WatchStandIn.settle();
        assertEquals("032D01", watch.lastCommand("032D"));
        // Turning the switch on also starts MainService, found among the started services by
        // component class name; intents without a component are skipped.
        assertTrue(shadowOf(app).getAllStartedServices().stream()
                .anyMatch(intent -> intent.getComponent() != null
                        && MainService.class.getName().equals(intent.getComponent().getClassName())));

        // The watch asks for the weather.
        watch.requestWeather();
        // The city is kept in preferences, so its appearance marks the end of the fetch; settle
        // then lets the commands reach the watch.
        waitFor(() -> SharedPreferencesManager.getString("local_city_saved", null) != null);
        WatchStandIn.settle();
        // Now 22 (21.6), today 25 to 11, AQI 57 (0x39), then three days; then the city ("Beijing").
        assertTrue(watch.lastCommand("0A01"), watch.lastCommand("0A01").startsWith("0A010216190B000039"));
        // The byte 07 after 0A02 equals the count of the seven bytes of Beijing that follow it.
        assertTrue(watch.lastCommand("0A02").startsWith("0A0207" + "4265696A696E67"));

        assertEquals("Beijing", SharedPreferencesManager.getString("local_city_saved", null));
        String kept = SharedPreferencesManager.getString("local_weather_data_saved", null);
        // The kept weather is checked only for holding 22 and 57 as text, not for its format.
        assertTrue(kept, kept.contains("22") && kept.contains("57"));
        // The screen must show a visible TextView whose whole text is Beijing.
        assertTrue(shows(activity.getWindow().getDecorView(), "Beijing"));
    }

    @Test
    public void theWeatherOfACityAbroadReachesTheWatchWithItsNameAndNoAirQuality() throws Exception {
        // Five forecast days, as many as the domestic station has.
        cityAbroadReachesTheWatch(5);
    }

    @Test
    public void aCityAbroadWithFourForecastDaysReachesTheWatch() throws Exception {
        // A city abroad reads the forecast's second to fourth days only.
        cityAbroadReachesTheWatch(4);
    }

    /**
     * Moves the phone to Paris: a foreign station W0101 with fcurrent.json and an
     * fforecast15d.json of count days, an English address, then a fetch started straight from the
     * weather operator rather than from the screen.
     */
    private void cityAbroadReachesTheWatch(int count) throws Exception {
        write("cities.json", "[{\"stationid\":\"W0101\",\"domestic\":false,\"utc\":\"+01:00\","
                + "\"cn\":{\"nation\":\"法国\",\"prov\":\"法兰西岛\",\"city\":\"巴黎\"},"
                + "\"en\":{\"nation\":\"France\",\"prov\":\"Ile-de-France\",\"city\":\"Paris\"}}]");
        write("stations/W0101/fcurrent.json", "{\"result\":[{\"date\":\"2024-05-01 10:00:00\","
                + "\"temp\":\"17\",\"wxIcon\":\"01\",\"tempMax24\":\"19\",\"tempMin24\":\"9\",\"humid\":\"60\"}]}");
        // Day d gets icon 0(d−1), max 14+d and min 4+d, so day 2, which the watch gets as
        // tomorrow, runs 16 to 6.
        StringBuilder days = new StringBuilder();
        for (int day = 1; day <= count; day++) {
            days.append(day == 1 ? "" : ",").append("{\"validDate\":\"2024-05-0").append(day)
                    .append("\",\"day\":{\"icon\":\"0").append(day - 1).append("\"},\"maxTemp\":").append(14 + day)
                    .append(",\"minTemp\":").append(4 + day).append("}");
        }
        write("stations/W0101/fforecast15d.json", "{\"result\":[{\"forecast\":[" + days + "]}]}");
        phoneAt(Locale.ENGLISH, "France", "Ile-de-France", "Paris", "Paris");
        UserCenterMgr.get().onUserLogin("user-1");
        WatchStandIn watch = WatchStandIn.plugIn().connectFromApp();
        locationSwitch(true);

        WatchManager.get().getWeatherOperator().startGetWeatherData();
        // Waits for the city command 0A02; the weather command 0A01 checked below is read only
        // after settle.
        waitFor(() -> watch.lastCommand("0A02") != null);
        WatchStandIn.settle();

        // Now 17, 19 to 9, no air quality (0); tomorrow is the second day (abroad); then "Paris".
        assertTrue(String.valueOf(watch.lastCommand("0A01")), String.valueOf(watch.lastCommand("0A01")).startsWith("0A0102111309000000021006"));
        // The byte 05 equals the count of the five bytes of Paris that follow it.
        assertTrue(String.valueOf(watch.lastCommand("0A02")), String.valueOf(watch.lastCommand("0A02")).startsWith("0A0205" + "5061726973"));
    }

    @Test
    public void withLocationOffTheScreenSaysSoAndNoWeatherIsKept() throws Exception {
        // Location and the GPS provider are off while a last fix is still set, so the failure is
        // expected to come from the switch state alone.
        locationSwitch(false);
        Robolectric.buildActivity(WeatherActivity.class).setup();

        WatchManager.get().getWeatherOperator().startGetWeatherData();
        // Waits for any toast; its text is checked next.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(app.getString(R.string.location_failed_need_open_loc_switch), ShadowToast.getTextOfLatestToast());
        assertEquals(null, SharedPreferencesManager.getString("local_weather_data_saved", null));
    }

    @Test
    public void whenTheServerHasNoWeatherForTheCityTheScreenSaysSo() throws Exception {
        // The four station files go but cities.json stays, so the city is still found while the
        // server has no weather to serve for it.
        new File(data.getRoot(), "stations/101010200/current.json").delete();
        new File(data.getRoot(), "stations/101010200/forecast7d.json").delete();
        new File(data.getRoot(), "stations/101010200/yesterday.json").delete();
        new File(data.getRoot(), "stations/101010200/air.json").delete();
        locationSwitch(true);
        Robolectric.buildActivity(WeatherActivity.class).setup();

        WatchManager.get().getWeatherOperator().startGetWeatherData();
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(app.getString(R.string.error_qr_weather_result), ShadowToast.getTextOfLatestToast());
        // No city is kept either: the city is expected to be saved only together with a weather
        // answer.
        assertEquals(null, SharedPreferencesManager.getString("local_city_saved", null));
    }

    /** The geocoder knows this address of the phone's place. */
    private static void phoneAt(Locale locale, String country, String adminArea, String subAdminArea, String locality) {
        // The Address carries only these four fields and no position, since the shadow ignores the
        // position asked.
        Address address = new Address(locale);
        address.setCountryName(country);
        address.setAdminArea(adminArea);
        address.setSubAdminArea(subAdminArea);
        address.setLocality(locality);
        PhoneGeocoder.addresses = Collections.singletonList(address);
    }

    private void locationSwitch(boolean on) {
        // Sets the system location switch and the GPS provider together; the last-known fix near
        // Haidian (39.96, 116.30), stamped with the current time, is set whether the switch is on
        // or off.
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(on);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.96);
        fix.setLongitude(116.30);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private void write(String path, String text) throws Exception {
        File file = new File(data.getRoot(), path);
        // Creates missing folders such as stations/W0101 before writing; UTF-8 keeps the Chinese
        // names intact.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times with 50 ms sleeps, about ten seconds, idling the main looper each
        // round so work posted there runs; on timeout it simply returns and the caller's
        // assertions fail.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last idle runs whatever was posted while the final check passed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shows(View view, String text) {
        // Depth-first search: a TextView matches only if it is shown and its whole text equals the
        // target; groups are searched child by child and the first match ends the search.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
