/*
 * Uploads files to a watch in chunks over a command channel, either one file or a queue of files,
 * as a state machine driven by the device's replies. sendFile or sendMultiFiles claims the manager
 * by setting mode. writeFileToTarget then opens the file and writes a total-size/offset command
 * followed by a start command. Each device reply passed to handleFileTransfer picks the next step:
 * set the packet count, send up to PRN data chunks, check the echoed running checksum, and finally
 * send the end command with checksum and MD5. Progress, errors and completion go to the observer
 * for the current mode. One static timeout is restarted on every write and reply; when it expires,
 * it reports error 0 and clears state.
 */
package com.talletia.sports.watch.watchFileTraManager;

import android.util.Log;

import androidx.annotation.Nullable;

import com.talletia.sports.ble.ByteArrayUtil;
import com.talletia.sports.ble.CmdTransmissionController;
import com.talletia.sports.ble.GTDeviceDataAdapter;
import com.talletia.sports.ble.MD5;
import com.talletia.sports.ble.Util;
import com.talletia.sports.ble.tellavio.GTDeviceConstants;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.TimeoutUtils;
import com.talletia.sports.watch.source.StateRepository;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.text.Charsets;

public class FileTransferManager {

    private static final String TAG = "FileTransferManager";
    private GTDeviceDataAdapter mGTDeviceDataAdapter;
    @Nullable
    private RandomAccessFile mRandomAccessFile;
    /**
     * Bytes of the current file that the device has confirmed. It grows only when a data reply's
     * checksum matches, and it is reset to 0 for every new file.
     */
    private long mOffset = 0;
    /**
     * Number of data chunks sent back to back before a reply is awaited. The same value is sent in
     * the PRN command.
     */
    private static final int PRN = 10;
    public static final int SINGLE_FILE = 1;
    public static final int MULTI_FILES = 2;
    public static final int CAN_SENDING = 0;
    /**
     * CAN_SENDING when idle, otherwise SINGLE_FILE or MULTI_FILES. It decides which observer
     * receives progress and whether clearTransferStates resets anything.
     */
    public int mode = CAN_SENDING;
    /**
     * Array size, in bytes, read for each data chunk. It must be set before a transfer starts,
     * because getNextBuffer allocates exactly this many bytes per read.
     */
    private int mMaxTransferBufferCount;
    @Nullable
    private byte[] mBuffer;
    /**
     * Bytes sent in the current round that the device has not yet confirmed. A matching data reply
     * adds them to mOffset.
     */
    private long mPendingConfirmBufferSize = 0;
    /**
     * Running sum of every sent byte, each taken as unsigned 0–255, carried across rounds. It is
     * compared with the device's echoed value and sent in the end command; for example, bytes 0xFF
     * and 0x01 add 256.
     */
    private long mCheckSum;
    /**
     * Bytes of the current file read and summed so far, posted to the observers as progress.
     */
    private int mTransferredSize;
    @Nullable
    private StateRepository.MultiFileTransferRelatedObserver mMultiFileTransferObserver;
    @Nullable
    private ArrayList<TransferFile> mTransFileList;
    @Nullable
    private StateRepository.FileTransferRelatedObserver mSingleFileTransferObserver;
    @Nullable
    private TransferFile mTransferringFile;
    /**
     * Static, so every instance shares this one 5000 ms timer; isRunning reads its waiting state.
     */
    private static TimeoutUtils.Timeout sTimeout = TimeoutUtils.createTimeout(null, 5000);
    /**
     * On expiry, reports error code 0 to the active observer, then clears mode and counters so a
     * new transfer can start.
     */
    private TimeoutUtils.Timeout.TimeoutCallback mTimeoutCallback = new TimeoutUtils.Timeout.TimeoutCallback() {
        @Override
        public void onTimeout() {
            Log.w(TAG, "onTimeout");
            notifyTransferError(0);
        }
    };

    /**
     * Type codes kept as hex text; fileTransferStepOne inserts them unchanged right after the
     * start command.
     */
    public static final String FILE_TYPE_FONT = "11";
    public static final String FILE_TYPE_GPS_CFG = "24";
    public static final String FILE_TYPE_DIAL_PLATE_PICTURE = "12";
    public static final String FILE_TYPE_DIAL_PLATE_CFG = "13";
    public static final String FILE_TYPE_GPS_STAR_MAP = "14";
    public static final String FILE_TYPE_ST_BOOTLOADER = "8F";
    public static final String FILE_TYPE_APOLLO_BOOTLOADER = "8E";
    public static final String FILE_TYPE_DEFAULT = "FF";

    public FileTransferManager(GTDeviceDataAdapter GTDeviceDataAdapter) {
        mGTDeviceDataAdapter = GTDeviceDataAdapter;
        // Points the shared timer at this instance, so once a later instance is built, timeouts
        // act only on that later one.
        sTimeout.setTimeoutCallback(mTimeoutCallback);
    }

    public void setMaxTransferBufferCount(int maxTransferBufferCount) {
        mMaxTransferBufferCount = maxTransferBufferCount;
    }

    /**
     * Starts only when the channel is free and mode is idle; otherwise returns false. If a
     * transfer is already active, the timer is started so a stalled transfer eventually times out
     * and frees the manager.
     */
    public boolean sendFile(TransferFile file, StateRepository.FileTransferRelatedObserver singleFileTransferObserver) {
        if (CmdTransmissionController.isFileTransfering()) {
            checkFileMode();
            Log.d(TAG, "file transfer is busy");
            return false;
        }
        Logs.e(TAG, "sendFile " + mode + " TransferFile::File = " + file + " isWaitingReply " + sTimeout.isWaitingReply());
        if (mode == CAN_SENDING) {
            mSingleFileTransferObserver = singleFileTransferObserver;
            mode = SINGLE_FILE;
            // Offset 0 because a single transfer reports progress from the start of its only file.
            return writeFileToTarget(file, 0L);
        } else {
            if (!sTimeout.isWaitingReply()) {
                sTimeout.startTimeout();
            }
            return false;
        }
    }

    /**
     * The timer starts only if it is not already waiting, so repeated busy calls do not push back
     * an existing deadline.
     */
    private void checkFileMode() {
        boolean isRunning = mode == SINGLE_FILE || mode == MULTI_FILES;

        if (isRunning && !sTimeout.isWaitingReply()) {
            sTimeout.startTimeout();
        }
    }

    /**
     * Total count and total bytes are posted before the mode check, so the observer receives them
     * even when the request is refused. The list itself is kept and shrunk as files finish, so the
     * caller's list changes. An empty list returns false.
     */
    public boolean sendMultiFiles(ArrayList<TransferFile> transFileList, StateRepository.MultiFileTransferRelatedObserver multiFileTransferObserver) {
        if (CmdTransmissionController.isFileTransfering()) {
            checkFileMode();
            Log.d(TAG, "file transfer is busy");
            return false;
        }
        multiFileTransferObserver.getTotalCount().postValue(transFileList.size());
        final int totalFileSize = getListFilesSize(transFileList);
        Logs.e(TAG, "sendMultiFiles" + " mode = " + mode);
        multiFileTransferObserver.getTotalFileSize().postValue(totalFileSize);
        Logs.e(TAG, "mTransFileList is " + transFileList.size() + " isWaitingReply " + sTimeout.isWaitingReply());
        if (mode == CAN_SENDING && transFileList.size() > 0) {
            mMultiFileTransferObserver = multiFileTransferObserver;
            mTransFileList = transFileList;
            mode = MULTI_FILES;
            sTimeout.startTimeout();
            return writeFileToTarget(mTransFileList.get(0), 0L);
        } else {
            if (!sTimeout.isWaitingReply()) {
                sTimeout.startTimeout();
            }
            return false;
        }
    }

    /**
     * Adds file lengths into an int; a missing file counts as 0 bytes.
     */
    private int getListFilesSize(ArrayList<TransferFile> trans) {
        int totalFileSize = 0;
        for (TransferFile file : trans) {
            totalFileSize += file.getFile().length();
        }
        return totalFileSize;
    }

    /**
     * Sums only the files still queued. Because sendNextFile removes the finished file first, two
     * files of 3000 and 2000 bytes produce total 5000 with offset 0, then total 2000 with offset
     * 3000.
     */
    public boolean sendMultiPercent(long percentOffset) {
        long totalFileSize = 0;
        if (mTransFileList != null) {
            for (TransferFile file : mTransFileList) {
                totalFileSize += file.getFile().length();
            }
        }
        Logs.d(TAG, "sendMultiPercent totalFileSize = " + totalFileSize + " offset = " + percentOffset);
        return setMultipleFileTotalSizeAndOffset(totalFileSize, percentOffset);
    }

    /**
     * Returns false when no file is current; otherwise sends that file's length with the given
     * offset.
     */
    public boolean sendFilePercent(long percentOffset) {
        if (mTransferringFile == null) {
            return false;
        }
        return setMultipleFileTotalSizeAndOffset(mTransferringFile.getFile().length(), percentOffset);
    }

    /**
     * A nonzero result ends the whole batch with an error. Otherwise the finished file is removed
     * and the count done is posted as total count minus queue size. The next file then starts with
     * the previous file's length as offset, or completion is posted when the queue is empty.
     */
    private void sendNextFile(int result) {
        if (result != 0) {
            if (mMultiFileTransferObserver != null) {
                mMultiFileTransferObserver.isDone().postValue(false);
                mMultiFileTransferObserver.getErrorCode().postValue(result);
            }
            clearTransferStates();
            Logs.d(TAG, "sending Error result " + result);
            return;
        }
        long lastSize = 0;
        if (mTransferringFile != null) {
            lastSize = mTransferringFile.getFile().length();
            if (mTransFileList != null) {
                mTransFileList.remove(mTransferringFile);
            }
            mTransferringFile = null;
        }
        if (mMultiFileTransferObserver != null && mTransFileList != null) {
            mMultiFileTransferObserver.getHasTransferred().postValue(mMultiFileTransferObserver.getTotalCount().getValue() - mTransFileList.size());
        }
        if (mTransFileList != null && mTransFileList.size() > 0) {
            if (mMultiFileTransferObserver != null) {
                Logs.d(TAG, "sendNextFile hasTransferred count = " + mMultiFileTransferObserver.getHasTransferred().getValue());
            }
            writeFileToTarget(mTransFileList.get(0), lastSize);
        } else {
            Logs.d(TAG, "mMultiFileTransferObserver is " + (mMultiFileTransferObserver == null ? "null" : "not null"));
            if (mMultiFileTransferObserver != null) {
                mMultiFileTransferObserver.isDone().postValue(true);
            }
            clearTransferStates();
            Logs.d(TAG, "sending over");
        }
    }

    /**
     * The current file and offset are set before initFileTransfer, which opens mTransferringFile.
     * The size/offset command is written before the start command. A size of 0 (missing, empty or
     * unopenable file) returns false and sends no start command.
     */
    private synchronized boolean writeFileToTarget(TransferFile file, Long percentOffset) {
        mTransferringFile = file;
        mOffset = 0;
        long size = initFileTransfer(mTransferringFile.getFileName());
        Logs.e(TAG, "size " + size + "mode = " + mode);
        if (mode == SINGLE_FILE) {
            sendFilePercent(percentOffset);
        } else if (mode == MULTI_FILES) {
            sendMultiPercent(percentOffset);
        }
        if (size != 0) {
            return fileTransferStepOne(mTransferringFile.getFileName(), mTransferringFile.getType(), size);
        } else {
            Logs.e(TAG, "FILE SIZE IS 0");
            return false;
        }
    }

    /**
     * Builds the start command as: command, type, 4-byte hex size, "00", then the name's UTF-8
     * bytes in hex. For example, a 300-byte file named "ab" sends size 0000012C and name 6162.
     */
    public boolean fileTransferStepOne(String FileName, String TYPE, long SIZE) {
        Logs.d(TAG, "fileTransferStepOne name = " + FileName);
        byte[] bytes = FileName.getBytes(Charsets.UTF_8);
        sTimeout.startTimeout();
        return mGTDeviceDataAdapter.writeFile(GTDeviceConstants.LCMD_SET_TRANSFER_START +
                TYPE +
                Util.fourByteLongToHexString(SIZE) +
                "00" +
                Util.bytesToHexString(bytes));
    }

    /**
     * Two 8-byte hex fields: total size, then offset.
     */
    public boolean setMultipleFileTotalSizeAndOffset(long multipleTotalSize, long percentOffset) {
        sTimeout.startTimeout();
        return mGTDeviceDataAdapter.writeFile(GTDeviceConstants.LCMD_SET_TRANSFER_TOTAL_FILE_SIZE +
                Util.eightByteLongToHexString(multipleTotalSize) +
                Util.eightByteLongToHexString(percentOffset));
    }

    public boolean fileTransferStepTwo(int prn) {
        sTimeout.startTimeout();
        return mGTDeviceDataAdapter.writeFile(GTDeviceConstants.LCMD_SET_TRANSFER_PRN +
                Util.oneByteIntToHexString(prn));
    }

    /**
     * Sent as raw bytes: command bytes, one sequence byte, then the chunk. Callers here always
     * pass sequence 0.
     */
    public boolean fileTransferStepThree(int packseq, byte[] data) {
        byte[] merge = ByteArrayUtil.merge(Arrays.asList(
                Util.getHexBytes(GTDeviceConstants.LCMD_SET_TRANSFER_DATA),
                Util.getHexBytes(Util.oneByteIntToHexString(packseq)),
                data));
        Logs.e(TAG, "sizethree " + merge.length);
        sTimeout.startTimeout();
        return mGTDeviceDataAdapter.writeFile(merge);
    }

    /**
     * The checksum is written as a four-byte hex field, and the md5 text is appended unchanged.
     */
    public boolean fileTransferStepFour(long checksum, String md5) {
        sTimeout.startTimeout();
        return mGTDeviceDataAdapter.writeFile(GTDeviceConstants.LCMD_SET_TRANSFER_END +
                Util.fourByteIntToHexString(checksum) +
                md5);
    }

    /**
     * Replies are told apart by their first four hex characters and are ignored while no file is
     * current. Every handled reply restarts the timer, so the 5000 ms limit applies per step, not
     * to the whole file.
     */
    public void handleFileTransfer(String valueStr) {
        if (mTransferringFile == null) {
            return;
        }
        sTimeout.startTimeout();
        int cmdType = -1;
        switch (valueStr.substring(0, 4)) {
            case GTDeviceConstants.LCMD_SET_TRANSFER_START:
                cmdType = 0;
                break;
            case GTDeviceConstants.LCMD_SET_TRANSFER_PRN:
                cmdType = 1;
                break;
            case GTDeviceConstants.LCMD_SET_TRANSFER_DATA:
                cmdType = 2;
                break;
            case GTDeviceConstants.LCMD_SET_TRANSFER_END:
                cmdType = 3;
                break;
            case GTDeviceConstants.LCMD_SET_TRANSFER_TOTAL_FILE_SIZE:
                cmdType = 4;
                break;
            case GTDeviceConstants.LCMD_SET_TRANSFER_OFFSET:
                cmdType = 5;
                break;
            case GTDeviceConstants.LCMD_GET_TRANSFER_OFFSET:
                cmdType = 6;
                break;
            default:
                break;
        }
        switch (cmdType) {
            case 0:
                // The start was acknowledged, so the packet count comes next.
                fileTransferStepTwo(PRN);
                break;
            case 1:
                // A nonzero confirmed offset means resuming: the checksum of the first mOffset
                // bytes is rebuilt and an offset command is sent instead of data.
                if (mOffset != 0) {
                    checkSum(mOffset);
                    setSingleFileOffset(mOffset, mCheckSum);
                    break;
                }
                // Sends up to PRN chunks without waiting. With PRN 10 and 200-byte chunks, one
                // round carries at most 2000 bytes. If the file ends mid-round, the end command is
                // sent with an MD5 from the MD5 helper.
                for (int i = 0; i < PRN; i++) {
                    mBuffer = getNextBuffer(mOffset + mPendingConfirmBufferSize);
                    if (mBuffer != null) {
                        Logs.e(TAG, "mBuffer " + mBuffer.length + "mOffset " + mOffset);
                    }
                    sTimeout.startTimeout();
                    if (mBuffer == null) {
                        mPendingConfirmBufferSize = 0;
                        if (mTransferringFile != null && mTransferringFile.getFilePath() != null) {
                            final String md5 = MD5.calculateFileMD5Digest(mTransferringFile.getFilePath());
                            Logs.i(TAG, "md5 = " + md5);
                            fileTransferStepFour(mCheckSum, md5);
                        }
                        break;
                    }
                    mCheckSum = checkSum(mBuffer);
                    Logs.d(TAG, "handleFileTransfer LCMD_SET_TRANSFER_PRN mCheckSum = " + mCheckSum + "   mTransferredSize = " + mTransferredSize);
                    mPendingConfirmBufferSize = mPendingConfirmBufferSize + mBuffer.length;
                    fileTransferStepThree(0, mBuffer);
                    if (mMultiFileTransferObserver != null) {
                        // Batch progress is the bytes of files already dropped from the queue plus
                        // this file's bytes. For example, total 5000 with 2000 still queued and
                        // 400 sent gives 3400.
                        int hasTransferSize = mMultiFileTransferObserver.getTotalFileSize().getValue() - getListFilesSize(mTransFileList);
                        mMultiFileTransferObserver.getTransferredSize().postValue(mTransferredSize + hasTransferSize);
                    }
                    if (mSingleFileTransferObserver != null) {
                        mSingleFileTransferObserver.getTransferredSize().postValue(mTransferredSize);
                    }
                }
                break;
            case 2:
                // A reply with a matching checksum confirms the pending bytes and triggers the
                // next round of chunks.
                int result = checkCodeCheckSumAndOffset(valueStr);
                if (result == 0) {
                    mOffset = mOffset + mPendingConfirmBufferSize;
                    mPendingConfirmBufferSize = 0;
                    for (int i = 0; i < PRN; i++) {
                        mBuffer = getNextBuffer(mOffset + mPendingConfirmBufferSize);
                        sTimeout.startTimeout();
                        // End of file: here the end command uses TransferFile.getMd5, unlike the
                        // PRN branch.
                        if (mBuffer == null) {
                            mPendingConfirmBufferSize = 0;
                            if (mTransferringFile != null) {
                                String md5 = mTransferringFile.getMd5();
                                Logs.i(TAG, "md5 = " + md5 + "  mCheckSum = " + mCheckSum);
                                fileTransferStepFour(mCheckSum, md5);
                            }
                            break;
                        } else {
                            mCheckSum = checkSum(mBuffer);
                            Logs.d(TAG, "handleFileTransfer LCMD_SET_TRANSFER_DATA mCheckSum = " + mCheckSum + " mOffset = " + mOffset + "  mTransferredSize = " + mTransferredSize);
                            mPendingConfirmBufferSize = mPendingConfirmBufferSize + mBuffer.length;
                            if (mMultiFileTransferObserver != null) {
                                int hasTransferSize = mMultiFileTransferObserver.getTotalFileSize().getValue() - getListFilesSize(mTransFileList);
                                mMultiFileTransferObserver.getTransferredSize().postValue(mTransferredSize + hasTransferSize);
                            }
                            if (mSingleFileTransferObserver != null) {
                                mSingleFileTransferObserver.getTransferredSize().postValue(mTransferredSize);
                            }
                            fileTransferStepThree(0, mBuffer);
                        }
                    }
                    break;
                } else {
                    // On a device error or checksum mismatch, the error is posted and counters are
                    // reset before the end command is written. As a result, that end command
                    // carries the checksum after reset, which is 0.
                    Logs.i(TAG, "notifyTransferError  mCheckSum = " + mCheckSum);
                    if (mTransferringFile != null) {
                        String md5 = mTransferringFile.getMd5();
                        notifyTransferError(result);
                        fileTransferStepFour(mCheckSum, md5);
                    }
                }
                break;
            case 3:
                Logs.d(TAG, "handleFileTransfer LCMD_SET_TRANSFER_END");
                int resultCode = 0;
                // The end reply is read as three 2-character fields, and the third is the device's
                // result code in hex. The file reader is then closed.
                List<String> values = spiltCmd(valueStr, new int[]{2, 2, 2}, 0);
                if (values.size() == 3) {
                    resultCode = Util.hexString2Decimal(values.get(2));
                    Logs.i(TAG, "result = " + resultCode);
                    endCurrentFileTransfer();
                }
                // In batch mode, result 0 moves on to the next file and any other result ends the
                // batch. A single transfer ends here and posts completion.
                if (mode == MULTI_FILES) {
                    sendNextFile(resultCode);
                } else if (mode == SINGLE_FILE) {
                    mTransferringFile = null;
                    mode = CAN_SENDING;
                    sTimeout.removeTimeout();
                    clearTransferStates();
                    if (mSingleFileTransferObserver != null) {
                        Logs.d(TAG, "handleFileTransfer ");
                        mSingleFileTransferObserver.isDone().postValue(true);
                    }
                }
                break;
            // These replies are recognised but need no action.
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            default:
        }
    }

    /**
     * The code and done=false are posted before clearTransferStates, which drops the observer and
     * returns mode to idle.
     */
    private void notifyTransferError(int result) {
        if (mode == MULTI_FILES && mMultiFileTransferObserver != null) {
            mMultiFileTransferObserver.getErrorCode().postValue(result);
            mMultiFileTransferObserver.isDone().postValue(false);
        } else if (mode == SINGLE_FILE && mSingleFileTransferObserver != null) {
            mSingleFileTransferObserver.getErrorCode().postValue(result);
            mSingleFileTransferObserver.isDone().postValue(false);
        }
        clearTransferStates();
        resetValue();
    }

    /**
     * Always cancels the timer. Mode goes back to idle only when the observer for the current mode
     * is still set; batch mode also empties the shared queue.
     */
    private void clearTransferStates() {
        Logs.d(TAG, "clearTransferStates");
        sTimeout.removeTimeout();
        if (mode == MULTI_FILES && mMultiFileTransferObserver != null) {
            if (mTransFileList != null) {
                mTransFileList.clear();
            }
            mTransferringFile = null;
            mode = CAN_SENDING;
            mMultiFileTransferObserver = null;
        } else if (mode == SINGLE_FILE && mSingleFileTransferObserver != null) {
            mTransferringFile = null;
            mode = CAN_SENDING;
            mSingleFileTransferObserver = null;
        }
    }

    /**
     * Opens a new reader at position 0 and returns the file length. It returns 0 when no file is
     * current or opening fails.
     */
    private long initFileTransfer(String FileName) {
        try {
            if (mTransferringFile != null) {
                mRandomAccessFile = new RandomAccessFile(mTransferringFile.getFile(), "r");
                return mTransferringFile.getFile().length();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    // Reads the next chunk sequentially; the offset argument is not used for seeking.
    @Nullable
    private byte[] getNextBuffer(long fileOffset) {
        try {
            if (mRandomAccessFile != null) {
                byte[] fileContent = new byte[mMaxTransferBufferCount];
                // Reads up to one chunk from the reader's current position. With 200-byte chunks,
                // a 450-byte file yields 200, 200 and 50 bytes, and then null once read returns
                // -1.
                int mun = mRandomAccessFile.read(fileContent, 0, mMaxTransferBufferCount);
                Logs.e(TAG, "mRandomAccessFile " + mRandomAccessFile.length() + "mun " + mun + "  mMaxTransferBufferCount " + mMaxTransferBufferCount);
                if (mun == -1) {
                    return null;
                } else if (mun > 0 && mun < mMaxTransferBufferCount) {
                    byte[] bytes = new byte[mun];
                    System.arraycopy(fileContent, 0, bytes, 0, mun);
                    return bytes;
                } else {
                    return fileContent;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Zeroes the counters and closes the reader, which stays assigned.
     */
    public void endCurrentFileTransfer() {
        try {
            resetValue();
            if (mRandomAccessFile != null) {
                mRandomAccessFile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void resetValue() {
        mOffset = 0;
        mBuffer = null;
        mPendingConfirmBufferSize = 0;
        mCheckSum = 0;
        mTransferredSize = 0;
    }

    /**
     * Cuts consecutive fixed-width pieces starting at startCut; widths {2,2,2} from 0 yield
     * characters 0–1, 2–3 and 4–5.
     */
    private List<String> spiltCmd(String str, int[] contentLen, int startCut) {
        List<String> cmdList = new ArrayList<>();
        for (int len : contentLen) {
            cmdList.add(str.substring(startCut, startCut + len));
            startCut = startCut + len;
        }
        return cmdList;
    }

    /**
     * Adds each byte as unsigned to the running sum and counts the bytes as transferred; null
     * changes nothing. For example, {0x10, 0xF0} adds 16 + 240 = 256.
     */
    private long checkSum(byte[] value) {
        if (value != null) {
            for (int i = 0; i < value.length; i++) {
                mCheckSum += value[i] & 0xFF;
            }
            mTransferredSize += value.length;
        }
        return mCheckSum;
    }

    /**
     * Reads the reply as fields of 2, 2, 2, 8 and 8 characters: the third is the result code, the
     * fourth the device checksum, and the fifth the offset, which is only logged. Returns the
     * device code if it is nonzero, 0 on a matching checksum, and -1 otherwise.
     */
    private int checkCodeCheckSumAndOffset(String valueStr) {
        List<String> values = spiltCmd(valueStr, new int[]{2, 2, 2, 8, 8}, 0);
        if (values.size() == 5) {
            int resultCode = Util.hexString2Decimal(values.get(2));
            int backCheckSum = Util.eightByteHexStringToInt(values.get(3));
            int backOffset = Util.eightByteHexStringToInt(values.get(4));
            Logs.i(TAG, "errorCode = " + resultCode + " checkSum = " + backCheckSum + " mCheckSum = " + mCheckSum + " offset = " + backOffset);
            if (resultCode != 0) {
                return resultCode;
            }
            if (backCheckSum == mCheckSum) {
                return resultCode;
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Reopens the file and adds its first offSet bytes to the current mCheckSum without zeroing it
     * first; nothing is added when offSet is not below the file length. With 200-byte chunks and
     * offSet 250, it sums one full chunk plus the first 50 bytes of the next.
     */
    private long checkSum(long offSet) {
        if (mTransferringFile != null) {
            if (mRandomAccessFile != null) {
                try {
                    mRandomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (offSet < initFileTransfer(mTransferringFile.getFileName())) {
                long summed = 0;
                while (summed < offSet) {
                    byte[] content = getNextBuffer(summed);
                    if (content == null || content.length == 0) {
                        break;
                    }
                    for (int i = 0; i < content.length && summed < offSet; i++, summed++) {
                        mCheckSum += content[i] & 0xFF;
                    }
                }
            }
        }
        return mCheckSum;
    }

    /**
     * Offset and checksum are sent as two 8-byte hex fields.
     */
    public boolean setSingleFileOffset(long offset, long checkSum) {
        sTimeout.startTimeout();
        return mGTDeviceDataAdapter.writeFile(GTDeviceConstants.LCMD_SET_TRANSFER_OFFSET +
                Util.eightByteLongToHexString(offset) +
                Util.eightByteLongToHexString(checkSum));
    }

    /**
     * True while the shared timer is waiting, whichever instance started it.
     */
    public static boolean isRunning() {
        return sTimeout.isWaitingReply();
    }
}
