/*
 * A settings row whose layout holds a logout button. The listener passed to
 * setLoginOutClickListener is attached to that button each time the row is bound, and a layout
 * without the button is left as it is.
 */
package com.talletia.sports.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.talletia.sports.R;

public class AccountLoginOutPreference extends Preference {

    private View.OnClickListener clickListener;
    private Button loginOutButton;

    public AccountLoginOutPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AccountLoginOutPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AccountLoginOutPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountLoginOutPreference(@NonNull Context context) {
        super(context);
    }
    /**
     * This only stores the listener and calls no notifyChanged, so a row already on screen gets it
     * at its next bind.
     */
    public void setLoginOutClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        final View view = holder.itemView;
         // The lookup is repeated on every bind because the item view behind the holder can be a
         // recycled one.
         loginOutButton = (Button) view.findViewById(R.id.loginOutButton);
        if (loginOutButton != null) {
            // Passing a null listener here clears any listener the button had.
            loginOutButton.setOnClickListener(clickListener);
        }
    }
}
