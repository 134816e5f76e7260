/*
 * Plain holder for one status report: every field has a getter, most have a setter, and none
 * checks its value, so a null string or a zero stays as it was set.
 */
package com.talletia.dlreport.bean;

import java.util.Locale;

/**
 * What a status report tells the DM server: the result code, the device and the server address.
 */
public class DLSyncml {
    /**
     * An int, so an unset status reads as 0 rather than null.
     */
    private int status;
    private String IMEI;
    private String model;
    private String man;
    private String correlator;
    private String url;
    /**
     * Stays 0 until setPort is called, like the other int fields.
     */
    private int port;
    private String swv;
    /**
     * Language code of the default locale, read once when the object is built; a later locale
     * change does not alter it, and there is no setter.
     */
    private String lang = Locale.getDefault().getLanguage();
    private String proxyAddr;
    private int proxyPort;
    private String targetLocalName;
    private String targetLocalURI;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getMan() {
        return man;
    }

    public void setMan(String man) {
        this.man = man;
    }

    public String getCorrelator() {
        return correlator;
    }

    public void setCorrelator(String correlator) {
        this.correlator = correlator;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getSwv() {
        return swv;
    }

    public void setSwv(String swv) {
        this.swv = swv;
    }

    /**
     * Returns the construction-time language, not the locale current at the time of the call.
     */
    public String getLang() {
        return lang;
    }

    public String getProxyAddr() {
        return proxyAddr;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public String getTargetLocalName() {
        return targetLocalName;
    }

    public void setTargetLocalName(String targetLocalName) {
        this.targetLocalName = targetLocalName;
    }

    public String getTargetLocalURI() {
        return targetLocalURI;
    }

    public void setTargetLocalURI(String targetLocalURI) {
        this.targetLocalURI = targetLocalURI;
    }
}
