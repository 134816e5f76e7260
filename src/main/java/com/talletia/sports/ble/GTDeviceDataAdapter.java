/*
 * Keeps one shared adapter that connects the app to a BLE watch through a BleDeviceManager.
 * Messages from a FeedbackHandler update the connection status, enable reply notifications, track
 * MTU changes and forward scan results. Watch replies become hex strings and go either to
 * file-transfer handling or to the registered observers. Commands are hex strings written to one
 * writer characteristic, and only once the status has passed service discovery. Connect and scan
 * requests wait in a queue until initialization succeeds, and a chunked single-file transfer is
 * driven step by step by the watch's replies, with a running byte checksum and an MD5.
 */
package com.talletia.sports.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.ble.tellavio.GTDeviceConstants;
import com.talletia.sports.ble.tellavio.ReplyDataParser;
import com.talletia.sports.ble.tellavio.WearQrCode;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.source.StateRepository;
import com.talletia.sports.watch.watchFileTraManager.FileTransferManager;
import com.talletia.sports.watch.watchFileTraManager.TransferFile;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

public class GTDeviceDataAdapter {

    private static final String TAG = GTDeviceDataAdapter.class.getSimpleName();

    /**
     * Comes from getInstance, which always passes the application context.
     */
    private Context mContext;
    private BleDeviceManager mBleDeviceManager;
    /**
     * The handler changes this on each feedback message and mirrors it into SocketUtils through
     * setStatus. writeInner reads it to decide whether writing is allowed.
     */
    private SocketUtils.ConnectStatus mStatus = SocketUtils.ConnectStatus.STATE_NONE;
    private BleDeviceManager.InitCallBack mInitCallBack;
    /**
     * Holds work requested before initialization finished. The work runs in queue order when the
     * init callback reports result 0.
     */
    private List<Runnable> mPendingRunnables;
    private boolean mInitSuccessful;

    /**
     * The data bytes per packet and the file-chunk size. It is 20 until the watch reports an MTU,
     * then MTU minus 3 after an MTU change, so an MTU of 247 gives 244, which isLongPkgMode tests
     * for.
     */
    private int mMaxBufferCount = 20;
    private ScanCallback mScanCallback;
    private String mFilePath;

    private FileTransferManager mFileTransferManager;

    /**
     * Requested from the device manager so that packets can reach the 244-byte long mode.
     */
    private static final int LONG_PACKAGE_MTU = 247;
    private int mMultipleFileCheckSum;
    private long mMultipleFileOffset;
    private byte[] mMultipleFileBuffer;
    private ILongPkgModeChangeCallBack mLongPkgMode;

    /**
     * mFileTransferManager is built before the device manager and its handler. That way the
     * handler's null check finds it already set when the first reply arrives.
     */
    private GTDeviceDataAdapter(Context context) {
        this.mContext = context;
        mPendingRunnables = new ArrayList<>();
        mFileTransferManager = new FileTransferManager(this);
        mBleDeviceManager = new BleDeviceManager(mContext, initFeedbackHandler());
    }

    public static void initLocalBluetoothAdapter() {
        GTDeviceDataAdapter.getInstance().initialization();
    }

    public boolean getSportData() {
        return write(GTDeviceConstants.CMD_GET_SPORT_HEALTHY_DATA);
    }

    public boolean getWatchTime() {
        return write(GTDeviceConstants.CMD_GET_TIME);
    }

    public boolean setWatchTime() {
        return write(GTDeviceConstants.CMD_SET_TIME);
    }

    /**
     * If the manager refuses because a transfer is running, the current transfer is ended. A
     * failed multi-file request therefore also stops whatever was in progress.
     */
    public void writeFilesToTarget(ArrayList<TransferFile> filePathList,
            StateRepository.MultiFileTransferRelatedObserver observer) {
        boolean result = mFileTransferManager.sendMultiFiles(filePathList, observer);
        if (!result) {
            mFileTransferManager.endCurrentFileTransfer();
            Logs.e(TAG, "SEND FILE FAILED BECAUSE IS SEND FILE");
        }
    }
    public boolean writeFileToTarget(String relativePath, String fileName, String fileType,
            StateRepository.FileTransferRelatedObserver observer) {
        boolean result = mFileTransferManager.sendFile(new TransferFile(relativePath,fileName,fileType),observer);
        if (!result) {
            Logs.e(TAG, "SEND FILE FAILED BECAUSE IS SEND FILE");
        }
        return result;
    }
    /**
     * Sums the lengths of all the files and sends that total with the resume offset in one
     * command. For example, files of 100 and 50 bytes with offset 30 send a total of 150 and an
     * offset of 30.
     */
    public boolean writeFilesToTarget(List<File> files,long offset){
        long size=0;
        for(File file:files){
            size+=file.length();
        }
        return setMultipleFileTotalSizeAndOffset(size,offset);
    }

    private String mFilename;
    private int mOffset;
    /**
     * Starts a new transfer from byte 0. It resets the running checksum, opens the file under the
     * app files directory and announces its size with a fixed buffer count of 20. The watch's
     * reply then drives handleFileTransfer.
     */
    public boolean writeFileToTarget(String filename) {
        this.mFilename = filename;
        mOffset = 0;
        resetCheckSum();
        return fileTransferStepOne(20, initFileTransfer(filename));
    }

    /**
     * Same as the one-argument form, but a nonzero offset makes the PRN reply send a resume offset
     * with the checksum of the bytes already sent, instead of sending data straight away.
     */
    public boolean writeFileToTarget(String filename, int offset) {
        this.mFilename = filename;
        this.mOffset = offset;
        resetCheckSum();
        return fileTransferStepOne(20, initFileTransfer(filename));
    }

    /**
     * Returns the current value at once. A lower MTU still triggers a query whose reply updates
     * the value later, in the handler.
     */
    public int getMaxBufferCount() {
        checkBleMtu();
        return mMaxBufferCount;
    }

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built adapter.
     */
    private volatile static GTDeviceDataAdapter sGTDeviceDataAdapter;
    public static GTDeviceDataAdapter getInstance() {
        if (sGTDeviceDataAdapter == null) {
            synchronized (GTDeviceDataAdapter.class) {
                if (sGTDeviceDataAdapter == null) {
                    sGTDeviceDataAdapter = new GTDeviceDataAdapter(SportsApplication.sAppContext);
                }
            }
        }
        return sGTDeviceDataAdapter;
    }

    public void initialization() {
        // Must be assigned before mBleDeviceManager.initialization(), because the init success and
        // failure messages call onFinish on this field.
        mInitCallBack = new BleDeviceManager.InitCallBack() {
            @Override
            public void onFinish(int result) {
                Logs.d("AppSports", "initLocalBluetoothAdapter finished result " + result);

                if (result == 0) {
                    mInitSuccessful = true;
                    // Queued connects and scans run only on success. On failure mInitSuccessful
                    // stays false and later requests keep queuing.
                    mPendingRunnables.forEach(new Consumer<Runnable>() {
                        @Override
                        public void accept(Runnable runnable) {
                            runnable.run();
                        }
                    });
                }
            }
        };
        mBleDeviceManager.initialization();
    }

    private FeedbackHandler initFeedbackHandler() {
        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // msg.what is used as an ordinal into FeedbackHandler.WHAT, so senders must post
                // enum ordinals; for example, 0 maps to the first constant.
                FeedbackHandler.WHAT what = FeedbackHandler.WHAT.values()[msg.what];
                Logs.i(TAG, "msg.what = " + what.name());
                switch (what) {
                    case STATUS_INIT_SUCCESSFUL:
                        mStatus = SocketUtils.ConnectStatus.STATE_NONE;
                        mInitCallBack.onFinish(0);
                        break;
                    case STATUS_INIT_FAILED:
                        mStatus = SocketUtils.ConnectStatus.STATE_DISCONNECT;
                        mInitCallBack.onFinish(-1);
                        break;
                    case STATUS_DISCONNECTED:
                        mStatus = SocketUtils.ConnectStatus.STATE_DISCONNECT;
                        break;
                    case STATUS_CONNECTING:
                        mStatus = SocketUtils.ConnectStatus.STATE_CONNECTING;
                        break;
                    case STATUS_CONNECTED:
                        mStatus = SocketUtils.ConnectStatus.STATE_CONNECTED;
                        break;
                    case STATUS_SERVICES_DISCOVERING:
                        mStatus = SocketUtils.ConnectStatus.STATE_DISCOVERING;
                        break;
                    case STATUS_SERVICES_DISCOVERED:
                        mStatus = SocketUtils.ConnectStatus.STATE_DISCOVERED;
                        // Both reader characteristics need notifications before any watch reply
                        // can arrive as NEW_DATA_AVAILABLE.
                        mBleDeviceManager.setCharacteristicNotification(GTDeviceConstants.SERVICE_UUID,
                                GTDeviceConstants.READER_CHARACTERISTIC_1_UUID, true);
                        mBleDeviceManager.setCharacteristicNotification(GTDeviceConstants.SERVICE_UUID,
                                GTDeviceConstants.READER_CHARACTERISTIC_2_UUID, true);
                        break;
                    case NEW_DATA_AVAILABLE:
                        BluetoothGattCharacteristic characteristic;
                        if (msg.obj instanceof BluetoothGattCharacteristic) {
                            characteristic = (BluetoothGattCharacteristic) msg.obj;
                            UUID uuid = characteristic.getUuid();
                            byte[] data = characteristic.getValue();
                            if (data != null && data.length > 0) {
                                print(data, uuid);
                                String cmd = Util.bytesToHexString(data);
                                // While the transfer flag is set, only replies starting with the
                                // file-transfer long-command prefix are handled. FOTA replies go
                                // to the observers, other transfer replies go to the
                                // FileTransferManager, and the break below drops everything else.
                                if (CmdTransmissionController.isFileTransfering()) {
                                    if (cmd.startsWith(GTDeviceConstants.LCMD_FILE_TRANSFER)) {
                                        if (CmdTransmissionController.isFotaRunning()) {
                                            notifyDataReplied(cmd);
                                        } else {
                                            if (mFileTransferManager != null) {
                                                mFileTransferManager.handleFileTransfer(cmd);
                                            }
                                        }
                                    }
                                    break;
                                }
                                // An MTU reply updates the buffer size first and is then still
                                // passed to the observers like any other reply.
                                if (ReplyDataParser.isGetBtMTUCmd(cmd)) {
                                    onMtuCmdReply(cmd);
                                }
                                notifyDataReplied(cmd);
                            }
                        }
                        break;
                    case CHANGE_MTU_FAILED:
                    // Both outcomes recompute from the MTU the manager now reports. A failure
                    // leaves the old MTU, so long mode stays off and the callback reports false.
                    case CHANGE_MTU_SUCCESSFUL:
                        CmdTransmissionController.setMtuChanging(false);
                        mMaxBufferCount = mBleDeviceManager.getMTU() - 3;
                        setFileTransferBufferCount(mMaxBufferCount);
                        if (mLongPkgMode != null) {
                            mLongPkgMode.onLongPkgModeChanged(isLongPkgMode());
                        }
                        break;
                    case SCAN_RESULT:
                        if (mScanCallback != null) {
                            mScanCallback.onScanResult(msg.arg1, (ScanResult) msg.obj);
                        }
                        break;
                    case SCAN_RESULT_LIST:
                        if (mScanCallback != null) {
                            mScanCallback.onBatchScanResults((List<ScanResult>) msg.obj);
                        }
                        break;
                    case SCAN_FAILED:
                        // A SCAN_FAILED message must carry an Integer error code.
                        mScanCallback.onScanFailed((Integer) msg.obj);
                        break;
                    default:
                        break;
                }
                // Runs after every message, including scan and data messages, so SocketUtils
                // always matches mStatus.
                setStatus(mStatus);
                return true;
            }
        };
        return FeedbackHandler.getInstance(callback);
    }

    /**
     * The manager gets 3 fewer bytes than a packet holds, for example 241 when mMaxBufferCount is
     * 244.
     */
    private void setFileTransferBufferCount(int maxBufferCount) {
        if (mFileTransferManager != null) {
            mFileTransferManager.setMaxTransferBufferCount(maxBufferCount - 3);
        }
    }

    public void setStatus(SocketUtils.ConnectStatus status) {
        this.mStatus = status;
        // SocketUtils is written only when its state code differs from the new status.
        if (SocketUtils.getState() != this.mStatus.code()) {
            SocketUtils.setState(this.mStatus.code());
        }
    }

    /**
     * Logs each byte as two uppercase hex digits and a space, for example bytes 0x0A, 0xFF become
     * "0A FF ".
     */
    private void print(byte[] data, UUID uuid) {
        int length = data.length;
        StringBuilder builder = new StringBuilder(length);
        for (byte aData : data) {
            builder.append(String.format("%02X ", aData));
        }
        String str = builder.toString();
        Logs.i(TAG, String.format("Reply from watch : %s -> %s", uuid, str));
    }

    /**
     * Before init succeeds the address is captured in a queued runnable and connected later from
     * the init callback.
     */
    public void connect(String address) {
        if (mInitSuccessful) {
            mBleDeviceManager.connect(address);
        } else {
            mPendingRunnables.add(new Runnable() {
                @Override
                public void run() {
                    mBleDeviceManager.connect(address);
                }
            });
        }
    }

    public void disconnect(boolean isDisable) {
        mBleDeviceManager.disconnect(isDisable);
    }

    private boolean writeInner(UUID gattService, UUID gattCharacteristic, byte[] value) {
        // Writes only when the status code is above STATE_DISCOVERING's code. Otherwise it returns
        // false without touching the device manager.
        if (mStatus.code() > SocketUtils.ConnectStatus.STATE_DISCOVERING.code()) {
            return mBleDeviceManager.write(gattService, gattCharacteristic, value);
        }
        return false;
    }

    public boolean write(String cmd) {
        return write(Util.getHexBytes(cmd));
    }

    public boolean write(byte[] value) {
        // General commands are refused while a file transfer runs. The toast is posted to the UI
        // thread because this can run from the handler's thread.
        if (CmdTransmissionController.isFileTransfering()) {
            Log.d(TAG,"isFileTransfering");
            TaskScheduler.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SportsApplication.sAppContext, R.string.syncing_try_latter, android.widget.Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
        // Blocks until any MTU change finishes, so the packet is not sent while the link is
        // renegotiating.
        CmdTransmissionController.waitMtuChanging();
        return writeInner(GTDeviceConstants.SERVICE_UUID, GTDeviceConstants.WRITER_CHARACTERISTIC_1_UUID, value);
    }

    /**
     * Skips the transfer-in-progress check that write has, so file packets can be sent while the
     * transfer flag is set.
     */
    public boolean writeFile(byte[] value) {
        CmdTransmissionController.waitMtuChanging();
        return writeInner(GTDeviceConstants.SERVICE_UUID, GTDeviceConstants.WRITER_CHARACTERISTIC_1_UUID, value);
    }

    public boolean writeFile(String cmd) {
        return writeFile(Util.getHexBytes(cmd));
    }

    /**
     * Only asks the watch when long mode is not yet active. The reply leads to onMtuCmdReply, then
     * to a possible MTU change, then to the CHANGE_MTU handling.
     */
    public void checkBleMtu() {
        if(!isLongPkgMode()) {
            writeForMtu();
        }
    }

    private void writeForMtu() {
        byte[] mtuCmd = Util.getHexBytes(GTDeviceConstants.CMD_GET_BT_MTU);
        writeInner(GTDeviceConstants.SERVICE_UUID, GTDeviceConstants.WRITER_CHARACTERISTIC_1_UUID, mtuCmd);
    }

    private void onMtuCmdReply(String cmd) {
        // The watch's reported transmit MTU value becomes the buffer size directly, until an MTU
        // change recalculates it from the link MTU.
        mMaxBufferCount = (Integer) ReplyDataParser.parseBtMTU(cmd).get("mtu_tx_mtu");
        setFileTransferBufferCount(mMaxBufferCount);
        Logs.d("AppSports", "watch reply mtu " + mMaxBufferCount);

        if(!isLongPkgMode()) {
            setMaxMTU();
        }
    }

    private boolean setMaxMTU() {
        if (isLongPkgMode()) {
            return true;
        }
        return mBleDeviceManager.changeMTU(LONG_PACKAGE_MTU);
    }

    public String getDeviceAddress() {
        return mBleDeviceManager.getBtAddress();
    }

    @Nullable
    public String getDeviceName() {
        return mBleDeviceManager.getBtName();
    }

    /**
     * Frame order is header, reversed constant, version, a length of fixedByteLength plus 0x0B (5
     * gives 0x10), the reversed command code, the variable length, then the reversed content.
     */
    public boolean sendLongBagCommandStart(String cmdCode, int fixedByteLength,
            int variableByteLength, byte[] content) {
        byte[] fixedByteValue = Util.reverseBytesEndian(Util.getHexBytes(GTDeviceConstants.LCMD_CONSTANT));
        byte[] xy = Util.intToMin2Bytes(fixedByteLength + 0x0B);

        byte[] zw = Util.reverseBytesEndian(Util.getHexBytes(cmdCode));
        byte[] ijkl = Util.intToMin2Bytes(variableByteLength);
        return write(ByteArrayUtil.merge(Arrays.asList(Util.getHexBytes(GTDeviceConstants.LCMD_HEADER), fixedByteValue,
                Util.getHexBytes(GTDeviceConstants.LCMD_VERSION), xy, zw, ijkl, Util.reverseBytesEndian(content))));
    }

    /**
     * Continuation packets carry only the header and the byte-reversed data.
     */
    public boolean sendLongBagCommandData(byte[] dataToSend) {
        return write(ByteArrayUtil.merge(Arrays.asList(Util.getHexBytes(GTDeviceConstants.LCMD_HEADER), Util.reverseBytesEndian(dataToSend))));
    }
    public boolean sendLongBagCommandEnd(byte[] dataToSend, byte[] checkSum) {
        return write(ByteArrayUtil.merge(Arrays.asList(Util.getHexBytes(GTDeviceConstants.LCMD_HEADER),Util.reverseBytesEndian(dataToSend),
                Util.reverseBytesEndian(checkSum))));
    }

    /*
    * CRC-16/CCITT-FALSE
    * */
    public int getCrc16CcittFalseShortResult(byte[] bytes, int length) {
        // A length of 0 skips the loop and returns the 0xFFFF start value. The loop swaps the two
        // crc bytes, then folds in one input byte using shifts instead of a table.
        int crc = 0xFFFF;

        for (int i = 0; i < length; i++) {
            crc = ((crc << 8) | (crc >>> 8)) & 0xFFFF;
            crc ^= bytes[i] & 0xFF;
            crc ^= (crc & 0xFF) >> 4;
            crc ^= (crc << 12) & 0xFFFF;
            crc ^= ((crc & 0xFF) << 5) & 0xFFFF;
        }
        crc &= 0xFFFF;
        return crc;
    }

    public boolean fileTransferStepOne(int maxBufferCount, long fileSize) {
        // The start command, one byte of buffer count and four bytes of file size, all as hex
        // text. A file that failed to open is announced with size 0.
        return write(GTDeviceConstants.LCMD_SET_TRANSFER_START + Util.oneByteIntToHexString(maxBufferCount) + Util.fourByteIntToHexString(fileSize));
    }

    public boolean fileTransferStepTwo(int status) {
        return write(GTDeviceConstants.LCMD_SET_TRANSFER_PRN + Util.oneByteIntToHexString(status));
    }

    public boolean fileTransferStepThree(int indexL, byte[] buffer) {
        // The data command bytes, the index as bytes, then the raw chunk. Every caller in this
        // class passes index 0.
        return write(ByteArrayUtil.merge(Arrays.asList(Util.getHexBytes(GTDeviceConstants.LCMD_SET_TRANSFER_DATA), ByteUtil.int2Bytes(indexL), buffer)));
    }

    public boolean fileTransferStepFour(int checkCode, String md5) {
        return write(GTDeviceConstants.LCMD_SET_TRANSFER_END + Util.fourByteIntToHexString(checkCode) + md5);
    }

    /**
     * Each watch reply advances a state machine, keyed on the first four hex characters. START
     * leads to PRN, PRN leads to data or a resume offset, and each verified DATA reply sends the
     * next chunk. When no chunk remains the checksum and MD5 are sent, and END closes the file.
     * Replies are ignored once the file is closed.
     */
    public void handleFileTransfer(String cmd) {
        if (mRandomAccessFile == null) {
            return;
        }
        int errorCode;
        String subCmd = cmd.substring(0, 4);
        Logs.d(TAG, "handleFileTransfer cmdAndKey = " + subCmd);
        switch (subCmd) {
            case GTDeviceConstants.LCMD_SET_TRANSFER_START:
                fileTransferStepTwo(1);
                break;
            case GTDeviceConstants.LCMD_SET_TRANSFER_PRN:
                // Resuming: the checksum of the first mOffset bytes is rebuilt so the watch can
                // check the prefix it already holds.
                if (mOffset != 0) {
                    int checkSum = checkSum(mOffset);
                    setSingleFileOffset(mOffset, checkSum);
                } else {
                    mBuffer = getNextBuffer(mOffset);
                    if (mBuffer != null) {
                        mPendingConfirmBufferSize = mBuffer.length;
                        fileTransferStepThree(0, mBuffer);
                    }
                }
                break;
            case GTDeviceConstants.LCMD_SET_TRANSFER_DATA:
                // On a verified reply the offset moves past the confirmed chunk and the chunk's
                // bytes are added to the running checksum, before the next read.
                if (checkCodeCheckSumAndOffset(cmd) == 0) {
                    mOffset += mPendingConfirmBufferSize;
                    mCheckSum = checkSum(mBuffer);
                    mBuffer = getNextBuffer(mOffset);
                    if (mBuffer != null) {
                        mPendingConfirmBufferSize = mBuffer.length;
                        fileTransferStepThree(0, mBuffer);
                    } else {
                        mPendingConfirmBufferSize = 0;
                        String mD5Value;
                        mD5Value = MD5.calculateFileMD5Digest(mFilePath);
                        fileTransferStepFour(mCheckSum, mD5Value);
                    }
                } else {
                    mPendingConfirmBufferSize = 0;
                    getTargetSingleFileOffset();
                }
                break;
            case GTDeviceConstants.LCMD_SET_TRANSFER_END:
                //End; the reply is hex without spaces, split into its bytes
                String[] splitString = cmd.split("(?<=\\G..)");
                errorCode = Util.hexString2Decimal(splitString[2]);
                Logs.i(TAG, "result = " + errorCode);
                endFileTransfer();
                break;
            case GTDeviceConstants.LCMD_SET_TRANSFER_OFFSET:
                mBuffer = getNextBuffer(mOffset);
                if (mBuffer != null) {
                    mPendingConfirmBufferSize = mBuffer.length;
                    fileTransferStepThree(0, mBuffer);
                }
                break;
            case GTDeviceConstants.LCMD_GET_TRANSFER_OFFSET:
                String[] sections = cmd.split("(?<=\\G..)");
                // Only reply byte 2 is taken as the new offset. The value parsed from byte 3 is
                // discarded.
                mOffset = Util.hexString2Decimal(sections[2]);
                Util.hexString2Decimal(sections[3]);

                mBuffer = getNextBuffer(mOffset);
                if (mBuffer != null) {
                    mPendingConfirmBufferSize = mBuffer.length;
                    fileTransferStepThree(0, mBuffer);
                } else {
                    mPendingConfirmBufferSize = 0;
                    mCheckSum = checkSum(mBuffer);
                    String mD5Value = "";

                    mD5Value = MD5.calculateFileMD5Digest(mFilePath);
                    fileTransferStepFour(mCheckSum, mD5Value);
                }
                break;
            default:
                break;
        }
    }

    @Nullable
    private RandomAccessFile mRandomAccessFile;
    private byte[] mBuffer;
    private int mPendingConfirmBufferSize = 0;
    private int mCheckSum;

    /**
     * Opens the file read-only and records its path for the MD5. On IOException it returns 0,
     * which callers use as the file size.
     */
    private long initFileTransfer(String filename) {
        try {
            File file = new File(mContext.getFilesDir(), filename);
            mFilePath = file.getPath();
            mRandomAccessFile = new RandomAccessFile(new File(mContext.getFilesDir(), filename), "r");
            return file.length();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reads up to mMaxBufferCount bytes at offset. For a 50-byte file and a count of 20, offset 40
     * returns a 10-byte array and offset 50 returns null because read gives -1.
     */
    private byte[] getNextBuffer(int offset) {
        try {
            byte[] buffer = new byte[mMaxBufferCount];
            // offset is a position in the file, not in the buffer
            mRandomAccessFile.seek(offset);
            int length = mRandomAccessFile.read(buffer, 0, mMaxBufferCount);

            if (length == -1) {
                return null;
            } else if (length > 0 && length < mMaxBufferCount) {
                byte[] returnBuffer = new byte[length];
                System.arraycopy(buffer, 0, returnBuffer, 0, length);
                return returnBuffer;
            }
            return buffer;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Setting the file to null is what makes handleFileTransfer ignore any further replies.
     */
    private void endFileTransfer() {
        try {
            if (mRandomAccessFile != null) {
                mRandomAccessFile.close();
            }
            mRandomAccessFile = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Both values go as four-byte hex fields after the total-size command.
     */
    public boolean setMultipleFileTotalSizeAndOffset(long totalSize,long offset){
        return write(GTDeviceConstants.LCMD_SET_TRANSFER_TOTAL_FILE_SIZE+Util.fourByteIntToHexString(totalSize)+Util.fourByteIntToHexString(offset));
    }

    public boolean setSingleFileOffset(int offset, int checkCode) {
        return write(GTDeviceConstants.LCMD_SET_TRANSFER_OFFSET + Util.fourByteIntToHexString(offset) + Util.fourByteIntToHexString(checkCode));
    }

    public boolean getTargetSingleFileOffset() {
        return write(GTDeviceConstants.LCMD_GET_TRANSFER_OFFSET);
    }

    /**
     * Splits the hex reply into byte pairs, for example "A1B2C3" becomes A1, B2, C3. A nonzero
     * byte 2 is returned as the error. Bytes 3 to 6 are the watch's checksum and bytes 7 to 10 are
     * how many bytes of mBuffer it counted. The result is 0 only when that checksum equals
     * mCheckSum plus those bytes.
     */
    private int checkCodeCheckSumAndOffset(String cmd) {
        String[] splitString = cmd.split("(?<=\\G..)");
        int errorCode = Util.hexString2Decimal(splitString[2]);
        if (errorCode != 0) {
            return errorCode;
        }
        int checkSum = Util.hexString2Decimal(splitString[3] + splitString[4] + splitString[5] + splitString[6]);
        int offset = Util.hexString2Decimal(splitString[7] + splitString[8] + splitString[9] + splitString[10]);
        if (mBuffer == null || offset < 0 || offset > mBuffer.length) {
            return -1;
        }
        if (checkSum == checkSum(mBuffer, offset)) {
            return errorCode;
        }
        return -1;
    }

    private String ByteArrayToDataString(byte[] buffer) {
        return buffer != null ? java.util.Arrays.toString(buffer) : null;
    }

    //添加校验值
    public int checkSum(byte[] bData) {
        // Adds to the shared running mCheckSum and returns it. Bytes are signed, so 0xFF adds -1,
        // and a null array just returns the current sum.
        if (bData != null) {
            for (int i = 0; i < bData.length; i++) {
                mCheckSum += bData[i];
            }
        }
        return mCheckSum;
    }

    /**
     * Does not change mCheckSum. The caller must keep offset within bData.length, which
     * checkCodeCheckSumAndOffset checks first.
     */
    public int checkSum(byte[] bData, int offset) {
        int sum = mCheckSum;
        for (int i = 0; i < offset; i++) {
            sum += bData[i];
        }
        return sum;
    }

    /**
     * Adds the first leng bytes of the file to mCheckSum, reading in mMaxBufferCount chunks. For
     * example, leng 45 with chunks of 20 reads at 0, 20 and 40, and takes only 5 bytes from the
     * last chunk. It reopens the file through initFileTransfer, and leng at or above the file
     * length adds nothing.
     */
    public int checkSum(int leng) {
        if (leng < initFileTransfer(mFilename)) {
            for (int pos = 0; pos < leng; pos += mMaxBufferCount) {
                byte[] byteArray = getNextBuffer(pos);
                if (byteArray == null) {
                    break;
                }
                for (int i = 0; i < byteArray.length && pos + i < leng; i++) {
                    mCheckSum += byteArray[i];
                }
            }
        }
        return mCheckSum;
    }

    private void resetCheckSum() {
        mCheckSum = 0;
    }

    private byte Checksum(short cmdType, int cmdWord, short dataLen, byte[] payLoad) {
        byte cs = 0;
        // Sums the command type, the four bytes of cmdWord, the two bytes of dataLen and the
        // signed payload bytes.
        int nTotalCheckSum = cmdType +
                (cmdWord & 0x000000FF) +
                ((cmdWord >> 8) & 0x000000FF) +
                ((cmdWord >> 16) & 0x000000FF) +
                ((cmdWord >> 24) & 0x000000FF) +    // 取 int 的第四个字节
                (dataLen & 0x00FF) +
                ((dataLen >> 8) & 0x00FF);

        if ((dataLen > 0) && (payLoad != null)) {
            for (short i = 0; i < dataLen; i++) {
                nTotalCheckSum += payLoad[i];
            }
        }
        // Keeps the low byte of the negated total, so adding it to the total gives 0 modulo 256.
        // For example, a total of 0x12 gives 0xEE.
        cs = (byte) ((~nTotalCheckSum + 1) & 0x00FF); // 取负的补码, 为了保证计算为负, 可以先计算数字的补码, 把计算结果转换为 byte
        return cs;
    }

    //释放ble
    public static void cleanup(GTDeviceDataAdapter manager) {
        // The handler is stopped before the device manager is released. Clearing the singleton
        // makes the next getInstance build a fresh adapter and handler.
        FeedbackHandler.stop();
        FeedbackHandler.cleanup();
        BleDeviceManager.cleanup(manager.mBleDeviceManager);
        synchronized (GTDeviceDataAdapter.class) {
            sGTDeviceDataAdapter = null;
        }
    }

    public String getQrCodeMacId(String qrcode) {
        WearQrCode wearQrCode = new WearQrCode(qrcode);
        return wearQrCode.getMacId();
    }

    public void startBleScanner(ScanCallback scanCallback) {
        if (!mInitSuccessful) {
            // Before init succeeds the scan request is queued and runs again through this method
            // once init reports success.
            mPendingRunnables.add(() -> startBleScanner(scanCallback));
            return;
        }
        mScanCallback = scanCallback;
        // Only devices advertising the watch service UUID are reported. The results arrive later
        // as SCAN_RESULT, SCAN_RESULT_LIST or SCAN_FAILED messages in the handler.
        ScanFilter filter = new ScanFilter.Builder()
                .setServiceUuid(ParcelUuid.fromString(GTDeviceConstants.SERVICE_UUID.toString()))
                .build();
        ScanSettings settings = new ScanSettings.Builder()
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).build();
        mBleDeviceManager.startBleScanner(Arrays.asList(filter), settings);
    }

    public void stopBleScanner() {
        mBleDeviceManager.stopBleScanner();
    }

    public boolean isLongPkgCommand(String cmd) {
        return cmd.startsWith("33DAADDAAD");
    }
    public boolean isLongPkgMode(){
        // True only after an MTU of 247 has been negotiated, since 247 minus 3 is 244. A watch MTU
        // reply of exactly 244 also sets it.
        return mMaxBufferCount == 244;
    }

    /**
     * The callback is stored before checking, because the CHANGE_MTU handling calls it. If long
     * mode is already active, no query is sent and the callback is not called here.
     */
    public void changeToLongPkgMode(ILongPkgModeChangeCallBack longPkgModeChangeCallBack){
        mLongPkgMode = longPkgModeChangeCallBack;
        checkBleMtu();
    }

    public interface ILongPkgModeChangeCallBack{
        void onLongPkgModeChanged(boolean isLongPkgMode);
    }

    private List<AbstractGTDataObserver> mReplyDataObservers = new ArrayList<>();

    public void notifyDataReplied(String data) {
        // The lock is held while every observer runs, so adding or removing observers from other
        // threads waits until delivery finishes.
        synchronized (mReplyDataObservers) {
            for (AbstractGTDataObserver observer : mReplyDataObservers) {
                observer.onData(data);
            }
        }
    }

    public void addGtDataObserver(AbstractGTDataObserver observer) {
        synchronized (mReplyDataObservers) {
            // An observer already in the list, by equals, is not added again, so it receives each
            // reply once.
            if (!mReplyDataObservers.contains(observer)) {
                mReplyDataObservers.add(observer);
            }
        }
    }

    public void removeGtDataObserver(AbstractGTDataObserver observer) {
        synchronized (mReplyDataObservers) {
            mReplyDataObservers.remove(observer);
        }
    }
}
