/*
 * Holds a city name and an integer timezone, and gives the name as UTF-8 bytes; a null or empty
 * name yields an empty array.
 */
package com.talbeto.sdk.bean;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

public class TGWorldClock {
	private String cityName;
	private int timezone;

	public String getCityName() {
		return cityName;
	}

	public byte[] getCityNameBytes(){
		if (!TextUtils.isEmpty(cityName)){
			return cityName.getBytes(StandardCharsets.UTF_8);
		}
		return new byte[0];
	}

	public int getCityNameLen() {
		// The length counts UTF-8 bytes, not characters, so a two-character name made of two-byte
		// letters gives 4.
		if (!TextUtils.isEmpty(cityName)){
			return getCityNameBytes().length;
		}
		return 0;
	}

	public int getTimezone() {
		return timezone;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setTimezone(int timezone) {
		this.timezone = timezone;
	}
}
