/*
 * Holds one alert's id, text and mobile link. Weathers is parsed from JSON by Gson, which matches
 * fields by name, so these field names, including the capitalised Text, act as the JSON keys.
 */
package com.talletia.weather.sdk.model.weather;

import androidx.annotation.Keep;

@Keep
public class AlertInfo {

    private String alertid;

    private String Text;

    private String mobileLink;

    public void setAlertid(String alertid) {
        this.alertid = alertid;
    }

    public String getAlertid() {
        return alertid;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

    public String getText() {
        return Text;
    }

    public void setMobileLink(String mobileLink) {
        this.mobileLink = mobileLink;
    }

    public String getMobileLink() {
        return mobileLink;
    }


}
