package com.talletia.sports.utils;

/**
 * A string that a callback sets and its caller reads back afterwards.
 */
public class WrappedString {
    private volatile String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
