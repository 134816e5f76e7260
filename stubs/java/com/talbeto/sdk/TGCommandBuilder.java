package com.talbeto.sdk;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.talbeto.sdk.bean.TGContacts;
import com.talbeto.sdk.bean.TGSportStatus;
import com.talbeto.sdk.bean.TGWorkoutMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the command builder of the third watch family's SDK (not to be had): called members
 * only. As BloodOxygenRepository does for the second family, it keeps what a watch of this family
 * keeps and answers each command as that watch would, on the main thread: the workouts it can
 * record (WORKOUTS, the sport types the app names) and the ones it shows, its frequent contacts
 * (at most CONTACT_CAPACITY), whether its running workout wants the phone's GPS (given by a test),
 * and the GPS state and fixes the phone sent it. It prints one line for each command it answers.
 */
public class TGCommandBuilder {
    /** How many frequent contacts the watch holds. */
    public static final int CONTACT_CAPACITY = 10;
    /** The workouts the watch can record: on foot, strength, spinning, yoga, basketball, running ... soccer. */
    private static final Integer[] WORKOUTS = {0x04, 0x08, 0x0A, 0x12, 0x15, 0x30, 0x31, 0x32, 0x34, 0x35, 0x36,
            0x38, 0x39, 0x3A, 0x4B, 0x4C};

    public final List<Integer> supportedWorkouts = new CopyOnWriteArrayList<>(WORKOUTS);
    public final List<Integer> shownWorkouts = new CopyOnWriteArrayList<>();
    public final List<TGContacts> contacts = new CopyOnWriteArrayList<>();
    public final List<Location> gpsFixes = new CopyOnWriteArrayList<>();
    public volatile boolean workoutWantsGps;
    public volatile int gpsState;

    /** Asks the watch whether its running workout wants the phone's GPS. */
    public TGCommand<TGSportStatus> querySportStatus() {
        return answer("sport status", () -> {
            TGSportStatus status = new TGSportStatus();
            status.setNeedAppGpsData(workoutWantsGps);
            return status;
        });
    }

    public TGCommand<List<Integer>> getSupportedWorkouts() {
        return answer("supported workouts", () -> new ArrayList<>(supportedWorkouts));
    }

    public TGCommand<List<Integer>> getWorkoutMode() {
        return answer("shown workouts", () -> new ArrayList<>(shownWorkouts));
    }

    /** Shows these workouts in this order; a workout the watch can't record is refused. */
    public TGCommand<List<Integer>> setWorkoutMode(TGWorkoutMode mode) {
        return answer("show workouts " + print(mode.getWorkouts()), () -> {
            if (!supportedWorkouts.containsAll(mode.getWorkouts())) {
                throw new IllegalArgumentException("unsupported workout in " + mode.getWorkouts());
            }
            shownWorkouts.clear();
            shownWorkouts.addAll(mode.getWorkouts());
            return new ArrayList<>(shownWorkouts);
        });
    }

    public TGCommand<List<TGContacts>> getContacts() {
        return answer("contacts", () -> new ArrayList<>(contacts));
    }

    /** Replaces the frequent contacts; more than the watch holds are refused. */
    public TGCommand<List<TGContacts>> setContacts(List<TGContacts> list) {
        List<TGContacts> given = new ArrayList<>(list);
        return answer("set " + given.size() + " contacts", () -> {
            if (given.size() > CONTACT_CAPACITY) {
                throw new IllegalArgumentException("the watch holds " + CONTACT_CAPACITY + " contacts");
            }
            contacts.clear();
            contacts.addAll(given);
            return new ArrayList<>(contacts);
        });
    }

    public TGCommand<Integer> sendGpsState(int state) {
        return answer("GPS state " + state, () -> gpsState = state);
    }

    public TGCommand<Location> sendLocation(Location location) {
        return answer("GPS fix " + location.getLatitude() + "," + location.getLongitude(), () -> {
            gpsFixes.add(location);
            return location;
        });
    }

    /** Workouts in hex, as the watch codes them, and contacts by name and number. */
    private static String print(Object result) {
        if (!(result instanceof List)) {
            return String.valueOf(result);
        }
        List<String> items = new ArrayList<>();
        for (Object item : (List<?>) result) {
            items.add(item instanceof Integer ? String.format("0x%02X", item)
                    : item instanceof TGContacts ? ((TGContacts) item).getName() + " " + ((TGContacts) item).getPhoneNum()
                    : String.valueOf(item));
        }
        return items.toString();
    }

    private interface Work<T> {
        T run();
    }

    private static <T> TGCommand<T> answer(String command, Work<T> work) {
        return new TGCommand<T>() {
            private volatile boolean cancelled;

            @Override
            public void execute(TGCallback<T> callback) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (cancelled) {
                        return;
                    }
                    T result;
                    try {
                        result = work.run();
                    } catch (RuntimeException e) {
                        System.out.println("Watch (third family): " + command + ": refused, " + e.getMessage());
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                        return;
                    }
                    System.out.println("Watch (third family): " + command + ": " + print(result));
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                });
            }

            @Override
            public void cancel() {
                cancelled = true;
            }
        };
    }
}
