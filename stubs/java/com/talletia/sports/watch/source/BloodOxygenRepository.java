package com.talletia.sports.watch.source;

import com.yc.nadalsdk.bean.BloodOxygenRemind;
import com.yc.nadalsdk.bean.ContactsInfo;
import com.yc.nadalsdk.bean.ContinuousBloodOxygen;
import com.yc.nadalsdk.bean.DoNotDisturbInfo;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.SmsReplyInfo;
import com.yc.nadalsdk.bean.SosCallInfo;
import com.yc.nadalsdk.bean.WorldClockInfo;
import com.yc.nadalsdk.listener.ContactsQueryListener;
import com.yc.nadalsdk.listener.ContactsSyncListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the second watch family's command repository (its vendor SDK, not to be had; no
 * watch of that family runs here): called members only. It keeps the settings a watch of that
 * family keeps and answers each call as the watch would, with Response.SUCCESS; a world-clock list
 * or a frequent-contacts list longer than the watch holds is refused. The newer setting screens reach it through `INSTANCE`
 * and `instance` (instance members) and its static members.
 */
public final class BloodOxygenRepository {
    public static final BloodOxygenRepository INSTANCE = new BloodOxygenRepository();
    public static final BloodOxygenRepository instance = INSTANCE;
    /** How many cities the watch's world clock holds. */
    public static final int WORLD_CLOCK_MAX_COUNT = 5;

    private static final DoNotDisturbInfo doNotDisturb = new DoNotDisturbInfo();
    private static final List<WorldClockInfo> worldClocks = new ArrayList<>();
    private static final List<SosCallInfo> sosContacts = new ArrayList<>();
    private static final List<SmsReplyInfo> quickReplies = new ArrayList<>();
    private static final List<ContactsInfo> frequentContacts = new ArrayList<>();
    /** How many frequent contacts the watch holds. */
    public static final int CONTACTS_MAX_COUNT = 100;
    /** The contacts-sync states the watch reports: done, failed. */
    public static final int CONTACTS_SYNC_DONE = 2;
    public static final int CONTACTS_SYNC_FAILED = 3;
    private static final ContinuousBloodOxygen continuousBloodOxygen = new ContinuousBloodOxygen(false);
    private static final BloodOxygenRemind lowestRemind = new BloodOxygenRemind();
    private static int lightScreenSeconds = 5;
    private static int bloodOxygenInterval = 60;
    private static boolean stressEnabled;
    private static boolean findWatchEnabled;
    private static boolean watchRinging;
    private static boolean incomingCallAlerts;
    private static boolean quickReplyEnabled;

    static {
        doNotDisturb.setFromTimeHour(22);
        doNotDisturb.setToTimeHour(8);
        lowestRemind.setLimit(90);
    }

    private BloodOxygenRepository() {
    }

    private static <T> Response<T> done(T data) {
        return new Response<>(Response.SUCCESS, data);
    }

    private static DoNotDisturbInfo copy(DoNotDisturbInfo from, DoNotDisturbInfo to) {
        to.setAllDayEnable(from.getAllDayEnable());
        to.setTimingEnable(from.getTimingEnable());
        to.setFromTimeHour(from.getFromTimeHour());
        to.setFromTimeMinute(from.getFromTimeMinute());
        to.setToTimeHour(from.getToTimeHour());
        to.setToTimeMinute(from.getToTimeMinute());
        return to;
    }

    /**
     * The watch's photo dial (an ImageWatchFace), as the album dial screen reads it when it opens:
     * the watch has none until the app gives it one, so the data is null.
     */
    public synchronized Response<Object> getLatestResult() {
        return done(null);
    }

    // Do not disturb, screen, stress, find watch

    public synchronized Response<Object> setDoNotDisturb(DoNotDisturbInfo info) {
        copy(info, doNotDisturb);
        return done(null);
    }

    public synchronized Response<DoNotDisturbInfo> getDoNotDisturbInfo() {
        return done(copy(doNotDisturb, new DoNotDisturbInfo()));
    }

    public synchronized Response<Integer> getLightScreenTime() {
        return done(lightScreenSeconds);
    }

    public synchronized Response<Object> setLightScreenTime(int seconds) {
        lightScreenSeconds = seconds;
        return done(null);
    }

    public synchronized Response<Object> setStressEnabled(boolean enabled) {
        stressEnabled = enabled;
        return done(null);
    }

    public static synchronized boolean isStressEnabled() {
        return stressEnabled;
    }

    /** Makes the watch ring (true) or stop. */
    public synchronized Response<Object> startFindWatch(boolean ring) {
        watchRinging = ring;
        return done(null);
    }

    public static synchronized boolean isWatchRinging() {
        return watchRinging;
    }

    /** Whether the watch offers its find function. */
    public static synchronized Response<Object> setFindWatchState(boolean enabled) {
        findWatchEnabled = enabled;
        return done(null);
    }

    public static synchronized boolean getFindWatchState() {
        return findWatchEnabled;
    }

    // World clock

    public synchronized Response<Integer> getWorldClockMaxCount() {
        return done(WORLD_CLOCK_MAX_COUNT);
    }

    public synchronized Response<List<WorldClockInfo>> getWorldClocks() {
        return done(new ArrayList<>(worldClocks));
    }

    public synchronized Response<Object> setWorldClocks(List<WorldClockInfo> clocks) {
        if (clocks.size() > WORLD_CLOCK_MAX_COUNT) {
            return new Response<>(Response.FAILED, null);
        }
        worldClocks.clear();
        worldClocks.addAll(clocks);
        return done(null);
    }

    // SOS contact, incoming calls

    public static synchronized Response<Object> uploadSosContacts(List<SosCallInfo> contacts) {
        return saveSosContacts(contacts);
    }

    public static synchronized Response<Object> saveSosContacts(List<SosCallInfo> contacts) {
        sosContacts.clear();
        sosContacts.addAll(contacts);
        return done(null);
    }

    public static synchronized List<SosCallInfo> getSosContacts() {
        return new ArrayList<>(sosContacts);
    }

    public static synchronized Response<Object> syncIncomingCall(boolean enabled) {
        incomingCallAlerts = enabled;
        return done(null);
    }

    public static synchronized boolean getIncomingCall() {
        return incomingCallAlerts;
    }

    // Frequent contacts

    public synchronized void syncContacts(List<ContactsInfo> contacts, ContactsSyncListener listener) {
        if (contacts.size() > CONTACTS_MAX_COUNT) {
            listener.onContactsSyncState(CONTACTS_SYNC_FAILED);
            return;
        }
        frequentContacts.clear();
        frequentContacts.addAll(contacts);
        listener.onContactsSyncProgress(100);
        listener.onContactsSyncState(CONTACTS_SYNC_DONE);
    }

    public synchronized void queryDeviceContacts(ContactsQueryListener listener) {
        listener.onSuccess(new ArrayList<>(frequentContacts));
    }

    public static synchronized List<ContactsInfo> getFrequentContacts() {
        return new ArrayList<>(frequentContacts);
    }

    // Quick replies to messages

    public synchronized Response<Object> setQuickReplies(boolean enabled, List<SmsReplyInfo> replies) {
        quickReplyEnabled = enabled;
        quickReplies.clear();
        quickReplies.addAll(replies);
        return done(null);
    }

    public static synchronized boolean isQuickReplyEnabled() {
        return quickReplyEnabled;
    }

    public static synchronized List<SmsReplyInfo> getQuickReplies() {
        return new ArrayList<>(quickReplies);
    }

    // Blood oxygen

    public static synchronized Response<Object> saveContinuousEnabled(boolean enabled) {
        continuousBloodOxygen.setEnable(enabled);
        return done(null);
    }

    public static synchronized Response<ContinuousBloodOxygen> getContinuousData() {
        return done(new ContinuousBloodOxygen(continuousBloodOxygen.getEnable()));
    }

    public static synchronized Response<Object> saveAutoInterval(int minutes) {
        bloodOxygenInterval = minutes;
        return done(null);
    }

    public static synchronized Response<Integer> getIntervalData() {
        return done(bloodOxygenInterval);
    }

    public static synchronized Response<Object> saveLowestRemind(BloodOxygenRemind remind) {
        lowestRemind.setEnable(remind.getEnable());
        lowestRemind.setLimit(remind.getLimit());
        return done(null);
    }

    public static synchronized Response<BloodOxygenRemind> getRemindData() {
        BloodOxygenRemind remind = new BloodOxygenRemind();
        remind.setEnable(lowestRemind.getEnable());
        remind.setLimit(lowestRemind.getLimit());
        return done(remind);
    }
}
