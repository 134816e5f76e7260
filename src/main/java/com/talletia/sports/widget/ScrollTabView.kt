/*
 * A horizontally scrolling strip of category tabs, with one tab selected at a time. initContent
 * puts a single 50dp-tall LinearLayout row inside the scroll view, setCategories fills that row
 * with one inflated tab per category, and taps reach selectTab through onClick. setTabSelected
 * keeps mSelectedTabView in step with each view's selected flag, and it tells
 * onTabSelectedListener about each newly selected category.
 */
package com.talletia.sports.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.talletia.sports.R
import com.talletia.sports.home.dialplate.entity.DialPlateCategory
import com.talletia.sports.utils.Logs
import com.talletia.sports.utils.ToastUtils

class ScrollTabView : HorizontalScrollView, View.OnClickListener {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        Logs.info(TAG,"constructor2")
        initContent()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        Logs.info(TAG,"constructor3")
        initContent()
    }
    /**
     * Set this before calling setCategories to hear the initial selection, because that selection
     * is reported during the call.
     */
    var onTabSelectedListener: OnTabSelectedListener? = null
    var mSelectedTabView: View? = null
    var mContentView: LinearLayout? = null
    fun bindTab(category : DialPlateCategory, item :View, selected : Boolean) {
        val nameView = item.findViewById<View>(R.id.tab_name) as TextView
        nameView.text = category.name
        // The tag carries the category that setTabSelected casts back and hands to the listener.
        item.tag = category
        item.setOnClickListener(this)
        setTabSelected(item, selected)
    }

    fun setTabSelected(item: View, selected: Boolean) {
        item.isSelected = selected
        if (selected) {
            mSelectedTabView = item
            onTabSelectedListener?.onTabSelected(item.tag as DialPlateCategory)
        }else{
            if (mSelectedTabView == item) {
                mSelectedTabView = null
            }
        }
    }

    fun selectTab(tab : View) {
        // Tapping the current tab does nothing, so the listener is not told twice. Otherwise the
        // old tab is cleared first, so only one tab stays selected.
        if (mSelectedTabView == tab) {
            return
        }
        mSelectedTabView?.also {
            setTabSelected(it,false)
        }
        setTabSelected(tab, true)
    }

    fun createTabView(): View {
        return LayoutInflater.from(context)
            .inflate(R.layout.item_scroll_tab, null)
    }

    fun initContent() {
        mContentView = LinearLayout(context)
        val contentParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            ToastUtils.dp2px(50.0f)
        )
        addView(mContentView, contentParams)
        this.isHorizontalScrollBarEnabled = false
    }

    fun setCategories(categories: List<DialPlateCategory>?) {

        mSelectedTabView = null
        mContentView!!.removeAllViews()
        // The listener first gets null. It then gets the first category if the list is non-empty,
        // and nothing more for an empty or null list.
        onTabSelectedListener?.onTabSelected(null)
        var firstBound = false
        categories?.also { categories ->
            for (category in categories) {
                val tabView = createTabView()
                // Only the first tab is bound as selected.
                bindTab(category, tabView, !firstBound)
                firstBound = true
                mContentView!!.addView(tabView)
            }
        }
    }

    override fun onClick(v: View?) {
        v?.also {
            selectTab(it)
        }
    }

    interface OnTabSelectedListener {
        fun onTabSelected(category: DialPlateCategory?)
    }


    companion object {
        private const val TAG = "ScrollTabView"
    }
}
