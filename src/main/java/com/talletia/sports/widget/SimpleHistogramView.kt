/*
 * Draws a horizontal bar of coloured blocks laid left to right, each as wide as its percent of the
 * view width, and fills the background colour when there are no blocks. setData replaces the
 * blocks and recomputes their rects, onLayout recomputes them for the current size, and onDraw
 * paints them. Each of these touches blockList only while holding a lock on it.
 */
package com.talletia.sports.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.talletia.sports.R
import com.talletia.sports.utils.Logs

class SimpleHistogramView(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
    View(context, attrs, defStyleAttr, defStyleRes) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    /**
     * Replaced in initView by the histogram_background colour resource.
     */
    var DEFAULT_BG_COLOR: Int = Color.parseColor("#FFFAFAFA")
    val DEFAULT_WIDTH: Int = 1080
    val DEFAULT_HEIGHT: Int = 48
    val blockList: ArrayList<Block> = ArrayList()
    val mPaint = Paint()

    init {
        initView(context)
    }

    fun initView(context: Context) {
        Logs.debug(TAG, "SimpleHistogramView init.$this")
        mPaint.isAntiAlias = true
        DEFAULT_BG_COLOR = context.getColor(R.color.histogram_background)
    }

    fun layoutBlocks() {

        // Uses the current width, and this runs from setData and from onLayout, so blocks are
        // recomputed whenever the view is laid out.
        val totalWidth = width
        var left = 0
        for (block in blockList) {
            // Integer division truncates, so 33 percent of 1080 px gives 356 px, and three such
            // blocks end 12 px short of the right edge. Percents are not checked, so a sum over
            // 100 runs past the edge.
            val blockWidth = block.percent * totalWidth / 100
            block.rect.left = left
            block.rect.top = 0
            block.rect.right = left + blockWidth
            block.rect.bottom = height
            left = block.rect.right
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        synchronized(blockList) {
            Logs.debug(TAG, "onDraw $blockList")

            // Only an empty list paints the background. When there are blocks, any width they
            // leave uncovered is not drawn by this view.
            if (blockList.size == 0) {
                canvas.drawColor(DEFAULT_BG_COLOR)
            }
            for (block in blockList) {
                mPaint.color = block.color
                canvas.drawRect(block.rect, mPaint)
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        Logs.debug(TAG, "onLayout left=$left top=$top right=$right bottom=$bottom")
        synchronized(blockList) {
            layoutBlocks()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // If both sides are AT_MOST, the view is 1080 x 48 px. If only one side is AT_MOST, that
        // side takes its default and the other takes its spec size. If neither is, the size from
        // super.onMeasure stays.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT)
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(DEFAULT_WIDTH, heightSize)
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, DEFAULT_HEIGHT)
        }

    }

    fun setData(blocks: List<Block>) {
        Logs.debug(TAG, "setData $blocks")
        synchronized(blockList) {
            // The list is copied but the Block objects are not, so layoutBlocks writes into the
            // rects of the caller's instances.
            blockList.clear()
            blockList.addAll(blocks)
            layoutBlocks()
        }
        // postInvalidate lets setData be called from a thread other than the UI thread.
        postInvalidate()
    }

    companion object {
        private const val TAG = "SimpleHistogramView"
    }

    class Block(percent: Int, color: Int) {
        var percent: Int = percent
            private set
        var color: Int = color
            private set
        val rect: Rect = Rect()

        override fun toString(): String = "Block(percent=$percent, color=$color, rect=$rect)"
    }
}
