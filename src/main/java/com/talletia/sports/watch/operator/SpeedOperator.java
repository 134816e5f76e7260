/*
 * Syncs speed records from the watch by repeatedly requesting data type 09 and reassembling
 * long-package replies. startSync sends the first request, and parseReply passes each reply
 * through the base check and then canReceive. canReceive opens a new LongPkgCmdReplyParser on a
 * function 04 reply of type 09, and after that accepts header-bearing fragments only while the
 * parser is mid-parse. The parser's onResult callback decides the next step: request again, save a
 * batch and request again, finish with success, or fail.
 */
package com.talletia.sports.watch.operator;

import android.util.Log;

import com.talletia.sports.ble.tellavio.longConmand.LongPackageCommandRule;
import com.talletia.sports.ble.tellavio.longConmand.LongPkgCmdReplyParser;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.source.WatchDataRepository;
import com.talletia.sports.watch.source.device.data.SpeedReplyData;
import com.talletia.sports.watch.source.device.data.SportsHealthData;

import java.util.List;

public class SpeedOperator extends BaseOperator {
    private static final String TAG = "SpeedOperator";

    /**
     * Exists only from a type 09 reply until its result arrives. It is cleared on a finished
     * batch, on completion or on timeout, so stray fragments are refused.
     */
    private LongPkgCmdReplyParser mCmdReplyParser;

    @Override
    public void startSync() {
        super.startSync();
        startSyncSpeed(true);
    }

    /**
     * Re-arms the timeout before each request. The flag is passed as the third SportsHealthData
     * argument: true for the first request and for follow-ups after an end-of-sync reply, false
     * after a batch was saved.
     */
    private void startSyncSpeed(boolean canContinue) {
        startTimeout();
        new SportsHealthData("09", true, canContinue).sendCommand();
    }

    @Override
    protected void onTimeout() {
        super.onTimeout();
        this.mCmdReplyParser = null;
        this.syncFail();
    }

    @Override
    public boolean parseReply(String hexReply) {
        if (!super.parseReply(hexReply)) {
            return false;
        }
        if (this.canReceive(hexReply)) {
            Logs.d(TAG, "parseReply " + hexReply);
            if (this.mCmdReplyParser != null) {
                this.mCmdReplyParser.parseReply(hexReply, "04");
            }
            return true;
        }
        return false;
    }

    private boolean canReceive(String hexReply) {
        if (LongPkgCmdReplyParser.isLongCmd(hexReply) && LongPkgCmdReplyParser.isFunctionId(hexReply, "04")) {
            // The type byte sits one past the long-package header, whose size comes from
            // LongPackageCommandRule. Every type 09 reply replaces any parser already running.
            int typeByteOffset = LongPackageCommandRule.getsHeadByteCount() + 1;
            List<String> dataTypeList = this.spiltCmdByByte(hexReply, new int[]{1}, typeByteOffset);
            if ("09".equals(dataTypeList.get(0))) {
                this.createCmdReplyParser();
                return true;
            }
            return false;
        }

        // Continuation fragments are accepted only while a parser exists and is still parsing.
        // After a timeout or a finished batch the field is null, so they are refused.
        if (LongPkgCmdReplyParser.hasLongCmdHeader(hexReply)) {
            return null != this.mCmdReplyParser && this.mCmdReplyParser.isParsing();
        }

        return false;
    }

    private void createCmdReplyParser() {
        this.mCmdReplyParser = new LongPkgCmdReplyParser(new LongPkgCmdReplyParser.Callback() {
            @Override
            public void onFirstData(String single) {

            }

            @Override
            public void onResult(String fullReply) {
                SpeedReplyData speedReplyData = new SpeedReplyData();
                speedReplyData.parseReplyData(fullReply);
                if (speedReplyData.isSyncEndOperate()) {
                    SpeedOperator.this.syncNextSpeedData();
                } else {
                    // A count mismatch fails the whole sync, while a correct count with no data
                    // means the watch has nothing left to send.
                    if (speedReplyData.isCountRight()) {
                        if (speedReplyData.isNoData()) {
                            SpeedOperator.this.allSyncDone();
                        } else {
                            SpeedOperator.this.itemSyncDone(speedReplyData);
                        }
                    } else {
                        SpeedOperator.this.syncFail();
                    }
                }
            }
        });
    }


    private void syncNextSpeedData() {
        Logs.d(TAG, "sync next speed data");
        startSyncSpeed(true);
    }

    private void allSyncDone() {
        Logs.d(TAG, "allSyncDone");
        this.mCmdReplyParser = null;
        syncSuccess();
    }

    private void itemSyncDone(SpeedReplyData speedData) {
        Log.d(TAG, "sync done " + speedData.mSpeedList.size());
        this.mCmdReplyParser = null;
        WatchDataRepository.getInstance().saveSpeedData(speedData);
        // Asks for the next batch with the continue flag off.
        this.startSyncSpeed(false);
    }
}
