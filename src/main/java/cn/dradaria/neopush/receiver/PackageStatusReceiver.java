/*
 * Forwards package broadcasts to the one listener set through setListener, on a copy that adds the
 * data string as "packinfo".
 */
package cn.dradaria.neopush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Package added or replaced, handed to its listener with the package as "packinfo" (package:name).
 */
public class PackageStatusReceiver extends BroadcastReceiver {

    public interface PackageChangeListener {
        void onPackageChanged(Intent intent);
    }

    private PackageChangeListener mListener;

    public void setListener(PackageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mListener != null) {
            // The copy leaves the system's intent untouched. getDataString gives the "package:"
            // form, for example "package:com.example.app".
            mListener.onPackageChanged(new Intent(intent).putExtra("packinfo", intent.getDataString()));
        }
    }
}
