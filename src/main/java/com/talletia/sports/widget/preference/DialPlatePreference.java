/*
 * Preference row showing dial plate previews whose three image views and a "more" text all forward
 * clicks to one listener set by the caller. onBindViewHolder wires the views only when a listener
 * is already set and caches the three previews, so setOnClickListener must run before the row is
 * bound. The second preview swaps to a newer drawable when the build flavor check passes and the
 * current watch's version ends in 24 or higher. updateDialPlatePreView1 repeats that swap on the
 * cached view without a rebind.
 */
package com.talletia.sports.widget.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.talletia.sports.R;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.watch.Watch;
import com.talletia.sports.watch.WatchManager;

public class DialPlatePreference extends Preference {
    private static final String TAG = "DialPlatePreference";
    @Nullable
    private View.OnClickListener mOnClickListener;
    /**
     * Cached from the most recent bind that had a listener; null before that.
     */
    @Nullable
    ImageView mDialPlatePreView0;
    @Nullable
    ImageView mDialPlatePreView1;
    @Nullable
    ImageView mDialPlatePreView2;

    public DialPlatePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public DialPlatePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DialPlatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialPlatePreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // With no listener nothing is looked up, so the cached views keep their earlier values or
        // stay null.
        if (mOnClickListener != null) {
            View itemView = holder.itemView;
            mDialPlatePreView0 = itemView.findViewById(R.id.dial_plate0);
            mDialPlatePreView1 = itemView.findViewById(R.id.dial_plate1);
            mDialPlatePreView2 = itemView.findViewById(R.id.dial_plate2);
            final View moreDialPlate = itemView.findViewById(R.id.more_dial_plate_text);

            if (mDialPlatePreView0 != null) {
                mDialPlatePreView0.setOnClickListener(mOnClickListener);
            }

            if (mDialPlatePreView1 != null) {
                mDialPlatePreView1.setOnClickListener(mOnClickListener);
                if (Utils.flavorZTE() && watchVersionLastNum24OrLatter()) {
                    mDialPlatePreView1.setImageResource(R.drawable.dial_plate4_new);
                }
            }

            if (mDialPlatePreView2 != null) {
                mDialPlatePreView2.setOnClickListener(mOnClickListener);
            }

            if (moreDialPlate != null) {
                moreDialPlate.setOnClickListener(mOnClickListener);
            }
        }
    }

    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Has no effect until a bind with a listener has cached the second preview.
     */
    public void updateDialPlatePreView1() {
        if (Utils.flavorZTE() && watchVersionLastNum24OrLatter()) {
            if (mDialPlatePreView1 != null) {
                mDialPlatePreView1.setImageResource(R.drawable.dial_plate4_new);
            }
        }
    }

    /**
     * Reads the version number twice, once for the log and once for the comparison; a failed read
     * returns -1 and so gives false.
     */
    private static boolean watchVersionLastNum24OrLatter() {
        Logs.d(TAG, "watchVersionLastNum21OrLatter num = " + getWatchVersionNameLastNum());
        return getWatchVersionNameLastNum() >= 24;
    }

    /**
     * 获取手表软件版本号中最后一个点之后的数字
     *
     * @return -1 表示获取失败
     */
    private static int getWatchVersionNameLastNum() {
        Watch watch = WatchManager.get().getCurWatch();
        if(watch != null) {
            String watchVersionName = watch.getVersionDetail();
            Logs.d(TAG, "getWatchVersionNameLastNum watchVersionName = " + watchVersionName);
            if (watchVersionName != null && !TextUtils.isEmpty(watchVersionName)) {
                // Example: a version of 1.2.24 gives lastIndex 3, the substring .24, digits 24 and
                // so true; 1.2.3a4 yields .3a4, every non-digit is dropped and the result is 34.
                // No dot, a trailing dot (empty digits) or digits too large for int all end in -1.
                int lastIndex = watchVersionName.lastIndexOf(".");
                if (watchVersionName.length() > lastIndex && lastIndex >= 0) {
                    String lastNumStr = watchVersionName.substring(lastIndex).replaceAll("[^\\d]+", "");
                    Logs.d(TAG, "lastNumStr = " + lastNumStr);
                    try {
                        return Integer.parseInt(lastNumStr);
                    } catch (Exception e) {
                        Logs.e(TAG, "getWatchVersion exception = " + e);
                    }
                }
            }
        }
        return -1;
    }
}
