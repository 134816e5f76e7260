/*
 * An activity that hosts a customised update flow: on creation it passes itself to UpdateUtils
 * with a listener that finishes the activity once the update UI is dismissed.
 */
package com.talletia.mifavor.upgrade;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.SoftReference;

public class AttachedActivity extends Activity {

    private static final String TAG = "AttachedActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpdateUtils.getInstance(this).customizedUpdate(this, new MyListener(this));
    }

    private static class MyListener implements UpdateUtils.DismissListener {
        /**
         * A soft reference, so the listener does not hold the activity strongly; if it has been
         * collected, onDismiss does nothing.
         */
        private SoftReference<Activity> activityRef;

        MyListener(Context context) {
            this.activityRef = new SoftReference<>((Activity) context);
        }

        @Override
        public void onDismiss() {
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
