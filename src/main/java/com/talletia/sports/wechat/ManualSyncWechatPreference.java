/*
 * Settings row that shows when step data was last synced to WeChat and lets the user start a sync
 * by hand. onBindViewHolder finds the time label and the button in the row's layout, fills the
 * label from the stored timestamp and wires up the button. A click checks the stored switch flag,
 * then starts StepSyncer.sync and shows a syncing toast. On success the new time is stored, shown
 * and the row refreshed, and a result toast is posted through TaskRunner. WxSetStepFragment also
 * calls updateLastSyncTime after the sync it starts when the switch is turned on.
 */
package com.talletia.sports.wechat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.talletia.sports.callback.BaseCallBack;

import com.talletia.mifavor.widget.TextViewZTE;
import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;

import com.talletia.sports.utils.LogUtils2;
import com.talletia.sports.utils.PrefsUtils;
import com.talletia.sports.utils.ToastUtils;

import com.talletia.sports.utils.TaskCallback;
import com.talletia.sports.utils.TaskRunner;

public class ManualSyncWechatPreference extends Preference {

    private static String TAG = "ManualSyncWechatPreference";

    /**
     * Reassigned on each bind and null before the first one, which is why updateLastSyncTime
     * checks it.
     */
    private TextViewZTE mSyncTimeView;

    private TextViewZTE mSyncButton;

    /**
     * Time in milliseconds; 0 means no sync has been recorded, matching the default used when
     * reading preferences.
     */
    private long mLastSyncTime = 0;

    public ManualSyncWechatPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ManualSyncWechatPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ManualSyncWechatPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ManualSyncWechatPreference(Context context) {
        super(context);
    }

    private static long ONE_HOUR_MILLIS = 1000 * 60 * 60;

    private static long ONE_DAY_MILLIS = ONE_HOUR_MILLIS * 24;

    /**
     * Stores the time under WECHAT_LAST_SYNC_TIMESTAMP, updates the label if the row is bound, and
     * calls notifyChanged so the row is rebound. onBindViewHolder then reads the same stored value
     * back.
     */
    public void updateLastSyncTime(long lastSyncTimeStamp) {
        mLastSyncTime = lastSyncTimeStamp;
        PrefsUtils.putLong("WECHAT_LAST_SYNC_TIMESTAMP", lastSyncTimeStamp);
        if (mSyncTimeView != null) {
            mSyncTimeView.setText(ToastUtils.formatTime(getContext(), mLastSyncTime));
        }
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View itemView = holder.itemView;
        mSyncTimeView = itemView.findViewById(R.id.sync_time);
        mSyncButton = itemView.findViewById(R.id.sync_now);
        if (mSyncTimeView != null) {
            // Reloaded from preferences on every bind, so a time saved while the row was not bound
            // still appears.
            mLastSyncTime = PrefsUtils.getLong("WECHAT_LAST_SYNC_TIMESTAMP", 0);
            mSyncTimeView.setText(ToastUtils.formatTime(getContext(), mLastSyncTime));
        }

        mSyncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the flag WxSetStepFragment writes when its switch changes; while that flag
                // is false, a click only shows a toast.
                boolean isPushOpened = PrefsUtils.getBoolean("sync_step_data_to_wechat", false);
                if (isPushOpened) {
                    StepSyncer.sync(new BaseCallBack<Object>() {

                        // Not an override; it is reached only through onSuccess, which casts the
                        // result to Integer.
                        public void onStepSynced(Integer result) {
                            // The time is stored and shown before the success toast is queued.
                            updateLastSyncTime(System.currentTimeMillis());
                            TaskRunner.execute(new TaskCallback() {
                                @Override
                                public void onResult(Object data) {
                                    ToastUtils.show(SportsApplication.appContext, R.string.wechat_sync_success);
                                }
                            });
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            // A failure only logs and toasts; the stored last sync time stays
                            // unchanged.
                            LogUtils2.i(TAG, "sync fail, errorCode=" + errorCode + ",errorMessage:" + errorMessage);
                            TaskRunner.execute(new TaskCallback() {
                                @Override
                                public void onResult(Object data) {
                                    ToastUtils.show(SportsApplication.appContext, R.string.wechat_sync_failed);
                                }
                            });
                        }

                        @Override
                        public void onSuccess(Object data) {
                            onStepSynced((Integer) data);
                        }
                    });
                    // Shown as soon as the sync is requested, without waiting for its result.
                    ToastUtils.show(SportsApplication.appContext, R.string.wechat_syncing);
                } else {
                    ToastUtils.show(SportsApplication.appContext, R.string.wechat_sync_switch_off);
                }
            }
        });
    }

}
