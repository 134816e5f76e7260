/*
 * An AlertDialog of this package that can remember a title colour. The colour is applied to the
 * framework title view when it is set and again on each start. Two builders, alike apart from
 * their names, create plain MiDialog instances through BaseBuilder.
 */
package com.talletia.mifavor.widget;

import android.content.Context;
import android.widget.TextView;

/** The library's message dialog: an AlertDialog whose title colour can be set. */
public class MiDialog extends AlertDialog {
    /**
     * Null until setTitleColor runs; while it is null, applyTitleColor leaves the title untouched.
     */
    private Integer mTitleColor;

    public MiDialog(Context context) {
        super(context);
    }

    public MiDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setTitleColor(int color) {
        mTitleColor = color;
        applyTitleColor();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-applies the stored colour on each start, so a colour set before showing still reaches
        // the title view.
        applyTitleColor();
    }

    private void applyTitleColor() {
        if (mTitleColor == null) {
            return;
        }
        // Looks the title id up by name in the android package; getIdentifier returns 0 when no
        // such id exists.
        int id = getContext().getResources().getIdentifier("alertTitle", "id", "android");
        // An id of 0 skips the lookup, and a title missing from the layout also gives null; both
        // cases leave the colour unapplied.
        TextView title = id == 0 ? null : findViewById(id);
        if (title != null) {
            title.setTextColor(mTitleColor);
        }
    }

    public static class MiDialogBuilder extends BaseBuilder<MiDialogBuilder, MiDialog> {
        public MiDialogBuilder(Context context) {
            super(context);
        }

        @Override
        protected MiDialog newDialog(Context context) {
            return new MiDialog(context);
        }
    }

    public static class Builder extends BaseBuilder<Builder, MiDialog> {
        public Builder(Context context) {
            super(context);
        }

        @Override
        protected MiDialog newDialog(Context context) {
            return new MiDialog(context);
        }
    }
}
