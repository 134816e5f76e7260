/*
 * Plain data holder for one wind reading: speed as a Measurement, plus direction, direction angle
 * and wind level as strings, each with a matching getter and setter. The int constants name the
 * direction codes 0 to 9 and the power levels 0 to 9, but no method here reads or checks them, so
 * matching a string field to a constant is left to the caller.
 */
package com.talletia.weather.sdk.model.weather;

public class WindInfo {
    /**
     * 风的风向<br>
     * 0:无风向<br>
     * 1:东北<br>
     * 2:正东<br>
     * 3:东南<br>
     * 4:正南<br>
     * 5:西南<br>
     * 6:正西<br>
     * 7:西北<br>
     * 8:正北<br>
     * 9:旋涡风<br>
     */
    public static final int DIRECTION_NO_WIND = 0;
    public static final int DIRECTION_NORTHEAST = 1;
    public static final int DIRECTION_EAST = 2;
    public static final int DIRECTION_SOUTHEAST = 3;
    public static final int DIRECTION_SOUTH = 4;
    public static final int DIRECTION_SOUTHWEST = 5;
    public static final int DIRECTION_WEST = 6;
    public static final int DIRECTION_NORTHWEST = 7;
    public static final int DIRECTION_NORTH = 8;
    public static final int DIRECTION_WHIRL_WIND = 9;


    /**
     * 风的等级，范围在0到9之间
     */
    public static final int POWER_0 = 0;
    public static final int POWER_1 = 1;
    public static final int POWER_2 = 2;
    public static final int POWER_3 = 3;
    public static final int POWER_4 = 4;
    public static final int POWER_5 = 5;
    public static final int POWER_6 = 6;
    public static final int POWER_7 = 7;
    public static final int POWER_8 = 8;
    public static final int POWER_9 = 9;

    /**
     * 风速
     */
    private Measurement windSpeed;
    /**
     * Held as text, not as one of the DIRECTION_ codes; the setter stores whatever it is given,
     * null included.
     */
    private String windir;//风向
    /**
     * Also text, and nothing here parses it, so a caller that needs a number must convert it and
     * handle a non-numeric value.
     */
    private String windDirectionDegree;//风向角度
    private String windpower;//风级

    /**
     * 获取风的等级
     */
    public String getWindpower() {
        return windpower;
    }

    public void setWindpower(String windpower) {
        this.windpower = windpower;
    }

    public Measurement getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(Measurement windSpeed) {
        this.windSpeed = windSpeed;
    }

    public String getWindir() {
        return windir;
    }

    public void setWindir(String windir) {
        this.windir = windir;
    }

    /**
     * 获取风向角度
     */
    public String getWindDirectionDegree() {
        return windDirectionDegree;
    }

    public void setWindDirectionDegree(String windDirectionDegree) {
        this.windDirectionDegree = windDirectionDegree;
    }

}
