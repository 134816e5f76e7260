/*
 * Holds a command name, whether it succeeded and a reason, all filled in through setters; until
 * they are set the values are null, false and null.
 */
package v1;

/**
 * The result of a push command (register_app, set_alias, set_topic ...) handed to the app's
 * PushMessageReceiver.
 */
public class CommandResult {
    private String command;
    private boolean success;
    private String reason;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        // The reason is shown only on failure, for example "CommandResult(set_alias, fail:
        // timeout)".
        return "CommandResult(" + command + ", " + (success ? "success" : "fail: " + reason) + ")";
    }
}
