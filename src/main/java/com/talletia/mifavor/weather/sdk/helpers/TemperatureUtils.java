/*
 * Reads a Measurement as Celsius: the value is returned as is when its unit type is
 * UNIT_TEMP_CELSIUS, and any other unit type is converted as Fahrenheit; a null measurement or
 * null value gives null.
 */
package com.talletia.mifavor.weather.sdk.helpers;

import android.content.Context;

import com.talletia.weather.sdk.model.weather.Measurement;

public class TemperatureUtils {
  public static final int UNIT_TEMP_CELSIUS = 17;
  public static final int UNIT_TEMP_FAHRENHEIT = 18;

  public static Float getTemperatureOfCelsius(Context context, Measurement tempData) {
    if (tempData == null) {
      return null;
    }
    Double value = tempData.getValue();
    if (value == null) {
      return null;
    }

    if (UNIT_TEMP_CELSIUS == tempData.getUnitType()) {
      return value.floatValue();
    }

    return convertFahrenheitToCelsius(value.floatValue());
  }

  public static float convertCelsiusToFahrenheit(float value) {
    return (value * 1.8F + 32);
  }

  public static float convertFahrenheitToCelsius(float value) {
    // The factor 0.56 is applied to the difference, e.g. 50 gives 18 times 0.56 = 10.08.
    return ((value - 32) * 0.56F);
  }

}
