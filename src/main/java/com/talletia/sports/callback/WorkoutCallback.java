package com.talletia.sports.callback;

import java.util.List;

/** The answer of the watch to a workout request: the workout ids, or why it failed. */
public interface WorkoutCallback {
    void onSuccess(List list);

    void onFailure(String reason);
}
