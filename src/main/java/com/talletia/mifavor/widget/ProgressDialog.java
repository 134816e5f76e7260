/*
 * Subclasses the platform ProgressDialog and only forwards the context and the optional theme to
 * it.
 */
package com.talletia.mifavor.widget;

import android.content.Context;

/** The library's progress dialog. */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
    }
}
