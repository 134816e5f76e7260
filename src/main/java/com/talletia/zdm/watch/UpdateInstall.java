/*
 * Runs an OTA install as one shared instance: doInstall marks the status installing, then on a
 * pool thread restores or creates an UpdateFilesManager, turns its byte progress into percent for
 * registered listeners, and saves the manager to a file after every progress report so an
 * interrupted transfer can resume. When transferFiles returns, status and listener calls reflect
 * success, a zip error or a disconnect, and the saved record is deleted only on success.
 */
package com.talletia.zdm.watch;

import android.content.Context;

import com.talletia.zdm.util.MyLog;
import com.talletia.zdm.util.StorageUtil;
import com.talletia.zdm.util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.List;

public class UpdateInstall {

  private static UpdateInstall me = null;

  Context context;

  public static int STATUS_IDLE = 0;
  public static int STATUS_INSTALLING = 1;
  public static int STATUS_FAILED = 2;
  public static int STATUS_BLUETOOTH_DISCONNECT = 3;
  public static int STATUS_INSTALL_FINISHED = 4;
  
  public static int ERROR_BLUETOOTH_DISCONNECT = 1;
  public static int ERROR_ZIP_ERR = 2;

  /**
   * Last percent sent to listeners, reset to 0 at each install start.
   */
  int percent;

  /**
   * Null until doInstall's task assigns it, so the getPresentTrans accessors need an install to
   * have started.
   */
  UpdateFilesManager updateFilesManager;
  List<InstallCallback> callbacks = new ArrayList<InstallCallback>();

  int presentStatus = STATUS_IDLE;

  private UpdateInstall(Context context) {
    this.context = context;
  }

  /**
   * Keeps whichever Context the first call passes; later contexts are ignored.
   */
  public static synchronized UpdateInstall getInstance(Context context) {
    if (me == null) {
      me = new UpdateInstall(context);
    }
    return me;
  }

  public int getPercent() {
    return percent;
  }

  public int getCurrentState() {
    return presentStatus;
  }

  public void setCurrentStateToIdle() {
    presentStatus = STATUS_IDLE;
  }

  private static final String UPDATE_FILES_MANAGER = "UPDATE_FILES_MANAGER";

  /**
   * The saved manager sits in app-private files under a fixed name, so only one resumable install
   * exists at a time.
   */
  private String getRecordPath() {
    return context.getFilesDir().getAbsolutePath() + "/" + UPDATE_FILES_MANAGER;
  }

  public void doInstall(String pkg) {
    doInstall(pkg, (byte)0);
  }
  
  public void doInstall(final String pkg, final byte resType) {
    MyLog.d("doInstall=" + pkg);
    // Set on the calling thread before the task is queued, so getCurrentState reports installing
    // at once.
    presentStatus = STATUS_INSTALLING;
    ThreadPoolUtil.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        percent = 0;
        // resume a previously interrupted transfer if one was saved
        updateFilesManager = (UpdateFilesManager) StorageUtil.readObjectFromFile(getRecordPath());
        if (updateFilesManager == null) {
          updateFilesManager = new UpdateFilesManager();
        }
        notifyProgress(0);
        updateFilesManager.setCallback(new UpdateFilesManager.UpdateFileTransCallback() {
          @Override
          public void onProgress(int totalTrans, int totalSize) {
            // Long arithmetic keeps bytes times 100 from overflowing int; 1,500 of 6,000 bytes
            // gives 25.
            int newPercent = (int)(totalTrans * 100L / totalSize);
            if (percent != newPercent) {
              percent = newPercent;
              MyLog.d("install percent=" + percent);
              notifyProgress(percent);
            }
            // Saved on every report, even when the percent is unchanged, so the record follows
            // each progress update.
            StorageUtil.writeObjectToFile(getRecordPath(), updateFilesManager);
          }
        });
        int result = updateFilesManager.transferFiles(context, pkg, resType);
        MyLog.d("transferFiles result = " + result);
        // The status is set before the callbacks are told, whether or not any is registered.
        if (result != UpdateFilesManager.TRANSFER_STATUS_SUCCESS) {
          // A zip error maps to STATUS_FAILED; every other failure counts as a Bluetooth
          // disconnect.
          presentStatus = result == UpdateFilesManager.TRANSFER_STATUS_ZIP_ERR
              ? STATUS_FAILED : STATUS_BLUETOOTH_DISCONNECT;
          for (InstallCallback callback : callbacks) {
            if(result == UpdateFilesManager.TRANSFER_STATUS_ZIP_ERR) {
              callback.onError(ERROR_ZIP_ERR);
            }else {
              callback.onError(ERROR_BLUETOOTH_DISCONNECT);
            }
          }
        } else {
          presentStatus = STATUS_INSTALL_FINISHED;
          // Only success clears the record, so a failed run resumes next time.
          StorageUtil.deleteObjectFromFile(getRecordPath());
          for (InstallCallback callback : callbacks) {
            MyLog.d(callback + " installComplete");
            callback.installComplete();
          }
        }
      }
    });

  }

  public void restartDevice() {
    BluetoothCommand.restart();
  }

  /**
   * Deleting the record makes the next doInstall start a new manager with no finished files.
   */
  public void resetStatus() {
    StorageUtil.deleteObjectFromFile(getRecordPath());
  }

  public void cancellInstall() {
    StorageUtil.deleteObjectFromFile(getRecordPath());
  }

  private void notifyProgress(int percent) {
    MyLog.d("notifyProgress=" + callbacks.size());
    for (InstallCallback callback : callbacks) {
      callback.onProgress(percent);
    }
  }

  public void registCallback(InstallCallback callback) {
    MyLog.d("registCallback=" + callback);
    for (InstallCallback installCallback : callbacks) {
      // Duplicates are judged by hashCode, while unregitCallback removes by equals.
      if (callback.hashCode() == installCallback.hashCode()) {
        return;
      }
    }
    this.callbacks.add(callback);
  }

  public String getPresentTransFile() {
    return updateFilesManager.getPresentTransFile();
  }

  public int getPresentTransFileSize() {
    return updateFilesManager.getPresentTransFileSize();
  }

  public int getPresentTransLen() {
    return updateFilesManager.getPresentTransLen();
  }

  public void unregitCallback(InstallCallback callback) {
    MyLog.d("unregitCallback=" + callback);
    this.callbacks.remove(callback);
  }

  public interface InstallCallback {
    public void onProgress(int percent);

    public void onError(int errorCode);
    public void installComplete();
  }
}
