/*
 * Holds the update-check endpoints, where the `upgrade.url` system property can replace the
 * production base URL, plus the name given to the downloaded file.
 */
package com.talletia.mifavor.upgrade;

class UpdateConfig {
    static final String SERVER_ADDRESS = System.getProperty("upgrade.url", "https://upgrade.example")
            + "/AppUpgradeServer/api/singleUpdate";
    static final String SERVER_ADDRESS_TEST = "http://upgrade-test.example/AppUpgradeServer/api/singleUpdate";
    static String sApkCheckUrl = SERVER_ADDRESS;
    static String sApkDownloadName = "my_download.apk";
}
