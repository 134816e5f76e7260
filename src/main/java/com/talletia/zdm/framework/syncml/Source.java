/*
 * Holds a header's source location: a URI and an optional name, which is null when the
 * one-argument constructor is used.
 */
package com.talletia.zdm.framework.syncml;

public class Source {
    private String locURI;
    private String locName;

    public Source(String locURI) {
        this(locURI, null);
    }

    public Source(String locURI, String locName) {
        this.locURI = locURI;
        this.locName = locName;
    }

    public String getLocURI() {
        return locURI;
    }

    public String getLocName() {
        return locName;
    }
}
