/*
 * Runs one background message loop for BLE feedback events and delivers each message to a callback
 * supplied by the caller. getInstance must be called first: it starts the worker thread and builds
 * the shared handler on that thread's looper, and sendMessage, getMessage, removeMessage and
 * hasUndoWork all use that handler. sendMessage records the WHAT constant whose ordinal matches
 * msg.what, and removeMessage and getCurrentWork read that record. cleanup quits the loop and
 * clears the init flag, so the next getInstance starts a new worker.
 */
package com.talletia.sports.ble;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public enum FeedbackHandler {

    INSTANCE;

    private static final String TAG = "FeedbackHandler";
    private boolean isInit = false;
    private Handler handler = null;
    private Worker worker = null;
    private WHAT currentMessage =  null;

    /**
     * Only the first call's callback is used. Later calls return the same instance with the
     * original callback until cleanup resets isInit.
     */
    public static synchronized FeedbackHandler getInstance(Handler.Callback callback) {
        if (!INSTANCE.isInit) {
            INSTANCE.initHandlerThread(callback);
            INSTANCE.isInit = true;
        }
        return INSTANCE;
    }

    private void initHandlerThread(Handler.Callback callback) {
        worker = new Worker("FeedbackHandler", callback);
        worker.start();
        // waitUntilReady builds the handler from getLooper(). On a started HandlerThread,
        // getLooper() blocks until the looper exists, so handler is set before getInstance
        // returns.
        worker.waitUntilReady();
    }

    public void sendMessage(Message msg) {
        // Only a what value that matches a WHAT ordinal updates currentMessage; for example, what
        // 4 records STATUS_CONNECTED. Other values are still sent but keep the earlier record.
        if (msg.what > -1 && msg.what < WHAT.values().length) {
            currentMessage = WHAT.values()[msg.what];
        }
        handler.sendMessage(msg);
    }

    public Message getMessage() {
        return handler.obtainMessage();
    }

    /**
     * Removes only the pending messages of the last recorded kind, not every queued message.
     */
    public void removeMessage() {
        if (currentMessage != null) {
            int wat = currentMessage.ordinal();
            if (handler.hasMessages(wat)) {
                handler.removeMessages(wat);
            }
        }
    }

    /**
     * Maps the recorded constant back through its ordinal. It returns that same constant, or null
     * if nothing matching has been sent. The record reflects the last message sent, not one still
     * pending.
     */
    public WHAT getCurrentWork() {
        WHAT whatTemp = null;
        if (currentMessage != null) {
            int wat = currentMessage.ordinal();
            if (wat > -1 && wat < WHAT.values().length) {
                whatTemp = WHAT.values()[wat];
            }
        }
        return whatTemp;
    }

    /**
     * Checks ordinals 0 through 12 against the queue and returns true as soon as any WHAT-coded
     * message is still pending.
     */
    public boolean hasUndoWork() {
        boolean hasUndoWork = false;
        for (WHAT wat : WHAT.values()) {
            if (handler.hasMessages(wat.ordinal())) {
                hasUndoWork = true;
                break;
            }
        }
        return hasUndoWork;
    }

    /**
     * The order of the constants matters, because their ordinals are the message what codes.
     */
    public enum WHAT{
        STATUS_INIT_SUCCESSFUL,
        STATUS_INIT_FAILED,
        STATUS_DISCONNECTED,
        STATUS_CONNECTING,
        STATUS_CONNECTED,
        STATUS_SERVICES_DISCOVERING,
        STATUS_SERVICES_DISCOVERED,
        NEW_DATA_AVAILABLE,
        CHANGE_MTU_SUCCESSFUL,
        CHANGE_MTU_FAILED,
        SCAN_FAILED,
        SCAN_RESULT,
        SCAN_RESULT_LIST
    }

    class Worker extends HandlerThread {

        private Handler.Callback mCallback;

        private int priorAction = 0;

        public Worker(String name, Handler.Callback callback) {
            super(name);
            this.mCallback = callback;
        }

        public synchronized void waitUntilReady() {
            handler = new Handler(getLooper(), mCallback);
        }

    }

    public static void stop() {
        // getLooper() turns null once the thread has ended (an earlier quit), so it is read once.
        android.os.Looper looper = INSTANCE.worker != null ? INSTANCE.worker.getLooper() : null;
        if (looper != null) {
            looper.quit();
        }
        if (INSTANCE.worker != null) {
            INSTANCE.worker.quit();
        }
    }

    /**
     * Resetting isInit lets the next getInstance start a fresh worker and handler.
     */
    public static synchronized void cleanup() {
        stop();
        INSTANCE.isInit = false;
    }

}
