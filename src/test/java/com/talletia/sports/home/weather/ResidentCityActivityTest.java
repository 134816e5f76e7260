package com.talletia.sports.home.weather;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.host.WeatherServer;
import com.talletia.host.watch.WatchStandIn;
import com.talletia.sports.R;
import com.talletia.sports.cloud.UserCenterMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import city.CityPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The resident city: the weather server's top cities, a search by name, and the city chosen, whose
 * weather goes to the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class ResidentCityActivityTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private WeatherServer server;

    @Before
    public void startServer() throws Exception {
        File cities = data.newFile("cities.json");
        // Three stations: two marked top, and Haidian, which is not top and is the one chosen
        // later.
        Files.write(cities.toPath(), ("["
                + station("101010100", true, "北京", "北京", "Beijing", "Beijing") + ","
                + station("101020100", true, "上海", "上海", "Shanghai", "Shanghai") + ","
                + station("101010200", false, "北京", "海淀", "Beijing", "Haidian") + "]").getBytes(StandardCharsets.UTF_8));
        // The weather of Haidian, the city chosen below.
        File station = new File(data.getRoot(), "stations/101010200");
        station.mkdirs();
        // The weather files are copied from another station's stub data. listFiles returns null if
        // that folder is missing, and the loop then throws.
        for (File part : new File("stubs/host/weather/stations/101010100").listFiles()) {
            Files.copy(part.toPath(), new File(station, part.getName()).toPath());
        }
        // The server serves everything under the folder's root, cities.json and the station files
        // alike.
        server = WeatherServer.start(data.getRoot());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsTopCitiesFindsOneByNameAndSendsTheChoicesWeatherToTheWatch() throws Exception {
        WatchStandIn.freshApp();
        UserCenterMgr.get().onUserLogin("user-1");
        WatchStandIn watch = WatchStandIn.plugIn().connectFromApp();
        ResidentCityActivity activity = Robolectric.buildActivity(ResidentCityActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.city_list);
        // The list fills asynchronously, so the test polls until it holds three rows.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("中国 上海 上海", name(list, 2));

        EditText search = activity.getActionBar().getCustomView().findViewById(R.id.search_input);
        search.setText("海淀");
        // Searching narrows the list to two rows, with Haidian at position 1.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("中国 北京 海淀", name(list, 1));

        // getView with no recycled view builds a fresh row, so the click runs the listener the
        // adapter sets on the name.
        list.getAdapter().getView(1, null, list).findViewById(R.id.city_name).performClick();
        assertEquals("101010200", CityPrefs.getCityKey());
        assertEquals("海淀", CityPrefs.getCityName());
        assertTrue(activity.isFinishing());
        // The test waits for the 0A02 command and settles before it checks both commands.
        waitFor(() -> watch.lastCommand("0A02") != null);
        WatchStandIn.settle();
        // Now 21, then the city: "海淀".
        assertTrue(watch.lastCommand("0A01"), watch.lastCommand("0A01").startsWith("0A010215"));
        assertTrue(watch.lastCommand("0A02"), watch.lastCommand("0A02").startsWith("0A0206E6B5B7E6B780"));
    }

    private static String station(String id, boolean top, String cityCn, String districtCn, String cityEn, String districtEn) {
        // Both the cn and en blocks use the city name as prov and as city; the district names the
        // place, and the nation is fixed.
        return "{\"stationid\":\"" + id + "\",\"domestic\":true,\"top\":" + top
                + ",\"cn\":{\"nation\":\"中国\",\"prov\":\"" + cityCn + "\",\"city\":\"" + cityCn + "\",\"district\":\"" + districtCn + "\"}"
                + ",\"en\":{\"nation\":\"China\",\"prov\":\"" + cityEn + "\",\"city\":\"" + cityEn + "\",\"district\":\"" + districtEn + "\"}}";
    }

    private static String name(ListView list, int position) {
        // Each call builds a new row view for that position and reads its city name.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.city_name)).getText().toString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 200 rounds of 50 ms, about ten seconds. On timeout it returns
        // quietly, and the assertion that follows then fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // Idling the main looper runs the callbacks that background work posted to it, which
            // the list and the commands need.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
