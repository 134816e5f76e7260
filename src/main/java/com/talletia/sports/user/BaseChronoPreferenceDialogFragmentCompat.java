/*
 * Builds a preference dialog whose body is a shared container layout with a picker view from the
 * subclass added to it, and whose buttons report back to the base preference dialog.
 */
package com.talletia.sports.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.talletia.sports.R;

/**
 * BaseChronoPreferenceDialogFragmentCompat places the picker view of a subclass inside a common dialog layout.
 */
abstract class BaseChronoPreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat
{
    @Override
    protected View onCreateDialogView(Context context)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent; the layout's root must be a LinearLayout, since
        // onCreateDialog casts it to one.
        return inflater.inflate(R.layout.chrono_preference, null);
    }

    @SuppressWarnings("ConstantConditions")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        FragmentActivity context = getActivity();
        LinearLayout view = (LinearLayout) onCreateDialogView(context);
        view.addView(getPickerView());

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogPreference preference = getPreference();
        // Passing this as the listener for both buttons sends each click to the base class's click
        // handling.
        builder.setTitle(preference.getDialogTitle())
                .setPositiveButton(preference.getPositiveButtonText(), this)
                .setNegativeButton(preference.getNegativeButtonText(), this)
                .setView(view);
        return builder.create();
    }
    /**
     * Called once per dialog creation; the returned view must not already have a parent, or
     * addView throws.
     */
    abstract View getPickerView();
}
