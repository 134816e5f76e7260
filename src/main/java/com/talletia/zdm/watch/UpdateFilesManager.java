/*
 * Moves the firmware and resource files of an OTA zip to the watch through BluetoothCommand,
 * keeping enough state to resume after a disconnect. transferFiles picks entries from the zip,
 * unzips them to the cache directory, totals their sizes, then calls sendFile for each file not
 * yet finished. sendFile streams one file in MTU-sized packets with a running checksum and ends it
 * with an MD5. The finished names, the interrupted file's name and the byte counts are
 * serializable, so a saved instance lets the next call skip done files and resume the interrupted
 * one. The callback is transient and must be set again after restoring.
 */
package com.talletia.zdm.watch;

import android.content.Context;

import com.talletia.sports.module.FotaInvocation;
import com.talletia.zdm.util.DeviceInfoUtil;
import com.talletia.zdm.util.MyLog;
import com.talletia.zdm.util.StorageUtil;
import com.talletia.zdm.util.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class UpdateFilesManager implements Serializable {


  private static final long serialVersionUID = -5809782578272943999L;

  /**
   * Names of files whose end command succeeded; a resumed run skips these by name and counts their
   * cached sizes as already done.
   */
  private List<String> finishedFiles = new ArrayList<String>();
  
  /**
   * Name of the file being sent; it stays set when a send fails so the next sendFile of that name
   * resumes, and is cleared once end succeeds.
   */
  private String presentTransFile = null;
  private int presentTransFileSize = 0;
  private int presentTransLen = 0;
  private int finishedSize = 0;
  private int totalSize = 0;

  /**
   * Transient, so a restored instance has no callback and retrying starts false.
   */
  transient UpdateFileTransCallback callback;
  
  transient boolean retrying = false;
  
  public static final int TRANSFER_STATUS_SUCCESS = 0;
  public static final int TRANSFER_STATUS_BLUETOOTH_DISCONNECT = 1;
  public static final int TRANSFER_STATUS_ZIP_ERR = 2;

  public int getPresentTransLen() {
    return presentTransLen;
  }

  public String getPresentTransFile() {
    return presentTransFile;
  }

  public int getPresentTransFileSize() {
    return presentTransFileSize;
  }

  public void setCallback(UpdateFileTransCallback callback) {
    this.callback = callback;
  }

  /**
   * Selects zip entries by resType: 0 takes every listed file present in the zip; otherwise only
   * resource files whose bit is set (0x01 FONTS, 0x02 R_WATCH30, 0x04 R_WATCH40, 0x08 RES01, 0x10
   * RES02, 0x20 RES03, 0x40 RES04). For example 0x05 selects FONTS and R_WATCH40 if the zip holds
   * them, and no firmware entry is taken.
   */
  public int transferFiles(Context context, String otaZipPath, byte resType) {
    List<OtaFileStyle> styles = new ArrayList<OtaFileStyle>();
    for (OtaFileStyle style : OtaFileStyle.values()) {
      if (ZipUtil.isFileInZip(otaZipPath, style.getFileName())) {
        if(resType==0){
          styles.add(style);
          continue;
        }
        if(style.equals(OtaFileStyle.FONTS)&&((resType&0x01)!=0)){
          styles.add(style);
          continue;
        }
        if(style.equals(OtaFileStyle.R_WATCH30)&&((resType&0x02)!=0)){
          styles.add(style);
          continue;
        }
        if(style.equals(OtaFileStyle.R_WATCH40)&&((resType&0x04)!=0)){
          styles.add(style);
          continue;
        }
        if(style.equals(OtaFileStyle.RES01)&&((resType&0x08)!=0)){
          styles.add(style);
          continue;
        }
        if(style.equals(OtaFileStyle.RES02)&&((resType&0x10)!=0)){
          styles.add(style);
          continue;
        }
        if(style.equals(OtaFileStyle.RES03)&&((resType&0x20)!=0)){
          styles.add(style);
          continue;
        }
        if(style.equals(OtaFileStyle.RES04)&&((resType&0x40)!=0)){
          styles.add(style);
          continue;
        }
      }
    }
    return transferFiles(context, otaZipPath, styles);
  }

  public int transferFiles(Context context, String otaZipPath, List<OtaFileStyle> updateFiles) {
    // Reports progress restored from a saved instance before any unzipping; a fresh instance has
    // totalSize 0 and skips this.
    if (callback != null && totalSize > 0) {
      callback.onProgress(finishedSize, totalSize);
    }
    String path = StorageUtil.getCachedFilePath(context);
    for (OtaFileStyle file : updateFiles) {
      MyLog.d("transferFiles otaFile=" + file);
      ZipUtil.unzip(otaZipPath, file.getFileName(), path);
    }
    // A selected file that failed to unzip has length 0 and adds nothing, so only an all-empty
    // selection returns the zip error.
    totalSize = 0;
    for (OtaFileStyle style : updateFiles) {
      File file = new File(path + "/" + style.getFileName());
      MyLog.d("transferFiles file=" + file + ", file.length(): " + file.length());
      totalSize += file.length();
    }
    if (totalSize <= 0) {
        MyLog.d("transferFiles totalSize is 0, return TRANSFER_STATUS_ZIP_ERR");
        return TRANSFER_STATUS_ZIP_ERR;
    }
    // Recomputed each call from the cached lengths of finished files, replacing any saved value.
    finishedSize = 0;
    for (String fileName : this.finishedFiles) {
      File file = new File(path + "/" + fileName);
      MyLog.d("transferFiles finish file=" + file + ", file.length(): " + file.length());
      finishedSize += file.length();
    }
    // The watch learns the whole size and the part already done before any file starts; a failure
    // here is reported as a disconnect.
    BluetoothCommand.init();
    if (!BluetoothCommand.setTotalSize(totalSize, finishedSize)) {
      MyLog.d("setTotalSize failed");
      return TRANSFER_STATUS_BLUETOOTH_DISCONNECT;
    } else {
      fileLoop:
      for (OtaFileStyle updateFile : updateFiles) {
        if (isFileFinshed(updateFile.getFileName())) {
          continue;
        }
        // Trace: a first failure while still connected sets retrying, re-sends the totals and
        // repeats sendFile; a second failure clears retrying and abandons all remaining files. A
        // disconnected watch abandons at once. Since sendFile clears retrying after each packet
        // that goes through, a retry that makes any progress earns another retry.
        while (true) {
          boolean success = sendFile(path, updateFile.getFileName(), updateFile.getFileType());
          if (!success && !FotaInvocation.isConnectedWatch()) {
            MyLog.d("Watch not isConnected, break");
            retrying = false;
          } else {
            // retry a failed file once before giving up
            if (!success && retrying) {
              retrying = false;
            } else {
              retrying = !success;
            }
            if (retrying) {
              BluetoothCommand.setTotalSize(totalSize, finishedSize);
            }
            if (retrying) {
              continue;
            }
          }
          if (!success) {
            MyLog.d("send file fail, and break");
            break fileLoop;
          } else {
            break;
          }
        }
      }
    }
    MyLog.d("finishedSize=" + finishedSize + ",totalSize=" + totalSize);
    MyLog.d("finishedFiles=" + finishedFiles.size() + ",updateFiles=" + updateFiles.size());
    // Every selected file must be in finishedFiles, including entries carried over from a saved state.
    boolean allFinished = true;
    for (OtaFileStyle style : updateFiles) {
      allFinished &= isFileFinshed(style.getFileName());
    }
    // Success also reports the full total so the listener ends at 100%.
    if (allFinished) {
      if(callback != null){
        callback.onProgress(totalSize, totalSize);
      }
      return TRANSFER_STATUS_SUCCESS;
    } else {
      MyLog.d("Transfer files disconnect");
      return TRANSFER_STATUS_BLUETOOTH_DISCONNECT;
    }
  }

  /**
   * Per file: start with type, size and name, setPRN(100), setOffset, data packets, then end with
   * checksum and MD5; a false from any step skips the steps after it.
   */
  public boolean sendFile(String path, String fileName, int otaFileType){
    presentTransFileSize = (int) (new File(path + "/" + fileName).length());
    boolean sendSuccess = BluetoothCommand.start(otaFileType, presentTransFileSize, fileName);
    if (sendSuccess) {
      sendSuccess = BluetoothCommand.setPRN(100);
    }
    MyLog.d("sendfile=" + fileName + ",present=" + presentTransFile);
    int presentTransCheckSum = 0;
    if (sendSuccess) {
      // resume from the watch's offset when the same file was interrupted
      if (fileName.equals(presentTransFile)) {
        BluetoothCommand.Offset offset = BluetoothCommand.getOffset();
        if (offset != null) {
          presentTransLen = offset.offset;
          presentTransCheckSum = offset.checkSum;
        } else {
          // With no offset from the watch the file restarts from byte 0 and checksum 0.
          presentTransLen = 0;
        }
      } else {
        // A different file starts fresh and becomes the one to resume if it is interrupted.
        presentTransFile = fileName;
        presentTransLen = 0;
      }
      MyLog.d("presentTransLen=" + presentTransLen + ",presentTransCheckSum=" + presentTransCheckSum);
      sendSuccess = BluetoothCommand.setOffset(presentTransLen, presentTransCheckSum);
      if (!sendSuccess) {
        MyLog.d("setOffset failed");
        return sendSuccess;
      }

      InputStream inputStream = null;
      try {
        inputStream =
            new FileInputStream(path + "/" + fileName);
        // Skips the bytes the watch already holds, so the checksum carries on from the watch's
        // value without re-adding them.
        MyLog.d("skip size=" + inputStream.skip(presentTransLen));
        // 244 when the MTU is unknown; 3 bytes of each packet are reserved
        int mtu = 244 - 3;
        if (DeviceInfoUtil.getMtu() > 0) {
          // For example an MTU of 185 gives 182-byte packets.
          mtu = DeviceInfoUtil.getMtu() - 3;
        }
        byte[] tmp = new byte[mtu];
        int len = 0;
        long lastCallbackTime = System.currentTimeMillis();
        while ((len = inputStream.read(tmp)) != -1) {
          // Length and checksum advance before the send is confirmed; a later attempt for this
          // file rereads both from the watch. The checksum is a plain sum of unsigned bytes, so
          // 0xFF and 0x01 add 256.
          presentTransLen += len;
          for (int i = 0; i < len; i++) {
            presentTransCheckSum += (tmp[i] & 0xff);
          }
          sendSuccess = BluetoothCommand.send(tmp, len);
          try {
            // The watch's acknowledged offset is compared only when it equals the local length;
            // then the checksums must agree or the send counts as failed. An exception here ends
            // sendFile with the current result.
            BluetoothCommand.Offset offset = BluetoothCommand.getSendedOffset();
            if (sendSuccess && offset != null && offset.offset == presentTransLen) {
              sendSuccess = offset.checkSum == presentTransCheckSum;
            }
          }catch (Exception e){
            e.printStackTrace();
            return sendSuccess;
          }
          if (!sendSuccess) {
            MyLog.d("BluetoothCommand.send fail, break");
            break;
          } else {
            long nowTime = System.currentTimeMillis();
            long timeOffset = nowTime - lastCallbackTime;
            // Progress goes out at most once per 500 ms, counting finished files plus this file's
            // sent bytes.
            if (timeOffset > 500) {
              if (callback != null) {
                callback.onProgress(finishedSize + presentTransLen, totalSize);
                lastCallbackTime = System.currentTimeMillis();
              }
            }
            // Each delivered packet clears retrying, which lets transferFiles grant another retry.
            retrying = false;
            continue;
          }
        }
        if (sendSuccess) {
          byte[] md5 = getMD5(path + "/" + fileName);
          sendSuccess =
              BluetoothCommand.end(presentTransCheckSum, md5);
        }
        if (sendSuccess) {
          // The file counts as finished only after end succeeds; its length joins finishedSize and
          // presentTransFile is cleared, leaving nothing to resume.
          finishedFiles.add(presentTransFile);
          finishedSize += presentTransLen;
          presentTransFile = null;
        }
        inputStream.close();
        MyLog.d("sendfile=" + fileName + ",sendSuccess=" + sendSuccess);
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
    return sendSuccess;
  }

  /**
   * Linear search by name; only presence matters, so duplicates change nothing.
   */
  private boolean isFileFinshed(String fileName) {
    for (String finishedFile : this.finishedFiles) {
      if (finishedFile.equals(fileName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the digest as lowercase hex text in 32 ASCII bytes, not the 16 raw bytes; each byte b
   * is written as hex of b+0x100 without its leading 1, so 0x0A gives "10a" then "0a". Returns
   * null if reading fails.
   */
  private byte[] getMD5(String filePath) {
    MessageDigest digest = null;
    FileInputStream in = null;
    byte buffer[] = new byte[8192];
    int len;
    try {
      digest = MessageDigest.getInstance("MD5");
      in = new FileInputStream(filePath);
      while ((len = in.read(buffer)) != -1) {
        digest.update(buffer, 0, len);
      }
      byte[] bt = digest.digest();
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < bt.length; i++) {
        sb.append(Integer.toString((bt[i] & 0xff) + 0x100, 16).substring(1));
      }
      MyLog.d("md5=" + sb.toString());
      return sb.toString().getBytes();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (null != in) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return null;
  }

  /**
   * Both arguments are byte counts; transferFiles only calls this with a positive totalSize.
   */
  public interface UpdateFileTransCallback {
    public void onProgress(int totalTrans, int totalSize);
  }
}
