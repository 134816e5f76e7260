/*
 * Gives each bound category row the card_background drawable. It is set after the base class binds
 * the view, so it replaces whatever background that binding left on the row.
 */
package com.talletia.sports.widget

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder
import com.talletia.sports.R

/**
 * 带卡片背景的首选项分类。
 */
class CardPreferenceCategory: PreferenceCategory {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val view = holder.itemView
        view.setBackgroundResource(R.drawable.card_background)
    }

}
