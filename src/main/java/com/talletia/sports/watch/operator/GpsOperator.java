/*
 * Syncs GPS data from the watch in stages. First it reads how many hours the watch's GPS files
 * stay valid. At 288 or below it downloads new files when the network is up and pushes them one at
 * a time, ending with a write-end command; otherwise it goes straight to the sync. Sport-record
 * tracks (data type 07) and then football-field GPS (data type 08) arrive as long-package replies,
 * which canReceive routes to a parser created for that type. Each parsed package triggers the next
 * request until the watch reports nothing left. Every step restarts the base timeout, and a
 * timeout during a download is extended instead of failing.
 */
package com.talletia.sports.watch.operator;

import android.os.SystemClock;
import android.util.Log;

import androidx.lifecycle.Observer;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.ble.tellavio.GTDeviceConstants;
import com.talletia.sports.ble.tellavio.data.ByteData;
import com.talletia.sports.ble.tellavio.longConmand.LongPackageCommandRule;
import com.talletia.sports.ble.tellavio.longConmand.LongPkgCmdReplyParser;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.adapter.WatchAdapter;
import com.talletia.sports.watch.source.StateRepository;
import com.talletia.sports.watch.source.WatchDataRepository;
import com.talletia.sports.watch.source.device.data.gps.GpsReplyData;
import com.talletia.sports.watch.source.device.data.gps.GpsRequestData;
import com.talletia.sports.watch.source.device.data.gps.GpsSyncCmdData;
import com.talletia.sports.watch.source.device.data.gps.SoccerGpsReplyData;
import com.talletia.sports.watch.source.network.operater.GpsNetOperator;
import com.talletia.sports.watch.watchFileTraManager.FileTransferManager;

import java.io.File;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

public class GpsOperator extends BaseOperator {
    private static final String TAG_DEBUG = "GpsOperator";
    private LongPkgCmdReplyParser mCmdReplyParser;
    /**
     * A reported validity of 288 hours or less counts as due for update: e.g. 300 skips the
     * download and 100 triggers it.
     */
    private static final int MIN_HOUR = 288;
    /**
     * Paths of downloaded files still to push. sendGpsFile removes the head before sending it, so
     * an empty list means every file has gone.
     */
    private ArrayList<String> mFileList = new ArrayList<>();
    private GpsReplyData mGpsPathData;
    private long mLastSyncDoneSoccerGpsTime;//最后一次同步完成的足球场GPS数据时间
    private boolean mCanLog = true;
    private GpsNetOperator mGpsNetOperator = new GpsNetOperator();

    /**
     * Holder for the file being pushed. It is replaced for each file and set to null by
     * removeFileTransferObserver, which makes a repeated detach do nothing.
     */
    StateRepository.FileTransferRelatedObserver mFileTransferObserver;

    private Observer mFileIsDoneObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            // After each finished file the watch is asked again whether it is ready, so every file
            // goes through the status handshake in trySendGpsFile.
            if( aBoolean != null && aBoolean ){
                trySendGpsFile();
                removeFileTransferObserver();
            }
        }
    };

    private Observer mFileTransSizeObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer aInteger) {
            if( aInteger != null && aInteger > 0 ){
                //进度大于0才开始重置超时
                startTimeout();
            }
        }
    };

    private void syncSportRecordGps(boolean isNewest){
        Log.d(TAG_DEBUG, "syncSportRecordGps");
        // While a reply is still awaited the call returns at once, so a second startSync during a
        // sync is ignored.
        if( isWaitingReply() ){
            return;
        }

        loadGpsDueDate(new Runnable() {
            @Override
            public void run() {
                syncGpsData(isNewest);
            }
        });
    }

    /**
     * A long command with function id 04 is accepted only when the one-byte field at offset
     * head-byte-count plus one is 07 or 08; a new parser for that type then replaces the old one.
     * Other messages that carry a long-command header are accepted only while that parser is
     * mid-parse.
     */
    public boolean canReceive(String iValidMsg){
        boolean isLong = LongPkgCmdReplyParser.isLongCmd(iValidMsg);
        if (isLong && LongPkgCmdReplyParser.isFunctionId(iValidMsg, "04")) {
            int numberCmdLen = LongPackageCommandRule.getsHeadByteCount();
            List<String> list = spiltCmdByByte(iValidMsg, new int[]{1}, numberCmdLen + 1);
            String dataType = list.get(0);
            boolean canParse = "07".equals(dataType) ||
                    "08".equals(dataType);
            if (canParse) {
                createCmdReplyParser(dataType);
                return true;
            }
            return false;
        }
        if(LongPkgCmdReplyParser.hasLongCmdHeader(iValidMsg)){
            return mCmdReplyParser != null && mCmdReplyParser.isParsing();
        }
        return false;
    }

    private void loadGpsDueDate(Runnable iTask){
        sendMessageToBLEDevice(GTDeviceConstants.CMD_GET_GPS_STATUS,
                new WatchAdapter.Reply(generateKey(GTDeviceConstants.CMD_GET_GPS_STATUS)) {
                    @Override
                    public void reply(String msg) {
                        final String key = GTDeviceConstants.CMD_GET_GPS_STATUS;
                        if (msg.startsWith(key)) {
                            startTimeout();
                            // Four fields of 2, 2, 2 and 4 hex characters; the last, two bytes
                            // wide, is read by ByteData as the valid-hour count.
                            int fieldLen[] = {2, 2, 2, 4};
                            List<String> valueList = spiltCmd(msg, fieldLen, 0);
                            String value = valueList.get(3);
                            ByteData data = new ByteData(2);
                            int gpsValidHour = data.hexStringToInt(value);
                            Log.d("GpsOperator", "gpsValidHour is " + gpsValidHour);
                            // Without network the sync goes ahead on the old files and only a
                            // toast warns. With network the download path takes over and iTask is
                            // never run: writeAgpsEnd later calls syncGpsData(true), so isNewest
                            // is not passed along that path.
                            if (gpsValidHour <= MIN_HOUR) {
                                //gps文件需要更新，有网络时先下载再下发
                                if (Utils.isNetworkAvailable(SportsApplication.sAppContext)) {
                                    syncGpsDataNeedUpdate();
                                    Utils.showToast(SportsApplication.sAppContext, R.string.waiting_gps_update);
                                } else {
                                    iTask.run();
                                    Utils.showToast(SportsApplication.sAppContext, R.string.gps_need_update);
                                }
                            } else {
                                //如果是gps文件不需要更新，则直接发起同步gps数据
                                iTask.run();
                            }
                        }
                    }
                });
    }

    private void syncGpsDataNeedUpdate(){
        // A failed download is handled as a timeout, so the sync fails unless mGpsNetOperator
        // still reports that it is working.
        mGpsNetOperator.downLoadGpsFile(new GpsNetOperator.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(List<String> iList) {
                initGpsFile(iList);
                trySendGpsFile();
                Log.e(TAG_DEBUG, "onDownloadSuccess");
            }

            @Override
            public void onDownloadFailed() {
                Log.e(TAG_DEBUG, "update agps file Fail");
                onTimeout();
            }
        });
    }

    private void initGpsFile(List<String> iList){
        // Replaces the list rather than appending, so any files left from an earlier push are
        // dropped.
        mFileList.clear();
        mFileList.addAll(iList);
    }

    private void trySendGpsFile(){
        // Asks, with operate 2, whether the watch can take a file. Status 2 sends the next file or
        // the end command, 0 or 1 retries, and any other status sends nothing more, leaving the
        // timeout started here to end the sync.
        GpsRequestData gpsRequestData = new GpsRequestData().setOperate(2);
        sendMessageToBLEDevice(bytesToHexString(gpsRequestData.createCommand()),
                new WatchAdapter.Reply(generateKey(gpsRequestData.getDataKey())) {
                    @Override
                    public void reply(String msg) {
                        if (msg.startsWith("0334")) {
                            startTimeout();
                            int fieldLen[] = {2, 2, 2, 2, 2};
                            List<String> valueList = spiltCmd(msg, fieldLen, 0);
                            String status = valueList.get(3);
                            Log.d("GpsOperator", "gps status : " + status + " errorCode : " + valueList.get(4));
                            // The status is parsed with Integer.valueOf as a decimal string, so
                            // "02" becomes 2.
                            if( Integer.valueOf(status) == 2 ){
                                sendGpsFile();
                            }else if( Integer.valueOf(status) == 0 || Integer.valueOf(status) == 1 ){
                                //延时500ms后重新请求
                                TaskScheduler.getBluetoothReplyHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        SystemClock.sleep(500);
                                        trySendGpsFile();
                                    }
                                });
                            }
                        }
                    }
                });
    }

    private void sendGpsFile(){
        // Files are sent in list order, one per ready status. When the list is empty, the next
        // ready status leads to writeAgpsEnd.
        if( mFileList.size() == 0 ){
            writeAgpsEnd();
        }else {
            String fileName = mFileList.get(0);
            mFileList.remove(0);
            sendFile(fileName);
        }
    }

    private void writeAgpsEnd(){
        GpsRequestData writeAgps = new GpsRequestData().setOperate(1).setType("03");
        sendMessageToBLEDevice(bytesToHexString(writeAgps.createCommand()),
                new WatchAdapter.Reply(generateKey(writeAgps.getDataKey())) {
                    @Override
                    public void reply(String msg) {
                        if (writeAgps.isWriteAgpsReply(msg)) {
                            //下发文件结束
                            startTimeout();
                            Log.d("GpsOperator", "agps update done");
                            // The record sync after an update always asks for the newest data,
                            // whatever syncSportRecordGps was called with.
                            syncGpsData(true);
                        }
                    }
                });
    }

    private void sendFile(String iFilePath){
        Log.d("GpsOperator", "update agps file " + iFilePath);
        // Observers from the previous file are detached first, and a new holder is made for each
        // file, so values from the previous file cannot reach this file's observers.
        removeFileTransferObserver();
        mFileTransferObserver = new StateRepository.FileTransferRelatedObserver();
        File gpsFile = new File(iFilePath);
        // Only the file name from iFilePath is passed, together with the relative path gps/: e.g.
        // /x/y/a.dat gives gps/ and a.dat.
        UserCenterMgr.get().getWatchManager().transferFile("gps" + File.separator,
                gpsFile.getName(),
                FileTransferManager.FILE_TYPE_GPS_STAR_MAP,
                mFileTransferObserver);
        mFileTransferObserver.isDone().observeForever(mFileIsDoneObserver);
        mFileTransferObserver.getTransferredSize().observeForever(mFileTransSizeObserver);
    }

    private void removeFileTransferObserver() {
        if (mFileTransferObserver != null) {
            mFileTransferObserver.isDone().removeObserver(mFileIsDoneObserver);
            mFileTransferObserver.getTransferredSize().removeObserver(mFileTransSizeObserver);
            mFileTransferObserver = null;
        }
    }

    private void syncGpsData(boolean isNewest){
        Log.d(TAG_DEBUG, "start sync sports gps data");
        startTimeout();
        // The four request variants differ only in their GpsSyncCmdData flags: (false, true) after
        // isNewest here for records, (true, true) for football-field data, and false in the last
        // place for the follow-up requests after each package.
        new GpsSyncCmdData(isNewest, false, true).sendCommand();
    }

    private void syncFootballFieldGps(boolean isNewest){
        Log.d(TAG_DEBUG, "start sync football field gps");
        startTimeout();
        new GpsSyncCmdData(isNewest, true, true).sendCommand();
    }

    private void createCmdReplyParser(final String iDataType) {
        // iDataType is captured per parser, so every package this parser completes is read as the
        // type seen when canReceive created it.
        mCmdReplyParser = new LongPkgCmdReplyParser(new LongPkgCmdReplyParser.Callback() {
            @Override
            public void onResult(String iLongCmd) {
                if("07".equals(iDataType)) {
                    GpsReplyData replyData = new GpsReplyData(iLongCmd);
                    // Sync-end re-requests records, while noGpsPkg moves on to football-field
                    // data. A package that fails the count check is requested again from the
                    // start, without the follow-up call.
                    if (replyData.isSyncEnd()) {
                        syncGpsData(true);
                        return;
                    }
                    if (replyData.noGpsPkg()) {
                        Log.d(TAG_DEBUG, "no gps pkg");
                        syncFootballFieldGps(true);
                    } else {
                        if (!replyData.isGpsCountRight()) {
                            Log.i(TAG_DEBUG, "item gps count is not right");
                            syncGpsData(true);
                        } else {
                            // Packages of one record are joined: the first becomes the buffer and
                            // later ones append to it. A later package with no first package seen
                            // is dropped, and its last package then fails the sync.
                            if (replyData.isFirstPkg()) {
                                mGpsPathData = replyData;
                            } else if (mGpsPathData != null) {
                                mGpsPathData.addAllGps(replyData);
                            }
                            if (replyData.isLastPkg()) {
                                if (mGpsPathData == null) {
                                    Log.i(TAG_DEBUG, "all gps count is not right");
                                    syncFail();
                                } else {
                                    Log.d(TAG_DEBUG, "sync gps path done size : "+ mGpsPathData.mGpsList.size());
                                    // An empty record is not saved. The buffer is cleared after
                                    // every last package, and each accepted package, whether
                                    // first, middle or last, is followed by endItemGpsPkgSync to
                                    // ask for the next.
                                    if (mGpsPathData.mGpsList.size() > 0) {
                                        WatchDataRepository.getInstance().saveGpsData(mGpsPathData);
                                    }
                                }
                                mGpsPathData = null;
                            }
                            endItemGpsPkgSync();
                        }
                    }
                }else if("08".equals(iDataType)){
                    // Football-field data comes one item per package. Sync-end and count errors
                    // re-request it, empty data finishes the whole sync, and saved data leads to a
                    // request for the next item.
                    SoccerGpsReplyData replyData = new SoccerGpsReplyData(iLongCmd);
                    if (replyData.isSyncEnd()) {
                        syncFootballFieldGps(true);
                        return;
                    }
                    if (!replyData.isGpsCountRight()) {
                        Log.i(TAG_DEBUG, "soccer Gps count is not right");
                        syncFootballFieldGps(true);
                    } else {
                        if (replyData.noGpsData()) {
                            Log.i(TAG_DEBUG, "no soccer Gps");
                            onParseDone();
                        } else {
                            Log.i(TAG_DEBUG, "sync soccer done");
                            WatchDataRepository.getInstance().saveFootballFieldGps(replyData);
                            syncNextFootballFieldGps(replyData, true);
                        }
                    }
                }
            }

            @Override
            public void onFirstData(String iLongCmd) {

            }
        });
    }

    private void syncNextFootballFieldGps(SoccerGpsReplyData replyData, boolean isNewest){
        LocalDateTime dateTime = replyData.getDateTime();

        // When the item has no date time, nothing further is sent from here.
        if( dateTime != null ){
            // The time is only compared for equality, so reading it as UTC epoch seconds serves
            // only as a stable key for the item.
            long currentTime = dateTime.toEpochSecond(ZoneOffset.UTC);
            if(mLastSyncDoneSoccerGpsTime != currentTime ){
                mLastSyncDoneSoccerGpsTime = currentTime;
                endSyncFootballFieldGps(isNewest);
            }else {
                //手表重复发送同一条数据时结束同步，避免循环
                Log.w(TAG_DEBUG, "w: watch send same SoccerGps data twice");
                // Resetting to 0 lets a later sync accept this same item again.
                mLastSyncDoneSoccerGpsTime = 0;
                onParseDone();
            }
        }
    }

    private void endSyncFootballFieldGps(boolean isNewest){
        startTimeout();
        new GpsSyncCmdData(isNewest, true, false).sendCommand();
    }

    private void endItemGpsPkgSync(){
        Log.d(TAG_DEBUG, "endItemGpsPkgSync");
        startTimeout();
        new GpsSyncCmdData(true, false, false).sendCommand();
    }

    @Override
    public boolean parseReply(String msg) {
        // Every message the base class accepts is claimed here, but it is fed to the parser, with
        // function id 04, only once canReceive has created one.
        if (super.parseReply(msg)) {
            if (mCmdReplyParser != null) {
                if( mCanLog ) {
                    Log.d(TAG_DEBUG, "parseReply " + msg);
                }
                mCmdReplyParser.parseReply(msg, "04");
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onTimeout() {
        super.onTimeout();
        // While a download runs the timeout is simply restarted, so a slow download lengthens the
        // sync; otherwise the file observer is detached and the sync fails.
        if( mGpsNetOperator.isWorking() ){
            startTimeout();
        }else {
            Log.d(TAG_DEBUG, "onTimeout");
            resetData();
            syncFail();
        }
    }

    @Override
    protected void onParseDone() {
        // Finishing also detaches any file observer and resets the last football-field time, so
        // the next sync does not remember an item.
        super.onParseDone();
        syncSuccess();
        resetData();
        Log.d(TAG_DEBUG, "onParseDone");
    }

    private void resetData(){
        removeFileTransferObserver();
        mLastSyncDoneSoccerGpsTime = 0;
    }

    @Override
    public void startSync(){
        super.startSync();
        // Each sync starts with the validity check and then asks for the newest records.
        syncSportRecordGps(true);
    }
}
