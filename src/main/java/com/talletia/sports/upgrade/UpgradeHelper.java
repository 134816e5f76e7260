/*
 * Exposes upgrade operations whose bodies are all empty: the constructor keeps nothing, every
 * method does nothing, and isAPKExist always reports false.
 */
package com.talletia.sports.upgrade;

import android.content.Context;

public class UpgradeHelper {
    public UpgradeHelper(Context context) {
    }
    public void startApkDown() {
    }
    public void install() {
    }
    public boolean isAPKExist() {
        return false;
    }
    public void unregisterGetNewVersionListener() {
    }
    public void getVersion(){

    }
    public void upgradeAppVersion(UpgradeManager.IOnGetNewVersionListener onGetNewVersionListener) {
    }
}
