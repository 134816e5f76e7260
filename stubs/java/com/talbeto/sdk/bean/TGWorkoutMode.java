package com.talbeto.sdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the third watch family's SDK bean (not to be had): called members only. The
 * workouts shown on the watch, by the family's workout id, in their order.
 */
public class TGWorkoutMode {
    private List<Integer> workouts = new ArrayList<>();

    public List<Integer> getWorkouts() {
        return workouts;
    }

    public void setWorkouts(List<Integer> workouts) {
        this.workouts = workouts == null ? new ArrayList<>() : workouts;
    }
}
