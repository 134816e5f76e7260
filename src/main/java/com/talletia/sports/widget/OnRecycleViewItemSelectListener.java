/*
 * Callback for an item view at an index being selected or deselected.
 */
package com.talletia.sports.widget;

import android.view.View;

import androidx.annotation.NonNull;

public interface OnRecycleViewItemSelectListener {
    void onItemSelected(@NonNull View itemView, int index, boolean select);
}
