/*
 * Persists the management account settings in AndroidConfiguration under the keys "account_root",
 * "current_account" and "accounts_list". Each read falls back to a default when its key has never
 * been saved. For the accounts list, that fallback is also written back. Each write simply
 * overwrites its key.
 */
package com.talletia.zdm.protocol.dm.util.storage;

import android.content.Context;

import com.talletia.zdm.protocol.dm.configuration.AndroidConfiguration;
import com.talletia.zdm.util.logger.Log;
import com.talletia.zdm.util.storage.TreeStorageFactoryInterface;

public class AndroidTreeStorageFactory implements TreeStorageFactoryInterface {
    public static final String defaultAccountRoot = "./DMAcc";

    /**
     * Derived from the root, so the default current account is "./DMAcc" plus a sub-path.
     */
    public static final String defaultAccount = defaultAccountRoot + "/ZTE";
    private AndroidConfiguration config;
    AndroidTreeStorageFactory(Context context) {
        config = AndroidConfiguration.getInstance(context);
    }

    /**
     * Returns "./DMAcc" until setAccountRootToConfigFile stores another value.
     */
    public String getAccountRootFromApp() {
        String getAccountRoot = config.loadStringKey(
                "account_root", defaultAccountRoot);
        Log.debug(this, "DMACC get account root:-->"
                + getAccountRoot);
        return getAccountRoot;
    }

    public void setAccountRootToConfigFile(String accountRoot) {
        config.saveStringKey("account_root", accountRoot);
    }

    public String readCurrentAccountFromConfigFile() {
        String currentAccount = config.loadStringKey(
                "current_account", defaultAccount);
        Log.debug(this, "DMACC get current account:-->"
                + currentAccount);
        return currentAccount;
    }

    /**
     * Despite the name, this writes: it saves the value under "current_account".
     */
    public void writeCurrentAccountFromConfigFile(String currentAccount) {
        Log.debug(this, "DMACC to save current account:"
                + currentAccount);
        config.saveStringKey("current_account", currentAccount);
    }

    /**
     * On the first read the key is null. The list is then seeded with the default account followed
     * by ';', saved, and returned. Later reads return the stored text unchanged.
     */
    public String readAccountsListFromConfigFile() {
        String readStringKey = config.loadStringKey(
                "accounts_list", null);
        Log.debug(this, "DMACC get accounts list:-->"
                + readStringKey);
        if (readStringKey == null) {
            // Accounts in the list are separated by ';'
            String aInit = defaultAccount + ";";
            Log.debug(this,"accounts list is null,write default account to list and save:"
                            + aInit);
            config.saveStringKey(
                    "accounts_list",
                    aInit);
            // The reloaded value is only logged. The method returns aInit whatever the reload
            // gives.
            String savedAccountsList = config.loadStringKey(
                    "accounts_list", null);
            Log.debug(this, "getAccountsListAfterSave = " + savedAccountsList);
            return aInit;
        }

        return readStringKey;
    }

    public void writeAccountsListToConfigFile(String accountsList) {
        config.saveStringKey("accounts_list", accountsList);
    }
}
