package com.talletia.sports.widget;

import android.view.View;

/**
 * Click on an item of a list, with its position.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
