package com.talletia.zdm.util.storage;

/**
 * Reads and writes account data as plain strings: the account root, the accounts list and the
 * current account.
 */
public interface TreeStorageFactoryInterface {
    /**
     * getAccountRootFromApp
     * @return String
     */
    String getAccountRootFromApp();

    /**
     * setAccountRootToConfigFile
     * @param data String
     */
    void setAccountRootToConfigFile(String data);

    /**
     * readAccountsListFromConfigFile
     * @return String
     */
    String readAccountsListFromConfigFile();

    /**
     * writeAccountsListToConfigFile
     * @param data String
     */
    void writeAccountsListToConfigFile(String data);

    /**
     * readCurrentAccountFromConfigFile
     * @return String
     */
    String readCurrentAccountFromConfigFile();

    /**
     * writeCurrentAccountFromConfigFile
     * @param data String
     */
    void writeCurrentAccountFromConfigFile(String data);
}
