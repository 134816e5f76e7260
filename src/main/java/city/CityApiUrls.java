package city;

import android.net.Uri;

import com.talletia.mifavor.weather.sdk.api.WeatherConfig;

/**
 * The city lists of the weather server (WeatherConfig's endpoint) with Chinese names: its top
 * cities, and the cities matching a keyword.
 */
public final class CityApiUrls {
    static final String TOP_CITIES = "locations/v1/topcities";
    static final String SEARCH = "locations/v1/cities/search";

    private CityApiUrls() {
    }

    public static String topCitiesUrl() {
        return url(TOP_CITIES, "zh-cn", null);
    }

    public static String searchUrl(String keyword) {
        return url(SEARCH, "zh-cn", keyword);
    }

    static String url(String path, String language, String keyword) {
        Uri.Builder builder = Uri.parse(WeatherConfig.self().getAccuEndpoint()).buildUpon()
                .appendEncodedPath(path)
                .appendQueryParameter("language", language);
        if (keyword != null) {
            builder.appendQueryParameter("q", keyword);
        }
        return builder.build().toString();
    }
}
