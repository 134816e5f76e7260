package city;

/**
 * One row of the resident-city list: the weather server's location key and the names shown.
 * selectedIndex is the row that shows as the chosen city.
 */
public class CityModel {
    public String key;
    public String name;
    public String country;
    public String region;
    public String adminArea;
    public int selectedIndex = -1;
}
