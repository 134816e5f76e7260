package com.talbeto.sdk;

/**
 * Stand-in for the third watch family's SDK client (not to be had): called members only. It holds
 * the family's dial manager; no watch of that family connects here.
 */
public final class TGClient {
    private static final TGClient INSTANCE = new TGClient();
    private final TGDialManager dialManager = new TGDialManager();

    private TGClient() {
    }

    public static TGClient getInstance() {
        return INSTANCE;
    }

    public TGDialManager getDialManager() {
        return dialManager;
    }
}
