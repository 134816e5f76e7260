/*
 * Preference row that shows a WeChat image and, on each bind, swaps it for an alternate drawable
 * when ToastUtils.useAlternateWechatImage() reports true.
 */
package com.talletia.sports.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.talletia.sports.R;

import com.talletia.sports.utils.ToastUtils;

public class WechatImagePreference extends Preference {

    public WechatImagePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WechatImagePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WechatImagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WechatImagePreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ImageView wechatImageView = (ImageView) holder.itemView.findViewById(R.id.wechat_image);
        // When the flag is false or the layout has no wechat_image view, the image is left as the
        // layout inflated it. Nothing here sets the default drawable back.
        if (ToastUtils.useAlternateWechatImage()&&(wechatImageView!=null)){
            wechatImageView.setImageResource(R.drawable.wechat_image_alternate);
        }
    }
}
