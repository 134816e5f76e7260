/*
 * Adjusts each preference row's layout after the base adapter binds it. Category rows hide their
 * title divider, and the first one also hides its group divider. Other rows get an icon frame
 * width, a minimum height set by how many lines show, and relative padding when an indicator is
 * visible. setIconSize stores an explicit icon size that later binds use in place of widths taken
 * from dimension resources.
 */
package com.talletia.mifavor.androidx.preference;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceViewHolder;

import com.talletia.extres.R;

/**
 * A {@link androidx.preference.PreferenceGroupAdapter} that fix padding.
 */
public class PreferenceGroupAdapter extends androidx.preference.PreferenceGroupAdapter {
    private static final String TAG = "PreferenceGroupAdapter";
    /**
     * Zero means unset for both fields; the icon frame then uses sizes taken from resources.
     */
    private int mIconWidth;
    private int mIconHeight;

    public PreferenceGroupAdapter(PreferenceGroup preferenceGroup) {
        super(preferenceGroup);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder, int position) {
        // The id is read before the base bind and written back after it, so the check on
        // common_preference_layout in custom sees the layout's own id.
        int id = holder.itemView.getId();
        super.onBindViewHolder(holder, position);
        holder.itemView.setId(id);
        custom(holder, position);
    }

    public void setIconSize(int width, int height) {
        mIconWidth = width;
        mIconHeight = height;
    }

    private void custom(PreferenceViewHolder holder, int position) {
        ImageView icon = (ImageView) holder.findViewById(android.R.id.icon);

        Resources resources = holder.itemView.getContext().getResources();
        // This uses the xlarge padding, unlike DividerDecoration, which uses the large one.
        int largePadding = resources.getDimensionPixelSize(R.dimen.mfvc_xlarge_padding);
        if (getItem(position) instanceof PreferenceCategory) {
            View divider = holder.findViewById(R.id.title_bottom_divider);
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
            // Only the first category hides its group divider, so the list does not open with a
            // line.
            if (position == 0){
                divider = holder.findViewById(R.id.group_divider);
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
            }
        } else {

            int iconWidth = 0;
            boolean hasAvatar = false;
            if (icon != null && icon.getVisibility() != View.GONE && icon.getDrawable() != null) {
                int dimen = resources.getDimensionPixelSize(R.dimen.mfvc_list_avatar_txt_left_padding);
                // a large enough drawable and max width count as an avatar
                hasAvatar = (icon.getDrawable().getMinimumWidth() >= dimen - largePadding * 2)
                        & (icon.getMaxWidth() >= dimen - largePadding * 2);
                // With dimen 72 and largePadding 24, for example, the avatar threshold is 24 and
                // an avatar frame gets 48; an explicit mIconWidth takes priority over both
                // branches.
                if (mIconWidth > 0) {
                    iconWidth = mIconWidth;
                } else {
                    if (hasAvatar) {
                        iconWidth = dimen - largePadding;
                    } else {
                        iconWidth = resources.getDimensionPixelSize(R.dimen.mfvc_list_ic_txt_left_padding)
                                - largePadding;
                    }
                }
            }
            View iconFrame = holder.findViewById(android.R.id.icon_frame);
            if (iconFrame != null) {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) iconFrame.getLayoutParams();
                // A zero width, as for rows without a visible icon drawable, lets the frame wrap
                // its content; the cast requires the frame to sit in a LinearLayout.
                if (iconWidth <= 0) {
                    param.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    param.width = iconWidth;
                }
                if (mIconHeight > 0) {
                    param.height = mIconHeight;
                }
                iconFrame.setLayoutParams(param);
            }

            // Only rows using common_preference_layout get a minimum height: the two-line height
            // when title and summary both show, which takes priority over the avatar height;
            // otherwise the avatar height if there is one, else the one-line height.
            if (holder.itemView.getId() == R.id.common_preference_layout) {
                int resId = R.dimen.mfvc_1line_list_height;
                View summary = holder.findViewById(android.R.id.summary);
                View title = holder.findViewById(android.R.id.title);
                if (summary != null && summary.getVisibility() != View.GONE
                        && title != null && title.getVisibility() != View.GONE) {
                    resId = R.dimen.mfvc_2line_list_height;
                } else if (hasAvatar) {
                    resId = R.dimen.mfvc_1line_list_with_avatar_height;
                }
                int height = holder.itemView.getContext().getResources().
                        getDimensionPixelSize(resId);
                holder.itemView.setMinimumHeight(height);
            }

            View widgetFrame = holder.findViewById(com.talletia.extres.R.id.indicator);
            if (widgetFrame != null && widgetFrame.getVisibility() != View.GONE) {
                // setPaddingRelative also zeroes the top and bottom padding for rows with a
                // visible indicator.
                holder.itemView.setPaddingRelative(resources.getDimensionPixelSize(R.dimen.mfvc_xlarge_padding), 0,
                        resources.getDimensionPixelSize(R.dimen.mfvc_xlarge_padding_02), 0);
            }


        }

    }
}
