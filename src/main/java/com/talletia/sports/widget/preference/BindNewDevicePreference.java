/*
 * A settings row offering to bind a device. When the row is bound, the listener from
 * setBindClickListener is attached to both the icon and the text in its layout, so tapping either
 * one runs the same action. setDeviceInfo keeps a device model on the row.
 */
package com.talletia.sports.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.talletia.sports.R;

import model.DeviceModel;

public class BindNewDevicePreference extends Preference {

    private View.OnClickListener clickListener;
    private DeviceModel deviceInfo;
    private ImageView icon;
    private TextView nameView;

    public BindNewDevicePreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BindNewDevicePreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BindNewDevicePreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BindNewDevicePreference(@NonNull Context context) {
        super(context);
    }

    public void setDeviceInfo(DeviceModel deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * This only stores the listener, so it reaches the views at the next bind.
     */
    public void setBindClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // With no listener set, the views are not looked up, and a listener from an earlier bind
        // of the same item view stays on them.
        if (clickListener != null) {
            final View view = holder.itemView;
            icon = (ImageView) view.findViewById(R.id.bindDeviceIcon);
            nameView = (TextView) view.findViewById(R.id.bindDeviceText);

            // Each view is checked on its own, so a layout that has only one of the two still gets
            // the listener on it.
            if (icon != null) {
                icon.setOnClickListener(clickListener);
            }
            if (nameView != null) {
                nameView.setOnClickListener(clickListener);
            }
        }
    }
}
