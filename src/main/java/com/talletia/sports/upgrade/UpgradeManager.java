/*
 * Defines the callback a version check reports through: a found version name, no new version, or
 * an error.
 */
package com.talletia.sports.upgrade;

public class UpgradeManager {
    private static final String TAG = UpgradeManager.class.getSimpleName();

    public interface IOnGetNewVersionListener {
        void onGetNewVersion(String versionName);

        void onGetNoVersion();

        void onGetVersionError();
    }
}
