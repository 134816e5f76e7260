/*
 * Preference row for a device connection that keeps its texts, visibilities and one click listener
 * in fields and copies them onto its layout's views whenever it is bound. Callers pick the target
 * with a view id from R.id. setText and setVisibility store the value for that id and then notify
 * the hierarchy so the row is bound again. onBindViewHolder looks each view up by the same id and
 * applies the stored state, skipping any view the layout lacks.
 */
package com.talletia.sports.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.talletia.sports.R;

public class DeviceConnectionPreference extends Preference {
    private static final String TAG = "DeviceConnectionPreference";
    /**
     * Defaults until a setter runs: empty texts, sync time hidden, battery text and divider shown.
     */
    private CharSequence mSyncTime = "";
    private CharSequence mConnectStatus = "";
    private CharSequence mBatteryStatus = "";
    private int mBatteryDividerVisibility = View.VISIBLE;
    private int mSyncTimeVisibility = View.GONE;
    private int mBatteryStatusVisibility = View.VISIBLE;
    @Nullable
    private View.OnClickListener mOnClickListener = null;

    public DeviceConnectionPreference(Context context) {
        super(context);
    }

    public DeviceConnectionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceConnectionPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DeviceConnectionPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Accepts last_sync_time, connection_status and battery_status; any other id changes nothing
     * but still triggers a hierarchy refresh.
     */
    public void setText(int type, CharSequence text) {
        switch (type) {
            case R.id.last_sync_time: {
                mSyncTime = text;
            }
            break;
            case R.id.connection_status: {
                mConnectStatus = text;
            }
            break;
            case R.id.battery_status: {
                mBatteryStatus = text;
            }
            break;
            default:
                break;
        }
        notifyHierarchyChanged();
    }

    /**
     * Accepts last_sync_time, battery_divider and battery_status; connection_status has no stored
     * visibility, so passing it, or any other id, leaves every field as it was but still
     * refreshes.
     */
    public void setVisibility(int type, int visibility) {
        switch (type) {
            case R.id.last_sync_time: {
                mSyncTimeVisibility = visibility;
            }
            break;
            case R.id.battery_divider: {
                mBatteryDividerVisibility = visibility;
            }
            break;
            case R.id.battery_status: {
                mBatteryStatusVisibility = visibility;
            }
            break;
            default:
                break;
        }
        notifyHierarchyChanged();
    }

    /**
     * The type argument is not consulted: the one stored listener is put on the arrow_right view
     * at the next bind, and passing null removes the click handler there.
     */
    public void setOnClickListener(int type, View.OnClickListener listener) {
        mOnClickListener = listener;
        notifyHierarchyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View itemView = holder.itemView;
        // Custom Title
        final TextView customTitle = itemView.findViewById(R.id.custom_title);
        // Custom Summary
        final TextView customSummary = itemView.findViewById(R.id.custom_summary);

        if (customTitle != null) {
            customTitle.setText(this.getTitle());
        }
        if (customSummary != null) {
            customSummary.setText(this.getSummary());
        }

        final TextView connectionStatus = itemView.findViewById(R.id.connection_status);
        final TextView batteryStatus = itemView.findViewById(R.id.battery_status);
        final TextView lastSyncTime = itemView.findViewById(R.id.last_sync_time);
        final View batteryDivider = itemView.findViewById(R.id.battery_divider);
        final View arrowRight = itemView.findViewById(R.id.arrow_right);


        // Values are reapplied on every bind, so a setter call shows up only after the row is
        // bound again.
        if (connectionStatus != null) {
            connectionStatus.setText(mConnectStatus);
        }
        if (batteryStatus != null) {
            batteryStatus.setText(mBatteryStatus);
            batteryStatus.setVisibility(mBatteryStatusVisibility);
        }
        if (lastSyncTime != null) {
            lastSyncTime.setText(mSyncTime);
            lastSyncTime.setVisibility(mSyncTimeVisibility);
        }
        if (batteryDivider != null) {
            batteryDivider.setVisibility(mBatteryDividerVisibility);
        }
        if (arrowRight != null) {
            arrowRight.setOnClickListener(mOnClickListener);
        }
    }
}
