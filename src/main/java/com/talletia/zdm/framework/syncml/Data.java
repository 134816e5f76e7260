package com.talletia.zdm.framework.syncml;

/**
 * Simple Data element, e.g. a status code.
 */
public class Data {
    private String data;

    public Data(String data) {
        this.data = data;
    }

    public Data(int data) {
        this(String.valueOf(data));
    }

    public String getData() {
        return data;
    }
}
