/*
 * A mutable holder for one swimming session, with no logic of its own. It keeps header fields
 * (version, type, size, counts), the start time split into separate year-to-second fields, the
 * session totals, and a per-trip list of Trip entries.
 */
package com.talletia.sports.watch.operator.data;

import java.util.ArrayList;
import java.util.List;

public class Swimming {
    public int version;
    public int type;
    public long size;
    /**
     * itemCount and tripCount are stored separately from trips; nothing here keeps tripCount equal
     * to trips.size().
     */
    public int itemCount;
    public int tripCount;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int mainPosture;
    public int averageSwolf;
    public int totalStrokes;
    public int calories;
    public int poolDistance;
    public int distance;
    public int duration;
    public int confirmDistance;
    /**
     * Starts empty, so it is never null, and is filled by the code that builds the session.
     */
    public List<Trip> trips = new ArrayList<>();

    public static class Trip {
        public int swolf;
        public int posture;
        public int strokesNumber;
        public int duration;
        public int distance;

        /**
         * The arguments are all ints in the order swolf, posture, strokes, duration, distance, so
         * swapping two of them still compiles.
         */
        public Trip(int swolf, int posture, int strokesNumber, int duration, int distance) {
            this.swolf = swolf;
            this.posture = posture;
            this.strokesNumber = strokesNumber;
            this.duration = duration;
            this.distance = distance;
        }
    }
}
