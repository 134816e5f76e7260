package com.talletia.mifavor.upgrade;

import java.io.IOException;

/**
 * Runs one shell command, as root when asked, and gives its exit code (-1 when it can't run).
 */
public class ShellUtils {
    public static CommandResult execCommand(String command, boolean isRoot, boolean isNeedResultMsg) {
        CommandResult commandResult = new CommandResult();
        try {
            Process process = Runtime.getRuntime().exec(new String[]{isRoot ? "su" : "sh", "-c", command});
            commandResult.result = process.waitFor();
        } catch (IOException e) {
            commandResult.result = -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            commandResult.result = -1;
        }
        return commandResult;
    }

    public static class CommandResult {
        public int result;
    }
}
