/*
 * Shows an account row in a preference screen with an avatar, an icon and three text lines. Each
 * setter stores its value and calls notifyChanged so the list rebinds the row. onBindViewHolder
 * then finds the views by id in the bound item and copies the stored state onto them. The click
 * listener is stored the same way but does not request a rebind, so it reaches the views at the
 * next bind.
 */
package com.talletia.sports.widget.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.talletia.mifavor.widget.TextViewZTE;
import com.talletia.sports.R;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.widget.RoundImageView;

public class UserAccountInfoPreference extends Preference {

    private RoundImageView avatarView;
    private ImageView iconView;
    private TextViewZTE titleView;
    private TextViewZTE subtitleView;
    private TextViewZTE extraView;

    private Drawable iconDrawable = null;
    private Drawable avatarDrawable = null;

    private CharSequence titleText = "";

    private CharSequence subtitleText = "";

    private CharSequence extraText = "";

    /**
     * These defaults apply at the first bind. The icon keeps its space but is hidden, the title
     * shows, and the subtitle and extra take no space until made visible.
     */
    private int iconVisibility = View.INVISIBLE;
    private int titleVisibility = View.VISIBLE;
    private int subtitleVisibility = View.GONE;
    private int extraVisibility = View.GONE;

    /**
     * Applied only to the avatar and the title, and only at bind time while non-null. Passing null
     * later leaves any listener already set on bound views in place.
     */
    private View.OnClickListener clickListener;

    public UserAccountInfoPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public UserAccountInfoPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UserAccountInfoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserAccountInfoPreference(Context context) {
        super(context);
    }

    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
        notifyChanged();
    }

    public void setClickListener(View.OnClickListener listener){
        clickListener = listener;
    }

    /**
     * Ids other than the three text ids are ignored but still request a rebind. The icon id has no
     * text slot here.
     */
    public void setTextById(int id, CharSequence text) {
        if (id == R.id.account_title) {
            titleText = text;
        } else if (id == R.id.account_subtitle) {
            subtitleText = text;
        } else if (id == R.id.account_extra) {
            extraText = text;
        }
        notifyChanged();
    }

    public void setAvatarDrawable(Drawable avatarDrawable) {
        this.avatarDrawable = avatarDrawable;
        notifyChanged();
    }

    /**
     * Covers the icon and the three text views. The avatar has no visibility slot, so its id is
     * ignored like any unknown id, and a rebind is still requested.
     */
    public void setVisibilityById(int id, int visibility) {
        if (id == R.id.account_icon) {
            iconVisibility = visibility;
        } else if (id == R.id.account_title) {
            titleVisibility = visibility;
        } else if (id == R.id.account_subtitle) {
            subtitleVisibility = visibility;
        } else if (id == R.id.account_extra) {
            extraVisibility = visibility;
        }
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        Logs.log("UserAccountInfoPreference", "-- onBindViewHolder() --");
        // The view fields are looked up again on every bind because the list may hand over a
        // recycled item view. Each one is null-checked, so a layout lacking one of these ids just
        // skips that part.
        View view = holder.itemView;
        avatarView = view.findViewById(R.id.account_avatar);
        iconView = view.findViewById(R.id.account_icon);
        titleView = view.findViewById(R.id.account_title);
        subtitleView = view.findViewById(R.id.account_subtitle);
        extraView = view.findViewById(R.id.account_extra);

        if(clickListener != null ){
            if(avatarView != null){
                avatarView.setOnClickListener(clickListener);
            }
            if(titleView != null){
                titleView.setOnClickListener(clickListener);
            }
        }

        if (avatarView != null) {
            avatarView.setImageDrawable(avatarDrawable);
        }
        if (iconView != null) {
            iconView.setVisibility(iconVisibility);
            iconView.setImageDrawable(iconDrawable);
        }
        if (titleView != null) {
            titleView.setVisibility(titleVisibility);
            titleView.setText(titleText);
        }

        if (subtitleView != null) {
            subtitleView.setText(subtitleText);
            subtitleView.setVisibility(subtitleVisibility);
        }
        if (extraView != null) {
            extraView.setText(extraText);
            extraView.setVisibility(extraVisibility);
        }
    }
}
