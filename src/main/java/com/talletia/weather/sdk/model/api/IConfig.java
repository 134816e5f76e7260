package com.talletia.weather.sdk.model.api;

import android.location.Address;

import java.util.List;

/**
 * What a caller hands to a latitude/longitude lookup: addresses it already knows (used before the
 * Geocoder) and whether weather data is wanted besides the city.
 */
public interface IConfig {
    List<Address> getAddressListZh();

    List<Address> getAddressListEn();

    boolean needToFetchWeatherData();
}
