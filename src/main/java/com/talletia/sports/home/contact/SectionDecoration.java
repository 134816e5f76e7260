/*
 * Adds a fixed-height gap above every row whose section text differs from the row before it, and
 * paints a light gray band holding that text into the gap. getItemOffsets reserves the space and
 * onDraw fills it. Both decide through startsSection, so the band lines up with the gap only while
 * the provider gives the same answers at layout and at draw time. The header height is 28dp,
 * converted to pixels once at construction, and the text size is half of that height.
 */
package com.talletia.sports.home.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a letter header above the first row of each section of the contact list; the provider
 * tells each row's section.
 */
public class SectionDecoration extends RecyclerView.ItemDecoration {

    /**
     * May return null for a position; two neighbouring nulls count as one section, and a null
     * section gets a band with no text.
     */
    public interface SectionTextProvider {
        String getSectionText(int position);
    }

    private final SectionTextProvider provider;
    private final int headerHeight;
    private final Paint background = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SectionDecoration(Context context, SectionTextProvider provider) {
        this.provider = provider;
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28,
                context.getResources().getDisplayMetrics());
        background.setColor(Color.rgb(0xEE, 0xEE, 0xEE));
        text.setColor(Color.DKGRAY);
        text.setTextSize(headerHeight / 2f);
    }

    /**
     * Position 0 always starts a section; any later row starts one when TextUtils.equals finds its
     * text differs from the previous row's, so each call asks the provider twice.
     */
    private boolean startsSection(int position) {
        if (position == 0) {
            return true;
        }
        return !TextUtils.equals(provider.getSectionText(position - 1), provider.getSectionText(position));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && startsSection(position)) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !startsSection(position)) {
                continue;
            }
            String section = provider.getSectionText(position);
            float bottom = child.getTop();
            // The band runs from the child's top up by headerHeight, which is exactly the offset
            // getItemOffsets reserved, and spans the parent's width inside its horizontal padding.
            c.drawRect(parent.getPaddingLeft(), bottom - headerHeight, parent.getWidth() - parent.getPaddingRight(), bottom, background);
            if (section != null) {
                // The baseline sits a third of the header above the row and the text is indented
                // half a header; with a 28dp header that is about 9.3dp up and 14dp in, for 14dp
                // text.
                c.drawText(section, parent.getPaddingLeft() + headerHeight / 2f, bottom - headerHeight / 3f, text);
            }
        }
    }
}
