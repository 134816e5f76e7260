/*
 * Declares the notification hooks for download progress, backup progress, alerts, warnings, low
 * storage and install prompts, plus access to the last notification shown. Download progress takes
 * long counts, while backup progress takes int item counts.
 */
package com.talletia.zdm.controller;

public interface NotificationControllerInterface {

    public void showNotificationforDownload(long largeUnitsCompleted, long largeUnitsTotal);

    public void showNotificationforBackup(int currentItem, int totalItems);

    public void updateNotificationMessage(long currentItem, long totalItems);

    public void dismissNotification();

    public void showNotificationforDownloadDescription();

    public void showNotificationforAlert();

    public NotificationData getLastNotification();

    public void showNotificationforWarning();

    public void showNoSpaceNotification(String updateVersion);

    public void showNotificationforInstall();
}
