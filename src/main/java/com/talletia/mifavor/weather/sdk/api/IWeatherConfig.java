/*
 * Supplies the base endpoint URL that REST clients read from a config object.
 */
package com.talletia.mifavor.weather.sdk.api;

public interface IWeatherConfig {
    String getAccuEndpoint();
}
