/*
 * Lays out a row of text segments: each segment is first capped at a multiple of the average
 * width, then any width left over is shared out so the row spans the space it was given. addItem
 * inflates a SegmentItem child at a given index, and setSelectedItemPosition marks one child
 * selected and stores its index. SegmentItem is an inner class that reads the outer
 * mSegmentWidthMax during its own measure pass, so the outer onMeasure must set that field before
 * it measures any child. Every item forces its height to the segment_selector_height dimension.
 */
package com.talletia.sports.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talletia.sports.R;

public class SegmentSelector extends LinearLayout {
    private final static boolean DBG = false;
    private final static String TAG = "SegmentSelector";
    /**
     * Per-segment width cap shared with SegmentItem. It stays 0 until onMeasure runs with at least
     * one child and a positive width, and it keeps its old value when a pass takes the early
     * return.
     */
    int mSegmentWidthMax = 0;
    /**
     * -1 means nothing selected; only setSelectedItemPosition changes it.
     */
    int mSelectedPosition = -1;

    public SegmentSelector(Context context) {
        this(context, null);
    }

    public SegmentSelector(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentSelector(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


    }

    /**
     * The position becomes the view id, the tag and the insertion index, so it must not exceed the
     * current child count. An item inserted in the middle shifts later children without updating
     * their ids or tags.
     */
    public void addItem(int position, String name, OnClickListener onClickListener) {
        SegmentSelector.SegmentItem segmentItem = new SegmentSelector.SegmentItem(getContext());
        segmentItem.setId(position);
        segmentItem.setTag(position);
        segmentItem.setText(name);
        segmentItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        Typeface typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        segmentItem.setTypeface(typeface);
        segmentItem.setOnClickListener(onClickListener);
        segmentItem.setSingleLine();
        // A TextView marquee scrolls only while the view is selected or focused. setSelected on
        // the item is passed down to its TextView, so only the selected segment scrolls a long
        // title.
        segmentItem.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        segmentItem.setFocusable(true);
        segmentItem.setBackground(null);

        addView(segmentItem, position);

    }

    /**
     * The position must be an existing child index; otherwise getChildAt returns null and the call
     * fails before any state changes.
     */
    public void setSelectedItemPosition(int position) {
        View view = getChildAt(position);
        view.setSelected(true);

        for (int i = 0; i < getChildCount(); i++) {

            if (position != i) {
                getChildAt(i).setSelected(false);
            }

            // Requesting layout on each child starts a new measure pass for the row after the
            // selection changes.
            getChildAt(i).requestLayout();
        }
        mSelectedPosition = position;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int count = this.getChildCount();

        // Factor applied to the average width to cap each segment, chosen by segment count
        float option = 1.26F;
        // Counts 1 and 7 or more keep 1.26. Counts 2 to 6 take a larger factor, so the cap is
        // above the plain average.
        switch (count) {
            case 2:
                option = 1.66F;
                break;
            case 3:
                option = 1.35F;
                break;
            case 4:
                option = 1.67F;
                break;
            case 5:
            case 6:
                option = 1.61F;
                break;
            default:
                break;
        }
        if (DBG) {
            Log.d(TAG, "totalWidth: " + totalWidth);
        }
        // With no children or no width there is nothing to share, so LinearLayout measures as
        // usual.
        if (count < 1 || totalWidth <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Example: totalWidth 1000 and 3 children give 1000 * 1.35 / 3 = 450. A single child gets
        // 1260, which is wider than the row itself.
        mSegmentWidthMax = (int) (totalWidth * option / count);

        // The cap is already set, so the items clamp themselves here. This call also sets the
        // measured height that is read at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int childrenWidthTotal = 0;
        int max = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // With AT_MOST, each item reports its natural text width, up to the cap.
            child.measure(MeasureSpec.makeMeasureSpec(mSegmentWidthMax, MeasureSpec.AT_MOST), heightMeasureSpec);

            childrenWidthTotal += child.getMeasuredWidth();
            if (DBG) {
                Log.d(TAG, "mSegmentWidthMax: " + mSegmentWidthMax
                        + "getMeasuredWidth: " + child.getMeasuredWidth()
                        + ", isSelected: " + child.isSelected());
            }

            if (child.getMeasuredWidth() > max) {
                max = child.getMeasuredWidth();
            }
        }

        // Example: widths 200, 300 and 450 sum to 950, which leaves 50. If left is zero or
        // negative, the widths stay as measured and their sum can be more than totalWidth.
        int left = totalWidth - childrenWidthTotal;
        if (left > 0) {
            //按剩余宽度均摊计算LinearLayout&segment宽
            int averageTotal = totalWidth / count;
            // If every segment fits within the plain average (for instance 200, 250 and 300 with
            // an average of 333), all of them become exactly 333 wide and look equal.
            if (averageTotal >= max) {
                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    child.measure(MeasureSpec.makeMeasureSpec(averageTotal, MeasureSpec.EXACTLY), heightMeasureSpec);

                }
            } else {
                // Otherwise each segment keeps its own width plus an equal share: 50 / 3 = 16
                // gives 216, 316 and 466. The remainder from integer division is not given to any
                // segment.
                int avg = left / count;
                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth() + avg, MeasureSpec.EXACTLY), heightMeasureSpec);

                }
            }
        }

        int width = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            width += child.getMeasuredWidth();
        }
        if (DBG) {
            Log.d(TAG, "onMeasure loop over: width = " + width);
        }

        // The width is the sum of the final child widths, which can be a few pixels short of
        // totalWidth because of rounding. The height comes from the earlier super.onMeasure.
        setMeasuredDimension(width, getMeasuredHeight());
    }


     /**
      * Not static, because its measure pass reads the enclosing selector's mSegmentWidthMax.
      */
     class SegmentItem extends FrameLayout {
        @Nullable
        TextView mTextView = null;

        public SegmentItem(@NonNull Context context) {
            this(context, null);
        }

        public SegmentItem(@NonNull Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public SegmentItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated into this FrameLayout. If the layout has no R.id.text view, mTextView stays
            // null and every setter below does nothing.
            inflater.inflate(R.layout.segment_item, this, true);
            mTextView = findViewById(R.id.text);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int widthOriginMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthOriginSize = MeasureSpec.getSize(widthMeasureSpec);
            // Whatever height the parent offers, each item is exactly the dimension's height.
            int heightModified = MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.segment_selector_height), MeasureSpec.EXACTLY);
            if (DBG) {
                Log.d(TAG, "widthOriginMode = " + widthOriginMode + " widthOriginSize = " + widthOriginSize
                        + ", parent: mSegmentWidthMax = " + getWidth() + ", " + mSegmentWidthMax);
            }

            switch (widthOriginMode) {
                // This is the second pass from the row, after leftover width has been shared, so
                // the given width is used unchanged.
                case MeasureSpec.EXACTLY:

                    // Parent has told us how big to be. So be it.
                    if (DBG) {
                        Log.d(TAG, "EXACTLY computedWidth = " + widthOriginSize);
                    }

                    super.onMeasure(widthMeasureSpec, heightModified);
                    break;
                case MeasureSpec.AT_MOST:
                    // Parent has imposed a maximum size on us
                    if (DBG) {
                        Log.d(TAG, "AT_MOST mwidth = " + widthOriginSize + "mSegmentWidthMax = " + mSegmentWidthMax);
                    }
                    // Example: a parent offering 1000 with a cap of 450 becomes AT_MOST 450. A
                    // smaller offer is kept as it is.
                    if (widthOriginSize > mSegmentWidthMax) {
                        widthMeasureSpec = MeasureSpec.makeMeasureSpec(mSegmentWidthMax, MeasureSpec.AT_MOST);
                    }
                    super.onMeasure(widthMeasureSpec, heightModified);

                    if (DBG) {

                        Log.d(TAG, "onMeasure: getMeasuredWidth = " + getMeasuredWidth()
                                + ", getMeasuredState = " + getMeasuredState()
                                + ", getMeasuredHeight = " + getMeasuredHeight()
                                + ", getWidth = " + getWidth()
                                + ", getHeight = " + getHeight()
                                + ", getMinimumWidth = " + getMinimumWidth()
                                + ", getMinimumHeight = " + getMinimumHeight());
                    }
                    break;
                case MeasureSpec.UNSPECIFIED:

                    // Parent asked to see how big we want to be
                    if (DBG) {
                        Log.d(TAG, "UNSPECIFIED computedWidth = " + mSegmentWidthMax);
                    }
                    // An unbounded request is turned into the cap. If the row has not yet set the
                    // cap, it is 0 here.
                    super.onMeasure(MeasureSpec.makeMeasureSpec(mSegmentWidthMax, MeasureSpec.AT_MOST), heightModified);
                    break;
                default:
                    if (DBG) {
                        Log.d(TAG, "default");
                    }
                    super.onMeasure(widthMeasureSpec, heightModified);
            }

        }


        /**
         * Each setter forwards to the inflated TextView only when it was found.
         */
        public void setText(String text) {
            if (mTextView != null) {
                mTextView.setText(text);
            }
        }

        public void setTextSize(int unit, float size) {
            if (mTextView != null) {
                mTextView.setTextSize(unit, size);
            }
        }

        public void setSingleLine() {
            if (mTextView != null) {
                mTextView.setSingleLine();
            }
        }

        public void setEllipsize(TextUtils.TruncateAt truncateAt) {
            if (mTextView != null) {
                mTextView.setEllipsize(truncateAt);
            }
        }

        public void setTypeface(Typeface typeface) {
            if (mTextView != null) {
                mTextView.setTypeface(typeface);
            }
        }
    }

}
