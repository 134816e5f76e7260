/*
 * Mutable holder for four day counts, one each for steps, sleep, heart rate and blood pressure,
 * set and read through plain accessors. Every count starts at 0 until it is set.
 */
package com.talletia.sports.watch.operator.data;

public class HealthDaysToUpdate {

    /**
     * Nothing here validates the counts; zero or negative values are stored exactly as given.
     */
    private int daysToUpdateOfStep;
    private int daysToUpdateOfSleep;
    private int daysToUpdateOfHeartRate;
    private int daysToUpdateOfBloodPressure;

    public int getDaysToUpdateOfStep() {
        return daysToUpdateOfStep;
    }

    public void setDaysToUpdateOfStep(int daysToUpdateOfStep) {
        this.daysToUpdateOfStep = daysToUpdateOfStep;
    }

    public int getDaysToUpdateOfSleep() {
        return daysToUpdateOfSleep;
    }

    public void setDaysToUpdateOfSleep(int daysToUpdateOfSleep) {
        this.daysToUpdateOfSleep = daysToUpdateOfSleep;
    }

    public int getDaysToUpdateOfHeartRate() {
        return daysToUpdateOfHeartRate;
    }

    public void setDaysToUpdateOfHeartRate(int daysToUpdateOfHeartRate) {
        this.daysToUpdateOfHeartRate = daysToUpdateOfHeartRate;
    }

    public int getDaysToUpdateOfBloodPressure() {
        return daysToUpdateOfBloodPressure;
    }

    public void setDaysToUpdateOfBloodPressure(int daysToUpdateOfBloodPressure) {
        this.daysToUpdateOfBloodPressure = daysToUpdateOfBloodPressure;
    }

}
