/*
 * Holds MMI-side state for download dialogs and offers dialog, notification and progress hooks;
 * Controller calls showWaitingDialog on it. In this class only the screen and the current and
 * total sizes are stored and read back, and getCancelConfirmDialogShown returns its field. Every
 * other method has an empty body or returns null or false. Callers must therefore handle null from
 * getDm, getDlPauseController, getNotificationController, showDeferDialog, getReleaseNotes and
 * getUpdateVersion.
 */
package com.talletia.zdm.controller;

public class MmiController {
    /**
     * Null until setScreen is called.
     */
    private Screen screen;
    /**
     * Both sizes are 0 until their setters run.
     */
    private long currentSize;
    private long totalSize;
    private boolean isCancelConfirmDialogShown;

    public Screen getScreen () {
        return screen;
    }

    public DisplayManagerInterface getDm () {
        return null;
    }

    public DlPauseController getDlPauseController () {
        return null;
    }

    public NotificationControllerInterface getNotificationController () {
        return null;
    }

    public void changeBackgroundFlag (boolean isBackground) {

    }

    public void copyFileToCache () {

    }

    public void copyFileToSdCard () {
    }

    public void setShowDldDlg (boolean showDldDlg) {
    }

    public void setWifiGalleryWarn (boolean isNeeded) {

    }

    public boolean getWifiGalleryWarn () {
        return false;
    }

    public boolean isShowDldDlg () {
        return false;
    }

    public void destoryScreen () {

    }

    /**
     * Declared as Object, so callers must cast the result.
     */
    public Object showDeferDialog () {
        return null;
    }

    public void showProgressDialog () {

    }

    public void dismissProgressDialog () {

    }

    public void setProgressDialogBarProgressValue (long largeUnitsCurrent, long largeUnitsTotal) {
    }

    public void showProgressBarDialog (long totalSize) {

    }

    /**
     * Works on its arguments and does not change the stored currentSize and totalSize fields;
     * update those through the setters.
     */
    public void updateProgressDialogProgressValue (long currentSize, long totalSize) {
    }

    public void showDownloadingDialog () {

    }

    public void showMemoryInsufficientDialog (String titleString, String messageString) {

    }

    public void showDownloadCancelConfirmDialog (final String titleString, final String messageString) {

    }

    public void disableProgressBarDialogButton () {

    }

    public void showCancelDialog () {

    }

    public void dismissAllDialogs (boolean showCancelling) {

    }

    public void showCancelDownloadDialog (String titleString, String messageString) {

    }

    public void showUpdateFailedDialog (String titleString, String messageString) {

    }

    public void showDownloadFailed () {

    }

    public void showRestoreDialog (String title, String message) {

    }

    public void showBackupDialog (String title, String message) {

    }

    public void dismissWaitingDialog () {

    }

    public void showWaitingDialog () {

    }

    public void showWaitingDialog (String title, String message) {

    }

    public void showInitWaitingDialog () {

    }

    public void dismissProgressBarDialog () {

    }

    /**
     * Overload of the single-argument showProgressBarDialog that also takes the current size.
     */
    public void showProgressBarDialog (long currentSize, long totalSize) {

    }

    public void showDownloadVia (String title, String message) {

    }

    public void showInstallCancelDialog () {

    }

    public void showInstallConfirmActivity () {

    }

    public void showNetworkUnavailableDialog (String title, String message) {

    }

    public void showServiceisUnavailable (String title, String message) {

    }

    public void showWifiOnlySetIsTrueDialog () {

    }

    public void startDownload () {

    }

    public void setInstallMetaFileDialog (String title, String message) {
    }

    public void showInstallMetaFileDialog (String title, String message) {

    }

    public void notifitydelayInstallMetaFile () {

    }

    public void showStartFumoDialog (String title, String message, String[] actions, Runnable[] run) {

    }

    public void showDownloadDiscriptionDialog (String title, String message) {

    }

    public void showDelayUI () {

    }

    public void showWifiConfirmDialog (String title, String message) {

    }

    public void showPresentNetIsMobile () {

    }

    public void showWearableDeviceNoNewUpdate () {

    }

    public void showWearableDeviceSessionBusy () {

    }

    public void showNetHasChangedToMobile () {

    }

    /**
     * Accepts only an int, so through this setter the stored current size cannot exceed
     * 2147483647, even though the field and getter use long.
     */
    public void setCurrentSize (int currentSize) {
        this.currentSize = currentSize;
    }

    /**
     * Takes a long, unlike setCurrentSize, so totals above the int range are kept whole.
     */
    public void setTotalSize (long totalSize) {
        this.totalSize = totalSize;
    }

    public String getReleaseNotes () {
        return null;
    }

    public String getUpdateVersion () {
        return null;
    }

    /**
     * Returns the value last set, or 0 before any call.
     */
    public long getCurrentSize () {
        return currentSize;
    }

    public long getTotalSize () {
        return totalSize;
    }

    public boolean getDownloadCompletedFlag () {
        return false;
    }

    public boolean getBackgroundDownloadFlag () {
        return false;
    }

    public void setScreen (Screen screen) {
        this.screen = screen;
    }

    public void setDm (DisplayManagerInterface displayManagerInterface) {

    }

    public void setShowDelayByTimer (boolean isShowDelay) {

    }

    /**
     * Returns the stored flag, which is false by default.
     */
    public boolean getCancelConfirmDialogShown () {
        return isCancelConfirmDialogShown;
    }

    public void setCancelConfirmDialogShown (boolean isCancelConfirmDialogShown) {

    }

    public void installDirectly () {

    }

    public void clearLastTimeMsg () {

    }

    public void netErrorDlSessionPaused () {

    }

    public void showServiveBusyDialog (String title, String message) {

    }

    public void changeCompletedFlag () {

    }

    public void showUncaughtExceptionDialog (String title, String message) {

    }

    public void showWifiConfirmDialog () {

    }

    public void showGreenNetOnMessage () {

    }

    public void beginDelay () {

    }

    public void showDmRetry () {
    }

    public void showWifiChoose (Screen screen) {
    }

    public void setHomeClick (boolean homeClicked) {

    }

    public boolean isHomeClick () {
        return false;
    }

}
