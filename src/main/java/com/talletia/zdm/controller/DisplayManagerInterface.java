/*
 * Declares the display operations the controller layer relies on: showing and hiding screens,
 * messages, progress and selection dialogs, yes/no and accept/deny prompts, loading a browser
 * page, and moving the app between background and foreground. Timeouts are passed as long, and
 * yes/no/cancel choices are passed as Runnable actions.
 */
package com.talletia.zdm.controller;

public interface DisplayManagerInterface {
    /**
     * Dialog identifiers 0 to 4; NO_WIFI_AVAILABLE_ID continues the sequence after the long
     * constant.
     */
    public static final int GENERIC_DIALOG_ID = 0;

    public static final int REFRESH_DIRECTION_DIALOG_ID = 1;

    public static final int REFRESH_TYPE_DIALOG_ID = 2;

    public static final int FIRST_SYNC_DIALOG_ID = 3;

    /**
     * A long sentinel of -1, the same type as the timeout parameters below.
     */
    public static final long NO_LIMIT = -1;

    public static final int NO_WIFI_AVAILABLE_ID = 4;

    public void addPostDismissSelectionDialogAction(int id, Runnable action);

    public boolean askAcceptDenyQuestion(String question, boolean isSync, long timeout);

    public int askChooseNetQuestion(Screen screen, String question, Runnable yesAction,
            Runnable noAction, long timeout, int ControlPanel, String title);

    public int askYesNoQuestion(Screen screen, String question, Runnable yesAction, long timeout,
            String title);

    public int askYesNoQuestion(Screen screen, String question, Runnable yesAction, Runnable noAction,
            long timeout, String title);

    public int askYesNoQuestion(Screen screen, String question, Runnable yesAction, Runnable noAction,
            Runnable cancleAction, long timeout, String title);

    public int askYesNoQuestion(Screen screen, String question, Runnable yesAction, String title);

    public void dismissProgressDialog(Screen screen, int id);

    public void dismissSelectionDialog(int id);

    /**
     * Both hideScreen and showScreen declare Exception, so callers must catch or propagate it.
     */
    public void hideScreen(Screen screen) throws Exception;

    public void loadBrowser(String url);

    public boolean promptNext(String wildString);

    public void removePostDismissSelectionDialogAction(int id);

    public void showMessage(Screen screen, String text);

    public void showMessage(Screen screen, String text, int time);

    public int showProgressDialog(Screen screen, String textToDisplay, String title);

    public void showScreen(Screen screen, int screenId) throws Exception;

    public void showScreen(Screen screen, int screenId, boolean singleton) throws Exception;

    public void toBackground();

    public void toForeground();
}
