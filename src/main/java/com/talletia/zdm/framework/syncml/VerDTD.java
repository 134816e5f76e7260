/*
 * Wraps a DTD version string, as used by SyncHdr and MgmtTree.
 */
package com.talletia.zdm.framework.syncml;

public class VerDTD {
    private String value;

    public VerDTD(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
