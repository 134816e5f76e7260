package com.talletia.sports.home.health.menstrual;

import android.content.Context;
import android.text.TextUtils;

import com.talletia.sports.R;
import com.talletia.sports.home.settings.user.source.db.SportsDatabase;
import com.talletia.sports.utils.PrefsUtils;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.source.WatchDataRepository;
import com.talletia.sports.watch.source.db.entity.health.PeriodData;

import org.joda.time.Days;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * The menstrual cycle: the last period's start ("menstrual_last_date"), the period length
 * ("menstrual_duration") and the cycle length ("menstrual_cycle_days") from the settings, and the
 * recorded periods (start and length) from the database. Later periods are predicted one cycle
 * apart; ovulation is 14 days before the next period, in a fertile window of ten days.
 */
public final class MenstrualManager {
    public static final int STATE_NONE = 0;
    public static final int STATE_PERIOD = 1;
    public static final int STATE_PREDICTED = 2;
    public static final int STATE_FERTILE = 3;
    public static final int STATE_OVULATION = 4;

    private static final String KEY_LAST_DATE = "menstrual_last_date";
    private static final String KEY_DURATION = "menstrual_duration";
    private static final String KEY_CYCLE = "menstrual_cycle_days";
    private static final String KEY_DISABLED = "key_disable_menstrual";
    private static final int DEFAULT_DURATION = 5;
    private static final int DEFAULT_CYCLE = 28;
    private static final int OVULATION_BEFORE_PERIOD = 14;
    /** Days before or after the current period that still count as part of it. */
    private static final int NEAR_DAYS = 3;

    private static final List<PeriodData> sRecords = new ArrayList<>();

    private MenstrualManager() {
    }

    public static synchronized void setRecords(List<PeriodData> records) {
        sRecords.clear();
        sRecords.addAll(records);
    }

    public static boolean isDisabled() {
        return PrefsUtils.getBoolean(KEY_DISABLED, false);
    }

    /** Tracking starts again from the last period in the settings. */
    public static void restart() {
        recalculate();
    }

    /** Records the current period as the settings now give it. */
    public static void recalculate() {
        LocalDate start = lastStart();
        if (start != null) {
            saveRecord(start, duration());
        }
    }

    /** In a recorded period, or in the current one. */
    public static synchronized boolean isInPeriod(LocalDate date) {
        for (PeriodData record : sRecords) {
            LocalDate start = new LocalDate(1970, 1, 1).plusDays((int) record.mDate);
            if (!date.isBefore(start) && date.isBefore(start.plusDays(record.mDuration))) {
                return true;
            }
        }
        LocalDate start = lastStart();
        return start != null && !date.isBefore(start) && date.isBefore(start.plusDays(currentLength(start)));
    }

    /** Just before or just after the current period. */
    public static boolean isNearPeriod(LocalDate date) {
        LocalDate start = lastStart();
        if (start == null || isInPeriod(date)) {
            return false;
        }
        LocalDate end = start.plusDays(currentLength(start));
        return (date.isBefore(start) && !date.isBefore(start.minusDays(NEAR_DAYS)))
                || (!date.isBefore(end) && date.isBefore(end.plusDays(NEAR_DAYS)));
    }

    /**
     * The current period is corrected to the date: a date before it is its new first day, a date
     * in it or after it is its last day.
     */
    public static void adjustPeriod(LocalDate date) {
        LocalDate start = lastStart();
        if (start == null) {
            return;
        }
        int length;
        if (date.isBefore(start)) {
            length = days(date, start) + currentLength(start);
            PrefsUtils.putString(KEY_LAST_DATE, date.toString());
            start = date;
        } else {
            length = days(start, date) + 1;
        }
        saveRecord(start, length);
    }

    public static int getState(LocalDate date) {
        if (isDisabled()) {
            return STATE_NONE;
        }
        if (isInPeriod(date)) {
            return STATE_PERIOD;
        }
        LocalDate start = lastStart();
        if (start == null || date.isBefore(start)) {
            return STATE_NONE;
        }
        int cycle = cycle();
        int cycles = days(start, date) / cycle;
        LocalDate cycleStart = start.plusDays(cycles * cycle);
        if (cycles > 0 && date.isBefore(cycleStart.plusDays(duration()))) {
            return STATE_PREDICTED;
        }
        LocalDate ovulation = cycleStart.plusDays(cycle - OVULATION_BEFORE_PERIOD);
        if (date.equals(ovulation)) {
            return STATE_OVULATION;
        }
        if (!date.isBefore(ovulation.minusDays(5)) && !date.isAfter(ovulation.plusDays(4))) {
            return STATE_FERTILE;
        }
        return STATE_NONE;
    }

    public static String getStateText(Context context, LocalDate date) {
        if (isDisabled()) {
            return context.getString(R.string.menstrual_state_off);
        }
        switch (getState(date)) {
            case STATE_PERIOD:
                return context.getString(R.string.menstrual_state_period);
            case STATE_PREDICTED:
                return context.getString(R.string.menstrual_state_predicted);
            case STATE_OVULATION:
                return context.getString(R.string.menstrual_state_ovulation);
            case STATE_FERTILE:
                return context.getString(R.string.menstrual_state_fertile);
            default:
                return context.getString(R.string.menstrual_state_safe);
        }
    }

    private static LocalDate lastStart() {
        String last = PrefsUtils.getString(KEY_LAST_DATE, "");
        return TextUtils.isEmpty(last) ? null : LocalDate.parse(last);
    }

    private static int duration() {
        return parse(PrefsUtils.getString(KEY_DURATION, ""), DEFAULT_DURATION);
    }

    private static int cycle() {
        return Math.max(1, parse(PrefsUtils.getString(KEY_CYCLE, ""), DEFAULT_CYCLE));
    }

    /** The recorded length of the period that starts on start, else the set period length. */
    private static synchronized int currentLength(LocalDate start) {
        for (PeriodData record : sRecords) {
            if (record.mDate == epochDay(start)) {
                return record.mDuration;
            }
        }
        return duration();
    }

    private static synchronized void saveRecord(LocalDate start, int length) {
        PeriodData record = null;
        for (PeriodData known : sRecords) {
            if (known.mDate == epochDay(start)) {
                record = known;
            }
        }
        if (record == null) {
            record = new PeriodData(WatchDataRepository.getInstance().getUserId(), "", epochDay(start));
            sRecords.add(record);
        }
        record.mDuration = length;
        record.mCycles = cycle();
        record.mLastDate = start.toString();
        final PeriodData saved = record;
        TaskScheduler.execute(() -> SportsDatabase.getInstance().menstrualDao().saveData(saved));
    }

    private static int parse(String value, int defaultValue) {
        try {
            return TextUtils.isEmpty(value) ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static int days(LocalDate from, LocalDate to) {
        return Days.daysBetween(from, to).getDays();
    }

    private static long epochDay(LocalDate date) {
        return days(new LocalDate(1970, 1, 1), date);
    }
}
