package com.talletia.weather.sdk.model.weather;

/**
 * A value with its unit. unitType 17 means Celsius, 18 Fahrenheit (TemperatureUtils).
 */
public class Measurement {
    private Double value;
    private String unit;
    private int unitType;

    public Measurement(Double value, String unit, int unitType) {
        this.value = value;
        this.unit = unit;
        this.unitType = unitType;
    }

    /**
     * A copy of the given measurement, or null for null.
     */
    public static Measurement newMeasurement(Measurement measurement) {
        if (measurement == null) {
            return null;
        }
        return new Measurement(measurement.value, measurement.unit, measurement.unitType);
    }

    public Double getValue() {
        return value;
    }

    public int getUnitType() {
        return unitType;
    }
}
