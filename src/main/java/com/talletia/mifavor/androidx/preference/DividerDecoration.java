/*
 * Draws a themed divider under preference rows of a RecyclerView and reserves room for it.
 * getItemOffsets adds the divider height below each qualifying row, and onDrawOver paints the
 * drawable into that gap. Both ask shouldDrawDividerBelow, so the space and the drawing stay in
 * step. The owning fragment configures it through the setters, and getDividerPaddingStart sets
 * where each line starts based on the row's icon.
 */
package com.talletia.mifavor.androidx.preference;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.extres.R;

@SuppressWarnings("unused")
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private RecyclerView mList;
    private Drawable mDivider;
    private int mDividerHeight;
    /**
     * Decides for the last attached child, which has no next row to ask.
     */
    private boolean mAllowDividerAfterLastItem = true;
    private int mLargePadding;
    /**
     * Zero means unset; a positive value fixes the divider start at this width plus the large
     * padding.
     */
    private int mIconWidth;

    public DividerDecoration(RecyclerView list) {
        mList = list;
        mLargePadding = mList.getContext().getResources().getDimensionPixelSize(
                R.dimen.mfvc_large_padding);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With no drawable nothing is painted, though getItemOffsets may still reserve
        // mDividerHeight if setDividerHeight set it.
        if (mDivider == null) {
            return;
        }
        final int childCount = parent.getChildCount();
        final int width = parent.getWidth();
        for (int childViewIndex = 0; childViewIndex < childCount; childViewIndex++) {
            final View view = parent.getChildAt(childViewIndex);
            if (shouldDrawDividerBelow(view, parent)) {
                // getY includes translation, so the divider follows rows while they animate; the
                // line stops the large padding short of the right edge.
                int top = (int) view.getY() + view.getHeight();
                mDivider.setBounds(getDividerPaddingStart(view),
                        top, width - mLargePadding, top + mDividerHeight);
                mDivider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        if (shouldDrawDividerBelow(view, parent)) {
            outRect.bottom = mDividerHeight;
        }
    }

    /**
     * A divider goes below a row only if its holder allows one below and the next attached child's
     * holder allows one above; "next" is by child index, not adapter position.
     */
    private boolean shouldDrawDividerBelow(View view, RecyclerView parent) {
        final RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        final boolean dividerAllowedBelow = (holder instanceof PreferenceViewHolder) &&
                ((PreferenceViewHolder) holder).isDividerAllowedBelow();
        if (!dividerAllowedBelow) {
            return false;
        }
        boolean nextAllowed = mAllowDividerAfterLastItem;
        int index = parent.indexOfChild(view);
        if (index < parent.getChildCount() - 1) {
            final View nextView = parent.getChildAt(index + 1);
            final RecyclerView.ViewHolder nextHolder = parent.getChildViewHolder(nextView);
            nextAllowed = (nextHolder instanceof PreferenceViewHolder) &&
                    ((PreferenceViewHolder) nextHolder).isDividerAllowedAbove();
        }
        return nextAllowed;
    }

    public void setDivider(Drawable divider) {
        if (divider != null) {
            mDividerHeight = divider.getIntrinsicHeight();
        } else {
            mDividerHeight = 0;
        }
        mDivider = divider;
        mList.invalidateItemDecorations();
    }

    /**
     * Overrides the height that setDivider took from the drawable, so it must be called after
     * setDivider, which resets the height.
     */
    public void setDividerHeight(int dividerHeight) {
        mDividerHeight = dividerHeight;
        mList.invalidateItemDecorations();
    }

    public void setIconWidth(int width) {
        mIconWidth = width;
    }
    public void setAllowDividerAfterLastItem(boolean allowDividerAfterLastItem) {
        mAllowDividerAfterLastItem = allowDividerAfterLastItem;
    }

    /**
     * The start is the large padding when there is no visible icon drawable. With one, it is
     * mIconWidth plus the large padding when mIconWidth is set (48 + 16 = 64 for those values);
     * otherwise it is the avatar padding for avatar-sized icons and the icon padding for the rest.
     */
    public int getDividerPaddingStart(View view) {
        ImageView icon = view.findViewById(android.R.id.icon);
        Resources resources = view.getContext().getResources();
        int start = mLargePadding;
        if (icon != null && icon.getVisibility() != View.GONE && icon.getDrawable() != null) {
            start = resources.getDimensionPixelSize(R.dimen.mfvc_list_avatar_txt_left_padding);
            boolean hasAvatar =
                    (icon.getDrawable().getMinimumWidth() >= start - mLargePadding * 2)
                            & (icon.getMaxWidth() >= start - mLargePadding * 2);
            if (mIconWidth > 0) {
                start = mIconWidth + mLargePadding;
            } else {
                if (!hasAvatar) {
                    start = resources.getDimensionPixelSize(R.dimen.mfvc_list_ic_txt_left_padding);
                }
            }
        }

        return start;
    }
}
