package com.talletia.sports.watch.source;

import com.yc.nadalsdk.ble.open.WatchDevice;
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

import java.util.List;

/**
 * The app's commands to a watch of the second family, through that family's SDK. Each call blocks
 * until the watch answers, so callers make it off the main thread and read the Response; the
 * contacts calls answer through their listeners. The newer setting screens reach it through
 * `INSTANCE` and `instance` (instance members) and its static members.
 */
public final class BloodOxygenRepository {
    public static final BloodOxygenRepository INSTANCE = new BloodOxygenRepository();
    public static final BloodOxygenRepository instance = INSTANCE;

    private BloodOxygenRepository() {
    }

    private static WatchDevice watch() {
        return WatchDevice.getInstance();
    }

    /** The watch's photo dial, as the album dial screen reads it when it opens (null: none). */
    public Response<ImageWatchFace> getLatestResult() {
        return watch().queryImageWatchFace();
    }

    // Do not disturb, screen, stress, find watch

    public Response<Object> setDoNotDisturb(DoNotDisturbInfo info) {
        return watch().setDoNotDisturb(info);
    }

    public Response<DoNotDisturbInfo> getDoNotDisturbInfo() {
        return watch().queryDoNotDisturb();
    }

    public Response<Integer> getLightScreenTime() {
        return watch().queryScreenOnTime();
    }

    public Response<Object> setLightScreenTime(int seconds) {
        return watch().setScreenOnTime(seconds);
    }

    public Response<Object> setStressEnabled(boolean enabled) {
        return watch().setAutoStress(new AutoStress(enabled));
    }

    /** Makes the watch ring (true) or stop, as the find-watch switch does. */
    public Response<Object> startFindWatch(boolean ring) {
        return setFindWatchState(ring);
    }

    public static Response<Object> setFindWatchState(boolean enabled) {
        return watch().setFindWearState(new FindWearState(enabled ? FindWearState.STATE_OPEN : FindWearState.STATE_CLOSE));
    }

    // World clock: the watch refuses more cities than getWorldClockMaxCount

    public Response<Integer> getWorldClockMaxCount() {
        return watch().queryWorldClockMaxCount();
    }

    public Response<List<WorldClockInfo>> getWorldClocks() {
        return watch().queryWorldClocks();
    }

    public Response<Object> setWorldClocks(List<WorldClockInfo> clocks) {
        return watch().setWorldClocks(clocks);
    }

    // SOS contact (the picker uploads it, the SOS screen clears it), incoming calls

    public static Response<Object> uploadSosContacts(List<SosCallInfo> contacts) {
        return watch().setSosContacts(contacts);
    }

    public static Response<Object> saveSosContacts(List<SosCallInfo> contacts) {
        return watch().setSosContacts(contacts);
    }

    public static Response<Object> syncIncomingCall(boolean enabled) {
        return watch().setIncomingCallRemind(enabled);
    }

    // Frequent contacts

    public void syncContacts(List<ContactsInfo> contacts, ContactsSyncListener listener) {
        watch().syncContacts(contacts, listener);
    }

    public void queryDeviceContacts(ContactsQueryListener listener) {
        watch().queryContacts(listener);
    }

    // Quick replies to messages

    public Response<Object> setQuickReplies(boolean enabled, List<SmsReplyInfo> replies) {
        return watch().setSmsReplies(enabled, replies);
    }

    // Blood oxygen

    public static Response<Object> saveContinuousEnabled(boolean enabled) {
        return watch().setContinuousBloodOxygen(new ContinuousBloodOxygen(enabled));
    }

    public static Response<ContinuousBloodOxygen> getContinuousData() {
        return watch().queryContinuousBloodOxygen();
    }

    public static Response<Object> saveAutoInterval(int minutes) {
        return watch().setBloodOxygenInterval(minutes);
    }

    public static Response<Integer> getIntervalData() {
        return watch().queryBloodOxygenInterval();
    }

    public static Response<Object> saveLowestRemind(BloodOxygenRemind remind) {
        return watch().setBloodOxygenRemind(remind);
    }

    public static Response<BloodOxygenRemind> getRemindData() {
        return watch().queryBloodOxygenRemind();
    }
}
