package city;

/**
 * The same city lists as {@link CityApiUrls}, with English names, for phones outside China.
 */
public final class CityApiUrlsFallback {

    private CityApiUrlsFallback() {
    }

    public static String topCitiesUrl() {
        return CityApiUrls.url(CityApiUrls.TOP_CITIES, "en-us", null);
    }

    public static String searchUrl(String keyword) {
        return CityApiUrls.url(CityApiUrls.SEARCH, "en-us", keyword);
    }
}
