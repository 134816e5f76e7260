/*
 * Adds a fixed bottom gap to each item of a RecyclerView, with the dp value converted to pixels
 * once.
 */
package com.talletia.sports.home.worldclock;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A gap of the given dp below every row of a list. */
public class ListItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public ListItemDecoration(Context context, int spaceDp) {
        // applyDimension scales by the display density and the cast drops the fraction: 5 dp at
        // density 2.75 gives 13.75, so 13 px.
        space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceDp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.bottom = space;
    }
}
