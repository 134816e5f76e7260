package com.yc.nadalsdk.ble.open;

import com.yc.nadalsdk.bean.AutoStress;
import com.yc.nadalsdk.bean.BloodOxygenRemind;
import com.yc.nadalsdk.bean.ContactsInfo;
import com.yc.nadalsdk.bean.ContinuousBloodOxygen;
import com.yc.nadalsdk.bean.DoNotDisturbInfo;
import com.yc.nadalsdk.bean.FindWearState;
import com.yc.nadalsdk.bean.Response;
import com.yc.nadalsdk.bean.SmsReplyInfo;
import com.yc.nadalsdk.bean.SosCallInfo;
import com.yc.nadalsdk.bean.WorldClockInfo;
import com.yc.nadalsdk.listener.ContactsQueryListener;
import com.yc.nadalsdk.listener.ContactsSyncListener;
import com.yc.nadalsdk.watchface.bean.ImageWatchFace;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the second watch family's SDK and its connected watch (neither to be had): the
 * members BloodOxygenRepository calls. It keeps in its fields what a watch of that family keeps (tests
 * read them) and answers each command from them on the calling thread, as the SDK's blocking calls
 * do: Response.SUCCESS, or Response.FAILED for more world clocks than the watch holds; a contacts
 * sync reports to its listener (state CONTACTS_SYNC_FAILED for more contacts than it holds).
 * It prints one line for each setting it keeps.
 */
public final class WatchDevice {
    public static final int WORLD_CLOCK_MAX_COUNT = 5;
    public static final int CONTACTS_MAX_COUNT = 100;
    public static final int CONTACTS_SYNC_DONE = 2;
    public static final int CONTACTS_SYNC_FAILED = 3;

    private static final WatchDevice INSTANCE = new WatchDevice();

    public volatile DoNotDisturbInfo doNotDisturb = new DoNotDisturbInfo();
    public volatile int screenOnSeconds = 5;
    public volatile boolean autoStress;
    /** A FindWearState state: the watch rings while it is open. */
    public volatile int findWearState = FindWearState.STATE_CLOSE;
    public volatile boolean continuousBloodOxygen;
    public volatile int bloodOxygenIntervalMinutes = 60;
    public volatile BloodOxygenRemind bloodOxygenRemind = new BloodOxygenRemind();
    public final List<WorldClockInfo> worldClocks = new CopyOnWriteArrayList<>();
    public final List<SosCallInfo> sosContacts = new CopyOnWriteArrayList<>();
    public volatile boolean incomingCallRemind;
    public final List<ContactsInfo> contacts = new CopyOnWriteArrayList<>();
    public volatile boolean smsReplyEnabled;
    public final List<SmsReplyInfo> smsReplies = new CopyOnWriteArrayList<>();
    /** The photo dial on the watch (given by a test); null: it has none. */
    public volatile ImageWatchFace imageWatchFace;

    private WatchDevice() {
        bloodOxygenRemind.setLimit(90);
    }

    public static WatchDevice getInstance() {
        return INSTANCE;
    }

    private static <T> Response<T> done(T data) {
        return new Response<>(Response.SUCCESS, data);
    }

    private static Response<Object> kept(String what) {
        System.out.println("Watch (second family): " + what);
        return done(null);
    }

    public Response<Object> setDoNotDisturb(DoNotDisturbInfo info) {
        doNotDisturb = info;
        return kept("do not disturb all day " + info.getAllDayEnable() + ", timed " + info.getTimingEnable() + " "
                + info.getFromTimeHour() + ":" + info.getFromTimeMinute() + "-" + info.getToTimeHour() + ":" + info.getToTimeMinute());
    }

    public Response<DoNotDisturbInfo> queryDoNotDisturb() {
        return done(doNotDisturb);
    }

    public Response<Object> setScreenOnTime(int seconds) {
        screenOnSeconds = seconds;
        return kept("screen on " + seconds + " s");
    }

    public Response<Integer> queryScreenOnTime() {
        return done(screenOnSeconds);
    }

    public Response<Object> setAutoStress(AutoStress stress) {
        autoStress = stress.getEnable();
        return kept("automatic stress " + autoStress);
    }

    public Response<Object> setFindWearState(FindWearState state) {
        findWearState = state.getFindWearState();
        return kept("find watch state " + findWearState);
    }

    public Response<Object> setContinuousBloodOxygen(ContinuousBloodOxygen continuous) {
        continuousBloodOxygen = continuous.getEnable();
        return kept("continuous blood oxygen " + continuousBloodOxygen);
    }

    public Response<ContinuousBloodOxygen> queryContinuousBloodOxygen() {
        return done(new ContinuousBloodOxygen(continuousBloodOxygen));
    }

    public Response<Object> setBloodOxygenInterval(int minutes) {
        bloodOxygenIntervalMinutes = minutes;
        return kept("blood oxygen every " + minutes + " min");
    }

    public Response<Integer> queryBloodOxygenInterval() {
        return done(bloodOxygenIntervalMinutes);
    }

    public Response<Object> setBloodOxygenRemind(BloodOxygenRemind remind) {
        bloodOxygenRemind = remind;
        return kept("low blood oxygen alert " + remind.getEnable() + " under " + remind.getLimit() + "%");
    }

    public Response<BloodOxygenRemind> queryBloodOxygenRemind() {
        return done(bloodOxygenRemind);
    }

    public Response<Integer> queryWorldClockMaxCount() {
        return done(WORLD_CLOCK_MAX_COUNT);
    }

    public synchronized Response<List<WorldClockInfo>> queryWorldClocks() {
        return done(new ArrayList<>(worldClocks));
    }

    public synchronized Response<Object> setWorldClocks(List<WorldClockInfo> clocks) {
        if (clocks.size() > WORLD_CLOCK_MAX_COUNT) {
            return new Response<>(Response.FAILED, null);
        }
        worldClocks.clear();
        worldClocks.addAll(clocks);
        StringBuilder cities = new StringBuilder();
        for (WorldClockInfo clock : clocks) {
            cities.append(' ').append(clock.getCityName()).append(" (").append(clock.getTimeZone()).append(')');
        }
        return kept("world clocks:" + cities);
    }

    public synchronized Response<Object> setSosContacts(List<SosCallInfo> list) {
        sosContacts.clear();
        sosContacts.addAll(list);
        StringBuilder names = new StringBuilder();
        for (SosCallInfo contact : list) {
            names.append(' ').append(contact.getName()).append(' ').append(contact.getPhone());
        }
        return kept("SOS contacts:" + names);
    }

    public Response<Object> setIncomingCallRemind(boolean enable) {
        incomingCallRemind = enable;
        return kept("incoming call alerts " + enable);
    }

    public void syncContacts(List<ContactsInfo> list, ContactsSyncListener listener) {
        if (list.size() > CONTACTS_MAX_COUNT) {
            listener.onContactsSyncState(CONTACTS_SYNC_FAILED);
            return;
        }
        synchronized (this) {
            contacts.clear();
            contacts.addAll(list);
        }
        kept("contacts: " + list);
        listener.onContactsSyncProgress(100);
        listener.onContactsSyncState(CONTACTS_SYNC_DONE);
    }

    public void queryContacts(ContactsQueryListener listener) {
        listener.onSuccess(new ArrayList<>(contacts));
    }

    public synchronized Response<Object> setSmsReplies(boolean enable, List<SmsReplyInfo> replies) {
        smsReplyEnabled = enable;
        smsReplies.clear();
        smsReplies.addAll(replies);
        return kept("quick replies " + enable + ", " + replies.size() + " texts");
    }

    public Response<ImageWatchFace> queryImageWatchFace() {
        return done(imageWatchFace);
    }
}
