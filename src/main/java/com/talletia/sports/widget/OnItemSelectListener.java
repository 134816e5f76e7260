package com.talletia.sports.widget;

import android.view.View;

/**
 * Change of the selected item of a list: the item's view, its position and its new state.
 */
public interface OnItemSelectListener {
    void onItemSelected(View view, int position, boolean selected);
}
