package com.talletia.sports.widget;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * RecycleView点击监听器
 */
public interface OnRecycleViewItemClickListener {

    /**
     * 按键
     *
     * @param itemView view
     * @param position position
     */
    void onItemClick(@NonNull View itemView, int position);

}
