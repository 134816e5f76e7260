/*
 * Asks the watch for its alarms with a single long-package command and reports the parsed result
 * once. getWatchAlarm sends the request and, once the send succeeds, registers a reply callback
 * under a "33"-prefixed key. Incoming replies go to LongPkgCmdReplyParser for function "0F". When
 * the parser calls onResult, parseData clears the busy flag and hands an Alarm.ReplyAlarm to the
 * Callback.
 */
package com.talletia.sports.watch.operator;

import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.longConmand.Alarm;
import com.talletia.sports.ble.tellavio.longConmand.LongPackageCommandRule;
import com.talletia.sports.ble.tellavio.longConmand.LongPkgCmdReplyParser;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.adapter.WatchAdapter;

import java.util.ArrayList;
import java.util.List;

public class AlarmOperator extends BaseOperator {
    /**
     * Only parseData or a failed send clear it, so a call to getWatchAlarm while a request is
     * still in flight is ignored.
     */
    private boolean mIsDoing;
    private final Callback mCallback;
    /**
     * Its onResult is the one path to parseData; onFirstData only logs.
     */
    private LongPkgCmdReplyParser mCmdReplyParser;

    public AlarmOperator(AlarmOperator.Callback callback) {
        mCallback = callback;
        mCmdReplyParser = new LongPkgCmdReplyParser(new LongPkgCmdReplyParser.Callback() {
            @Override
            public void onResult(String cmdData) {
                parseData(cmdData);
            }

            @Override
            public void onFirstData(String cmdData) {
                Logs.d("AppSports", "first cmdData " + cmdData);
            }
        });
    }

    private List<String> mReplyList = new ArrayList<>();

    public void getWatchAlarm() {
        if (mIsDoing) {
            return;
        }
        final int byteData = 0x00;

        // The key looks like "33$abcdefgh". WatchAdapter matches replies by their first two
        // characters, so replies starting with "33" reach this operator.
        String key = generateKey("33");
        mIsDoing = true;
        LongPackageCommandRule longPackageCommandRule = new LongPackageCommandRule();
        ByteData byteData1 = new ByteData(0x01).setData(byteData);
        List<ByteData> valueData = new ArrayList<>();
        valueData.add(byteData1);
        longPackageCommandRule.setFunctionId("0F");
        longPackageCommandRule.setSeqData(1);
        longPackageCommandRule.setValueData(valueData);
        longPackageCommandRule.sendLongPackageCommand(new LongPackageCommandRule.CallBack() {
            @Override
            public void onSuccess() {
                mReplyList.clear();
                // The callback is added only after the send succeeds, and WatchAdapter drops it
                // about five seconds later.
                mWatchAdapter.addCallBack(key, new WatchAdapter.Reply(key) {
                    @Override
                    public void reply(String replyData) {
                        mCmdReplyParser.parseReply(replyData, "0F");
                    }
                });
            }

            @Override
            public void onFail() {
                // A failed send clears the busy flag.
                mIsDoing = false;
            }
        });

    }

    /**
     * The flag is cleared before the callback runs, so the callback may start a new request right
     * away. A null callback still ends the request.
     */
    private void parseData(String observeData) {
        mIsDoing = false;

        if (mCallback != null) {
            Alarm.ReplyAlarm replyAlarm = new Alarm().createReplyAlarm(observeData);
            mCallback.onLoad(replyAlarm);
        }
    }

    public interface Callback {
        void onLoad(Alarm.ReplyAlarm replyAlarm);
    }
}
