package com.talletia.zdm.mos;

/**
 * handleCommand returns execute's result unchanged and yields 0 when no listener exists.
 */
public interface ManagementObjectListener {
    /**
     * @param targetLocUri the target uri passed in command
     * @param data the data passed in command
     */
    int execute(String targetLocUri, String data);
}
