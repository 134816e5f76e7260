/*
 * Sends firmware and resource files, taken from an unzipped update archive, to a connected watch
 * over Bluetooth, one file at a time, and can resume an interrupted transfer. The bitmask overload
 * of transferFiles picks the files and passes them to the list overload. That overload extracts
 * the files to a temp directory, tells the watch the total and already-finished byte counts, and
 * then calls sendFile for each file not yet finished. sendFile tracks the partly sent file in
 * presentTransFile and presentTransLen. A verified file moves to finishedFiles and finishedSize,
 * which are not transient, so they survive serialization of the manager.
 */
package com.talletia.zdm.module.watch;

import watch.sdk.core.bluetooth.BluetoothParams;
import watch.sdk.core.bluetooth.command.BluetoothCommand;
import watch.sdk.core.bluetooth.command.OtaFile;
import watch.sdk.core.util.LogUtil;
import watch.sdk.core.util.PathUtil;
import watch.sdk.core.util.ZipUtil;
import watchlink.WatchConnection;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class UpdateFilesManager implements Serializable {
    public static final long serialVersionUID = -5809782578272943999L;

    public static final int TRANSFER_STATUS_SUCCESS = 0;
    public static final int TRANSFER_STATUS_BLUETOOTH_DISCONNECT = 1;
    /**
     * Status codes returned by transferFiles.
     */
    public static final int TRANSFER_STATUS_ZIP_ERR = 2;

    /**
     * Names of files that were fully sent and verified; they are skipped on later runs and their
     * lengths are summed into finishedSize at the start of each transfer.
     */
    public List<String> finishedFiles = new ArrayList<String>();
    /**
     * Name of the file whose send has started but not been verified; when sendFile is next called
     * with the same name, it asks the watch where to resume.
     */
    public String presentTransFile = null;
    public int presentTransFileSize = 0;
    public int presentTransLen = 0;
    public int finishedSize = 0;
    public int totalSize = 0;
    /**
     * Set after a failed send while still connected, so the same file gets one more attempt; being
     * transient, it resets to false after deserialization.
     */
    public transient boolean retrying = false;

    public transient ProgressCallback callback;

    /**
     * aType 0 selects every OTA file found in the archive. Otherwise each bit selects one file:
     * 0x1 FONTS, 0x2 R_WATCH30, 0x4 R_WATCH40, 0x8 RES01 up to 0x40 RES04. For example, 0x9
     * selects FONTS and RES01 when both are present; the list keeps OtaFile.values() order.
     */
    public int transferFiles(Context aContext, String aUnzipRootPath, byte aType) {
        List<OtaFile> needOtas = new ArrayList<OtaFile>();
        for (OtaFile ota : OtaFile.values()) {
            if (ZipUtil.containsFile(aUnzipRootPath, ota.getFileName())) {
                // && binds tighter than ||, so each file/bit pair forms its own clause.
                if (aType == 0 || ota.equals(OtaFile.FONTS) && (aType & 0x1) != 0 || ota.equals(OtaFile.R_WATCH30) && (aType & 0x2) != 0 || ota.equals(OtaFile.R_WATCH40) && (aType & 0x4) != 0 || ota.equals(OtaFile.RES01) && (aType & 0x8) != 0 || ota.equals(OtaFile.RES02) && (aType & 0x10) != 0 || ota.equals(OtaFile.RES03) && (aType & 0x20) != 0 || ota.equals(OtaFile.RES04) && (aType & 0x40) != 0) {
                    needOtas.add(ota);
                }
            }
        }

        return transferFiles(aContext, aUnzipRootPath, needOtas);
    }

    public int transferFiles(Context aContext, String aUnzipRootPath, List<OtaFile>
            aNeedOtas) {
        // Reports the progress saved from a previous run before the totals are recomputed below.
        if (callback != null && totalSize > 0)
            callback.onProgress(finishedSize, totalSize);
        String tTempDirPath = PathUtil.getTempDirPath(aContext);

        for (OtaFile ota : aNeedOtas) {
            LogUtil.log("transferFiles otaFile=" + ota);
            ZipUtil.extractFile(aUnzipRootPath, ota.getFileName(), tTempDirPath);
        }

        // The total is rebuilt from the extracted files; a file that failed to extract has length
        // 0 and adds nothing, and += narrows each long length into the int sum.
        totalSize = 0;
        for (OtaFile ota : aNeedOtas) {
            File file = new File(tTempDirPath + "/" + ota.getFileName());
            LogUtil.log("transferFiles file=" + file + ", file.length(): " + file.length());
            totalSize += file.length();
        }
        // No extracted bytes at all means nothing usable came out of the archive.
        if (totalSize <= 0) {
            LogUtil.log("transferFiles totalSize is 0, return TRANSFER_STATUS_ZIP_ERR");
            return TRANSFER_STATUS_ZIP_ERR;
        }

        // Counts the temp-dir lengths of every saved finished name, including names that are not
        // in aNeedOtas.
        finishedSize = 0;
        for (String fileName : finishedFiles) {
            File file = new File(tTempDirPath + "/" + fileName);
            LogUtil.log("transferFiles finish file=" + file + ", file.length(): " + file.length());
            finishedSize += file.length();
        }

        boolean tResult = false;
        BluetoothCommand.prepareTransfer();
        // The watch must accept the totals before any file is sent; a refusal is reported as a
        // disconnect.
        if (BluetoothCommand.setTotalSize(totalSize, finishedSize)) {
            sendLoop:
            for (OtaFile ota : aNeedOtas) {
                if (!isFileFinshed(ota.getFileName())) {
                    // Retry rule: a failure while disconnected ends the loop at once. The first
                    // failure while connected sets retrying, resends the totals and sends the same
                    // file again. A second consecutive failure clears retrying and stops. Because
                    // sendFile clears retrying after each good packet, a retry that makes progress
                    // earns another retry.
                    while (true) {
                        boolean success = sendFile(tTempDirPath, ota.getFileName(), ota.getFileType());
                        if (!success && !WatchConnection.isConnected()) {
                            LogUtil.log("Watch not isConnected, break");
                            retrying = false;
                        } else {
                            if (success || !retrying) {  // 断连再连后只重传一次
                                retrying = !success;
                            } else {
                                retrying = false;
                            }
                            if (retrying) {
                                BluetoothCommand.setTotalSize(totalSize, finishedSize); // 断连重传，重新计算数据长度
                            }
                            if (retrying) {
                                continue;
                            }
                        }
                        if (!success) {
                            LogUtil.log("send file fail, and break");
                            // A failed file stops all remaining files, not only this one.
                            break sendLoop;
                        }
                        break;
                    }
                }
            }

            LogUtil.log("finishedSize=" + finishedSize + ",totalSize=" + totalSize);
            LogUtil.log("finishedFiles=" + finishedFiles.size() + ",updateFiles=" + aNeedOtas.size());
            // Every needed file must be recorded as finished, including entries carried over from
            // a saved state.
            tResult = true;
            // Success needs every requested file to be recorded as finished, not just the ones
            // sent in this call.
            for (OtaFile ota : aNeedOtas) {
                tResult &= isFileFinshed(ota.getFileName());
            }
            if (tResult) {
                if (callback != null)
                    callback.onProgress(totalSize, totalSize);
            }
        } else {
            LogUtil.log("setTotalSize failed");
            return TRANSFER_STATUS_BLUETOOTH_DISCONNECT;
        }

        if (tResult)
            return TRANSFER_STATUS_SUCCESS;
        else {
            LogUtil.log("Transfer files disconnect");
            return TRANSFER_STATUS_BLUETOOTH_DISCONNECT;
        }
    }

    /**
     * Returns the lowercase hex text of the MD5 digest, encoded with the default charset (32
     * bytes), not the raw 16-byte digest; any exception yields null.
     */
    private byte[] getMD5(String path) {
        FileInputStream fis = null;
        byte[] tReturn = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(path);
            byte[] buffer = new byte[8 * 1024];
            int length = -1;
            while ((length = fis.read(buffer)) != -1) {
                md.update(buffer, 0, length);
            }
            byte[] md5Bytes = md.digest();
            StringBuilder hexValue = new StringBuilder();
            for (int i = 0; i < md5Bytes.length; i++) {
                int val = ((int) md5Bytes[i]) & 0xff;
                // Adding 0x100 forces three hex digits so substring(1) keeps a leading zero: 0x0a
                // becomes "10a", then "0a".
                hexValue.append(Integer.toString(val + 0x100, 16).substring(1));
            }
            LogUtil.log("md5=" + hexValue.toString());
            tReturn = hexValue.toString().getBytes();
        } catch (Exception e) {
            tReturn = null;
            e.printStackTrace();
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return tReturn;
    }

    /**
     * Exact, case-sensitive name match against finishedFiles.
     */
    private boolean isFileFinshed(String aFileName) {
        boolean isFinshed = false;
        for (String fileName : finishedFiles) {
            if (fileName.equals(aFileName)) {
                isFinshed = true;
                break;
            }
        }
        return isFinshed;
    }

    public String getPresentTransFile() {
        return presentTransFile;
    }

    public int getPresentTransFileSize() {
        return presentTransFileSize;
    }

    public int getPresentTransLen() {
        return presentTransLen;
    }

    /**
     * Returns true only when every packet was accepted and the watch verified the whole file; on
     * success the file name moves from presentTransFile to finishedFiles.
     */
    public boolean sendFile(String aPath, String fileName, int fileType) {
        boolean tResult = false;
        boolean sendSuccess = false;
        // Cast to int, so the size must fit in an int.
        presentTransFileSize = (int) new File(aPath + "/" + fileName).length();
        tResult = BluetoothCommand.setFileInfo(fileType, presentTransFileSize, fileName);
        if(tResult){
            // The delay is set only after the file info was accepted; either failure skips the
            // send.
            tResult = BluetoothCommand.setDelay(100);
        }


        int presentTransCheckSum = 0;
        LogUtil.log("sendfile=" + fileName + ",present=" + presentTransFile);
        if (tResult) {
            // Same file as the interrupted one: resume from the offset and checksum the watch
            // reports.
            if (fileName.equals(presentTransFile)) {
                // resume the file that was interrupted before
                BluetoothCommand.Feedback feedBack = BluetoothCommand.queryFileProgress();
                if (feedBack != null) {
                    presentTransCheckSum = feedBack.checkSum;
                    presentTransLen = feedBack.offset;
                } else {
                    presentTransCheckSum = 0;
                    presentTransLen = 0;
                }
            } else {
                presentTransCheckSum = 0;
                presentTransLen = 0;
                presentTransFile = fileName;
            }
            LogUtil.log("presentTransLen=" + presentTransLen + ",presentTransCheckSum=" + presentTransCheckSum);
            tResult = BluetoothCommand.setOffset(presentTransLen, presentTransCheckSum);
            if (!tResult) {
                LogUtil.log("setOffset failed");
                return tResult;
            } else {
                InputStream in = null;
                try {
                    in = new FileInputStream(aPath + "/" + fileName);
                    // Skips the bytes the watch already holds; the skip count is only logged.
                    LogUtil.log("skip size=" + in.skip(presentTransLen));
                    int tSendSize;
                    if (BluetoothParams.getPacketSize() > 0) {
                        tSendSize = BluetoothParams.getPacketSize();
                    } else {
                        tSendSize = 244;
                    }
                    // 3 bytes of each packet go to the command itself, so a 244-byte packet
                    // carries 241 file bytes.
                    int tBufSize = tSendSize - 3;	//减去命令导致的覆盖长度
                    byte[] buf = new byte[tBufSize];
                    int len = 0;
                    long startTime = System.currentTimeMillis();

                    while ((len = in.read(buf)) != -1) {
                        // The checksum is a running int sum of unsigned bytes, continuing from the
                        // resumed checksum.
                        presentTransLen = presentTransLen + len;

                        // accumulate the checksum over the sent bytes
                        for (int j = 0; j < len; j++)
                            presentTransCheckSum += buf[j] & 0xff;

                        tResult = BluetoothCommand.send(buf, len);
                        BluetoothCommand.Feedback feedback = BluetoothCommand.getSendFeedback();
                        // The checksum is compared only when the watch's offset equals ours; a
                        // null reply or a different offset leaves the send result unchanged.
                        if (tResult && feedback != null) {
                            if (feedback.offset == presentTransLen) {
                                if (feedback.checkSum == presentTransCheckSum)
                                    tResult = true;
                                else
                                    tResult = false;
                            }
                        }

                        if (!tResult) {
                            LogUtil.log("BluetoothCommand.send fail, break");
                            break;
                        } else {
                            // Progress is reported at most about every 500 ms; the timer restarts
                            // only when a callback is set.
                            if (System.currentTimeMillis() - startTime > 500) {
                                // progress changed
                                if(callback != null) {
                                    callback.onProgress(finishedSize + presentTransLen, totalSize);
                                    startTime = System.currentTimeMillis();
                                }
                            }
                            retrying = false;
                        }
                    }
                    // Final check sends both the running checksum and the MD5 text of the whole
                    // file.
                    if (tResult)
                        tResult = BluetoothCommand.verifyFile(presentTransCheckSum, getMD5(aPath + "/" + fileName));
                    if (tResult) {
                        sendSuccess = true;
                        finishedFiles.add(presentTransFile);
                        // After a full send presentTransLen equals the file length, so
                        // finishedSize grows by the file size.
                        finishedSize += presentTransLen;
                        presentTransFile = null;
                    }

                    in.close();
                    LogUtil.log("sendfile=" + fileName + ",sendSuccess=" + sendSuccess);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return tResult;
    }

    public void setCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives bytes done so far and total bytes for the whole transfer.
     */
    public interface ProgressCallback {
        void onProgress(int present, int total);
    }
}
