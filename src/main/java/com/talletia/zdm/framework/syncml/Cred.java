/*
 * Wraps one Authentication; getType and getData read through to it, so a Cred built with a null
 * authentication throws on those calls.
 */
package com.talletia.zdm.framework.syncml;

public class Cred {
    private Authentication authentication;

    public Cred(Authentication authentication) {
        this.authentication = authentication;
    }

    public Authentication getAuthentication() {
        return authentication;
    }

    public String getType() {
        return authentication.getType();
    }

    public String getData() {
        return authentication.getData();
    }
}
