/*
 * Platform AlertDialog with its own builder chain. BaseBuilder records a title, message, view,
 * items, two buttons and cancelability. create() gets an empty dialog from the subclass's
 * newDialog and copies the recorded values onto it. Each setter keeps only the last value given,
 * and nothing reaches a dialog until create or show.
 */
package com.talletia.mifavor.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The library's alert dialog: the platform AlertDialog, built by a Builder that returns this type. */
public class AlertDialog extends android.app.AlertDialog {

    public AlertDialog(Context context) {
        super(context);
    }

    public AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder extends BaseBuilder<Builder, AlertDialog> {
        public Builder(Context context) {
            super(context);
        }

        @Override
        protected AlertDialog newDialog(Context context) {
            // Uses the default theme constructor; the themed one is not reached through this
            // builder.
            return new AlertDialog(context);
        }
    }

    /**
     * Keeps what the setters are given and applies it to a new dialog in create(). B is the builder's
     * own type, so that chained setters end in the create() of that builder; D is the dialog it makes.
     */
    public abstract static class BaseBuilder<B extends BaseBuilder<B, D>, D extends android.app.AlertDialog> {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private View mView;
        private int mViewLayoutResId;
        private CharSequence[] mItems;
        private OnClickListener mItemsListener;
        private CharSequence mPositiveText;
        private OnClickListener mPositiveListener;
        private CharSequence mNegativeText;
        private OnClickListener mNegativeListener;
        private boolean mCancelable = true;

        protected BaseBuilder(Context context) {
            mContext = context;
        }

        protected abstract D newDialog(Context context);

        @SuppressWarnings("unchecked")
        private B self() {
            // The unchecked cast holds as long as each subclass passes its own type as B, as
            // Builder does.
            return (B) this;
        }

        public Context getContext() {
            return mContext;
        }

        public B setTitle(int titleId) {
            // Resource ids are turned into text at once, so a later call with plain text simply
            // replaces it.
            return setTitle(mContext.getText(titleId));
        }

        public B setTitle(CharSequence title) {
            mTitle = title;
            return self();
        }

        public B setMessage(int messageId) {
            return setMessage(mContext.getText(messageId));
        }

        public B setMessage(CharSequence message) {
            mMessage = message;
            return self();
        }

        public B setView(View view) {
            mView = view;
            // A view and a layout id exclude each other: setting one clears the other, so the last
            // call wins.
            mViewLayoutResId = 0;
            return self();
        }

        public B setView(int layoutResId) {
            mViewLayoutResId = layoutResId;
            mView = null;
            return self();
        }

        public B setItems(CharSequence[] items, OnClickListener listener) {
            mItems = items;
            mItemsListener = listener;
            return self();
        }

        public B setItems(int itemsId, OnClickListener listener) {
            return setItems(mContext.getResources().getTextArray(itemsId), listener);
        }

        public B setPositiveButton(int textId, OnClickListener listener) {
            return setPositiveButton(mContext.getText(textId), listener);
        }

        public B setPositiveButton(CharSequence text, OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return self();
        }

        public B setNegativeButton(int textId, OnClickListener listener) {
            return setNegativeButton(mContext.getText(textId), listener);
        }

        public B setNegativeButton(CharSequence text, OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return self();
        }

        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return self();
        }

        public D create() {
            final D dialog = newDialog(mContext);
            if (mTitle != null) {
                dialog.setTitle(mTitle);
            }
            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
            View view = mView;
            // The layout is inflated here with no parent, so each create() makes a new view from
            // it.
            if (view == null && mViewLayoutResId != 0) {
                view = LayoutInflater.from(mContext).inflate(mViewLayoutResId, null);
            }
            // The items list is built only when neither a view nor a layout was given.
            if (view == null && mItems != null) {
                ListView list = new ListView(mContext);
                list.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, mItems));
                // Copied into a final local so the lambda keeps the listener set when create ran.
                final OnClickListener itemsListener = mItemsListener;
                list.setOnItemClickListener((parent, itemView, position, id) -> {
                    if (itemsListener != null) {
                        // position is the tapped row's index in the items array, e.g. 0 for the
                        // first item; the dialog closes after the tap even when the listener is
                        // null.
                        itemsListener.onClick(dialog, position);
                    }
                    dialog.dismiss();
                });
                view = list;
            }
            if (view != null) {
                dialog.setView(view);
            }
            // A button is added only when it has text; a null listener still shows it.
            if (mPositiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveText, mPositiveListener);
            }
            if (mNegativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
            }
            dialog.setCancelable(mCancelable);
            // Tapping outside follows the same flag, so setCancelable(false) also stops that tap
            // from closing the dialog.
            dialog.setCanceledOnTouchOutside(mCancelable);
            return dialog;
        }

        public D show() {
            // Each call builds a new dialog, so calling show twice gives two dialogs.
            D dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
