/*
 * Vertical index bar that draws 29 labels top to bottom in equal slots and turns a finger's height
 * into one of them. dispatchTouchEvent and onDraw share the slot height (view height less 60
 * pixels, divided by the label count) and the field selectedIndex. When a listener is set, touch
 * handling notifies it of a newly entered slot, stores that index and shows the label in an
 * optional overlay TextView, and onDraw paints that slot bold in the selected color. On release
 * the index goes back to -1 and the overlay is hidden.
 */
package com.talletia.sports.home.sos.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talletia.sports.R;

public class SideLetterBar extends View
{

    /**
     * The order here is both the top-to-bottom draw order and the index that touches map to. The
     * array has 29 entries, so a 580-pixel drawing area gives 20-pixel slots.
     */
    private static final String[] INDEX_LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "0", "#"};

    private TextView overlay;

    private OnLetterChangedListener listener;

    /**
     * -1 means no label is highlighted; onDraw compares each loop index against this, and no index
     * matches -1.
     */
    private int selectedIndex = -1;

    private Paint paint = new Paint();

    public SideLetterBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public SideLetterBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        // Read before the local of the same name below shadows the field, so the later comparison
        // is between the last highlighted slot and the one under the finger.
        final int oldSelectedIndex = selectedIndex;
        final OnLetterChangedListener listener = this.listener;
        // Maps the touch height onto the same slots that onDraw uses. With a slot height of 20,
        // y = 100 gives (int)(100 / 20) = 5, which is "E". Touches above or below the drawn slots give
        // an index outside 0..28, and the check below filters those out.
        final int singleHeight = (getHeight() - 60) / INDEX_LETTERS.length;
        final int selectedIndex = (int) (y / singleHeight);// 点击y坐标除以每个字母的区域高度就等于点击INDEX_LETTERS中的个数.
        switch (action)
        {
            // Releasing restores the normal background and clears the highlight; every other
            // action, including down and move, goes to the default branch.
            case MotionEvent.ACTION_UP:
                setBackgroundResource(R.drawable.side_letter_bar_normal);
                this.selectedIndex = -1;
                invalidate();
                if (overlay != null)
                {
                    overlay.setVisibility(GONE);
                }
                break;

            default:
                setBackgroundResource(R.drawable.side_letter_bar_pressed);
                // The listener fires only when the finger enters a different slot, so moving
                // inside one slot sends no repeated callbacks.
                if (oldSelectedIndex != selectedIndex)
                {
                    if (listener != null
                            && selectedIndex >= 0 && selectedIndex < INDEX_LETTERS.length)
                    {
                        listener.onLetterChanged(INDEX_LETTERS[selectedIndex]);
                        this.selectedIndex = selectedIndex;
                        invalidate();
                        if (overlay != null)
                        {
                            overlay.setVisibility(VISIBLE);
                            overlay.setText(INDEX_LETTERS[selectedIndex]);
                        }
                    }
                }
                break;
        }
        // Returning true claims the whole gesture, so the parent keeps sending this view the rest
        // of the touch sequence, including the release.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // 获取绘制区域的高度
        int height = getHeight() - 60;
        // 获取绘制区域的宽度
        int width = getWidth();

        // 计算每个字母的区域高度
        int singleHeight = height / INDEX_LETTERS.length;

        for (int i = 0; i < INDEX_LETTERS.length; i++)
        {
            // These paint settings are reapplied on every pass because paint.reset() at the end of
            // the loop wipes them, including the bold text and selected color of the highlighted
            // slot.
            paint.setTextSize(getResources().getDimension(R.dimen.side_letter_text_size));
            paint.setColor(getResources().getColor(R.color.side_letter_text));
            paint.setAntiAlias(true);
            if (i == selectedIndex)
            {
                paint.setColor(getResources().getColor(R.color.side_letter_selected));
                paint.setFakeBoldText(true);
            }
            // 计算绘制当前字母的 x 坐标
            float xPosition = width / 2 - paint.measureText(INDEX_LETTERS[i]) / 2;
            // 计算绘制当前字母的 y 坐标
            float yPosition = singleHeight * i + singleHeight;
            canvas.drawText(INDEX_LETTERS[i], xPosition, yPosition, paint);

            paint.reset();
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
    public void setOnLetterChangedListener(OnLetterChangedListener listener)
    {
        this.listener = listener;
    }

    public void setOverlay(TextView overlay)
    {
        this.overlay = overlay;
    }

    public interface OnLetterChangedListener
    {

        void onLetterChanged(String letter);

    }
}
