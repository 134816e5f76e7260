package com.yc.nadalsdk.listener;

/**
 * Stand-in for the second watch family's SDK listener (not to be had): how a contacts sync to the
 * watch goes (state 3: failed).
 */
public interface ContactsSyncListener {
    void onContactsSyncState(int state);

    void onContactsSyncProgress(int percent);
}
