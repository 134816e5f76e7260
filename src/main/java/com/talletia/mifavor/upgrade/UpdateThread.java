/*
 * Runs one update check off the main thread. The observer sends the request, the response is
 * parsed into a `CheckResult` and saved when it carries a result, and the shared `UpdateUtils`
 * state goes back to IDLE. The result is then delivered to the callback, to a dialog on the
 * attached activity, or to both.
 */
package com.talletia.mifavor.upgrade;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class UpdateThread extends Thread {
    private static final String TAG = "UpdateUtils_UT";

    private Context mContext;
    private HttpUpdateObserver mObserver;
    private UpdateUtils.UpdateCallback mCallback;
    private String mCheckUrl;

    public UpdateThread(Context context, HttpUpdateObserver observer,
            UpdateUtils.UpdateCallback callback, String url) {
        mContext = context;
        mObserver = observer;
        mCallback = callback;
        mCheckUrl = url;
    }

    /**
     * Delegates to the observer; any exception is only printed, so cancelling is best-effort.
     */
    public void cancel() {
        try {
            mObserver.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    public void run() {
        final UpdateUtils utils = UpdateUtils.getInstance();
        String updateRes =  mObserver.sendRequest(mContext, mCheckUrl);

        CheckResult ret = HttpUpdateObserver.doCheck(updateRes);
        Log.d(TAG, "ret:" + ret);

        if (UpdateUtils.hasResult(ret.getResultCode())) {
            UpdateUtils.saveUpdateResult(mContext, updateRes);
        }

        // The state is reset before any callback runs, so callbacks already see IDLE.
        utils.mState = UpdateUtils.IDLE;
        // With no callback, the dialog path always runs; with a callback that is not a visitor
        // callback, only the callback is told.
        if (mCallback != null) {
            mCallback.onResult(ret);
            // Only visitor callbacks still get the dialog
            if (!(mCallback instanceof UpdateUtils.VisitorCallback)) {
                return;
            }
        }
        Context context = utils.getAttached();
        // The dialog needs an Activity to host it; otherwise the session is finished without any
        // UI.
        if (context instanceof Activity) {
            utils.onResult(new UpdateUtils.AttachedDialogListener(ret, (Activity) context, null));
        } else {
            Log.w(TAG, "The dialog cannot be hold by non-activity");
            utils.finish();
        }
    }
}
