package com.talbeto.sdk;

/**
 * Stand-in for the third watch family's SDK client (not to be had): called members only. It holds
 * the family's dial manager and its command builder (TGCommandBuilder keeps what that family's
 * watch keeps). One per process: WatchStandIn.newProcess drops it.
 */
public final class TGClient {
    private static TGClient sInstance;
    private final TGDialManager dialManager = new TGDialManager();
    private final TGCommandBuilder commandBuilder = new TGCommandBuilder();

    private TGClient() {
    }

    public static synchronized TGClient getInstance() {
        if (sInstance == null) {
            sInstance = new TGClient();
        }
        return sInstance;
    }

    public TGDialManager getDialManager() {
        return dialManager;
    }

    /** The family's watch commands (SportsGpsService asks for the workout's GPS need). */
    public TGCommandBuilder getCommandBuilder() {
        return commandBuilder;
    }
}
