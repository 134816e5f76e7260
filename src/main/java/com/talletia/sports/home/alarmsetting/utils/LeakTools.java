/*
 * Releases views that InputMethodManager still references. It gets the manager from the given
 * context and, on AsyncHandler's background thread, clears three of its private view fields
 * through reflection.
 */
package com.talletia.sports.home.alarmsetting.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public final class LeakTools {

    private LeakTools() {}

    public static void fixInputMethodManagerLeak(Context destContext) {
        Logging.d(" Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
        // A null context or a missing input method service ends the call without posting anything.
        if (destContext == null) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) destContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        
        AsyncHandler.post(new Runnable() {
            @Override
            public void run() {
                doFixIMMLeak(imm);
            }

        });
    }

    private static void doFixIMMLeak(InputMethodManager imm) {
        String[] refNames = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        for (int i = 0; i < refNames.length; i++) {
            String viewFieldName = refNames[i];
            Field field;
            try {
                // getDeclaredField looks only at the runtime class itself, not its superclasses. A
                // name it lacks throws NoSuchFieldException, which is logged, and the loop goes on
                // with the next name.
                field = imm.getClass().getDeclaredField(viewFieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                Object obj = field.get(imm);

                // Only a field holding a View is cleared; null or any other value is left as it
                // is.
                if (obj instanceof View) {
                    field.set(imm, null);
                }
            } catch (IllegalAccessException e) {
                Logging.printStack(e);
            } catch (NoSuchFieldException e) {
                Logging.printStack(e);
            }

        }
    }
}
