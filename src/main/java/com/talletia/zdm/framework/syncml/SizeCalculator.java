/*
 * Measures a header, body, item or Results by wrapping it in a SyncML message and formatting it.
 * Each public pair differs only in the wbxml flag it passes to size. Items and Results are first
 * placed in a non-final SyncBody, so the count includes that surrounding structure.
 */
package com.talletia.zdm.framework.syncml;

import com.talletia.zdm.framework.syncml.formatter.Formatter;

/**
 * Size in bytes of a message part once formatted as XML or WBXML; 0 when it cannot be formatted.
 */
public class SizeCalculator {

    public static long getXMLSize(SyncHdr hdr) {
        return size(hdr, null, false);
    }

    public static long getWBXMLSize(SyncHdr hdr) {
        return size(hdr, null, true);
    }

    public static long getXMLSize(SyncBody body) {
        return size(null, body, false);
    }

    public static long getWBXMLSize(SyncBody body) {
        return size(null, body, true);
    }

    public static long getXMLSize(Item item) {
        return size(null, bodyOf(item), false);
    }

    public static long getWBXMLSize(Item item) {
        return size(null, bodyOf(item), true);
    }

    public static long getXMLSize(Results results) {
        return size(null, new SyncBody(new AbstractCommand[] { results }, false), false);
    }

    public static long getWBXMLSize(Results results) {
        return size(null, new SyncBody(new AbstractCommand[] { results }, false), true);
    }

    /**
     * Wraps the item in a Replace with CmdID 1, so it is formatted as part of a complete command.
     */
    private static SyncBody bodyOf(Item item) {
        Replace replace = new Replace();
        replace.setCmdID(new CmdID("1"));
        replace.setItems(new Item[] { item });
        return new SyncBody(new AbstractCommand[] { replace }, false);
    }

    /**
     * Both the SyncML constructor and the formatter may throw. Catching Exception means a returned
     * 0 does not say which one failed.
     */
    private static long size(SyncHdr hdr, SyncBody body, boolean wbxml) {
        try {
            return Formatter.format(new SyncML(hdr, body), wbxml).length;
        } catch (Exception e) {
            return 0;
        }
    }
}
