package com.talbeto.sdk;

import com.talbeto.sdk.bean.TGSportStatus;

/**
 * Stand-in for the command builder of the third watch family's SDK (not to be had): called members
 * only. No watch of that family connects here, so each command fails with that reason.
 */
public class TGCommandBuilder {
    static final String NOT_CONNECTED = "no watch of this family is connected";

    /** Asks the watch whether its running workout wants the phone's GPS. */
    public TGCommand<TGSportStatus> querySportStatus() {
        return new Unanswered<>();
    }

    private static final class Unanswered<T> implements TGCommand<T> {
        @Override
        public void execute(TGCallback<T> callback) {
            if (callback != null) {
                callback.onFailure(new IllegalStateException(NOT_CONNECTED));
            }
        }

        @Override
        public void cancel() {
        }
    }
}
