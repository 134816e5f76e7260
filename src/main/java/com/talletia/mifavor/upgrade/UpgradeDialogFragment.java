/*
 * Hosts the update dialog for `UpdateUtils`. On attach, the fragment registers itself with the
 * singleton and receives the listener that builds the dialog and handles its dismissal. A
 * dismissal is forwarded only while this fragment is still the one the listener holds, so an older
 * instance cannot end the session.
 */
package com.talletia.mifavor.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

public class UpgradeDialogFragment extends DialogFragment {
    private static final String TAG = UpgradeDialogFragment.class.getSimpleName();
    private UpdateUtils.AttachedDialogListener mAttached;

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        UpdateUtils utils = UpdateUtils.getInstance();
        mAttached = utils.updateAttachedWho(getActivity(), this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return mAttached.buildDialog(getActivity());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Ignores the dismissal when no listener was obtained or when the listener now tracks a
        // different fragment.
        if (mAttached == null || this != mAttached.getFragment()) {
            Log.d(TAG,TAG + " not equal");
            return;
        }

        Dialog d = getDialog();
        if (d != null) {
            // `DialogFragment` registers itself as these listeners on its dialog; clearing them
            // stops further dismiss or cancel events from reaching this fragment once the
            // dismissal is handled.
            d.setOnDismissListener(null);
            d.setOnCancelListener(null);
        }
        mAttached.onDismiss(dialog);
        Log.d(TAG,TAG + " onDismiss");
    }

    public interface DialogBuilder {
        Dialog build(Activity context);
    }
}
