package com.talletia.sports.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewTreeObserver;

/**
 * A dialog's button listener that lets go of the listener it wraps once the dialog's window is
 * detached, so that a dialog kept after its screen closes holds no reference to that screen.
 */
public final class ClickListenerWrapper implements DialogInterface.OnClickListener {
    private DialogInterface.OnClickListener delegate;

    private ClickListenerWrapper(DialogInterface.OnClickListener delegate) {
        this.delegate = delegate;
    }

    public static ClickListenerWrapper wrap(DialogInterface.OnClickListener delegate) {
        return new ClickListenerWrapper(delegate);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (delegate != null) {
            delegate.onClick(dialog, which);
        }
    }

    /** Call once the dialog is shown, so that its window exists. */
    public void attach(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().getDecorView().getViewTreeObserver().addOnWindowAttachListener(
                new ViewTreeObserver.OnWindowAttachListener() {
                    @Override
                    public void onWindowAttached() {
                    }

                    @Override
                    public void onWindowDetached() {
                        delegate = null;
                    }
                });
    }
}
