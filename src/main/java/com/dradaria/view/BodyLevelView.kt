/*
 * Draws a horizontal level scale in four bands from top to bottom: labels above the segment
 * boundaries, a row of lineCount rounded segments colored from a palette, a ring marker placed by
 * progress within minValue..maxValue, and labels centered under each segment. Both constructors
 * run initAttributes, which reads the XML attributes and builds the three paints. onDraw reuses
 * those paints and changes their color, size and style for each element. It lays the bands out in
 * order because the bar and marker positions depend on the measured top-label height. The setters
 * only assign fields and request no redraw or relayout.
 */
package com.dradaria.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.talletia.sports.R
import com.talletia.sports.utils.DimenUtils
import java.lang.Math as MathUtils
import kotlin.math.max

/**
 * 用于显示身体指标等级的视图
 *
 */
class BodyLevelView : View {



    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initAttributes(attrs, defStyleAttr)
    }

    private lateinit var circlePaint: Paint
    private lateinit var linePaint: Paint
    private lateinit var textPaint: TextPaint

    private var textColor: Int = 0x00000000


    private var minValue = 0f
    private val colors = mutableListOf<Int>()

    /**
     * One glyph code per palette color, looked up with the same index as the marker's ring color;
     * the codes are listed above setCircleStyleArr.
     */
    private var circleStyles = intArrayOf(1, 2, 1, 3)

    /**
     * Gap between segments, and also before the first and after the last segment, so lineCount
     * segments use lineCount + 1 gaps.
     */
    private var itemSpacing = DimenUtils.dp(1f)

    private var topGap = DimenUtils.dp(6f)
    private var bottomGap = DimenUtils.dp(6f)

    private var lineCount = 4
    private var lineStrokeWidth = DimenUtils.dp(1f)
    private var fillStrokeWidth = DimenUtils.dp(5f)
    /**
     * Only the starting size of textPaint; onDraw and onMeasure set it to topTextSize or
     * bottomTextSize before measuring any label.
     */
    private var textSize = DimenUtils.dp(10f)
    private var topTextArr = arrayOf<String>()
    private var bottomTextArr = arrayOf<String>()
    /**
     * The marker's diameter, not barHeight, sets the height of the middle band in both onDraw and
     * onMeasure.
     */
    private var circleRadius = DimenUtils.dp(6f)

    private var barHeight = DimenUtils.dp(5f)
    private var barCornerRadius = DimenUtils.dp(2.5f)

    // 默认100，注意，此时min必须为0
    private var progress = 100f
    private var maxValue = 100f


    private val defaultColor = Color.BLUE

    private var topTextSize: Float = DimenUtils.dp(10f)
    private var bottomTextSize: Float = DimenUtils.dp(10f)



    private fun initAttributes(attrs: AttributeSet, defStyle: Int) {
        // Load attributes
        val a = context.obtainStyledAttributes(
                attrs, R.styleable.BodyLevelView, defStyle, 0)

        // Without a colors attribute, the palette comes from R.array.body_level_colors. Each
        // entry is one bar segment's color.
        val chipArray = a.getResourceId(R.styleable.BodyLevelView_colors, R.array.body_level_colors)
        lineCount = a.getInt(R.styleable.BodyLevelView_lineCount, lineCount)
        // Reads every palette entry in order; entries that are not defined read as defaultColor.
        val colorTypedArray = resources.obtainTypedArray(chipArray)
        colors.clear()
        val length = colorTypedArray.length()
        for (i in 0 until  length) {
            val color = colorTypedArray.getColor(i, defaultColor)
            colors.add(color)
        }
        colorTypedArray.recycle()
        textColor = a.getColor(R.styleable.BodyLevelView_textColor, context.getColor(R.color.body_level_text_color))
        itemSpacing = a.getDimension(R.styleable.BodyLevelView_itemSpacing, itemSpacing)
        topGap = a.getDimension(R.styleable.BodyLevelView_topGap, topGap)
        bottomGap = a.getDimension(R.styleable.BodyLevelView_bottomGap, bottomGap)
        barCornerRadius = a.getDimension(R.styleable.BodyLevelView_barCornerRadius, barCornerRadius)

        topTextSize = a.getDimension(R.styleable.BodyLevelView_topTextSize, topTextSize)
        bottomTextSize = a.getDimension(R.styleable.BodyLevelView_bottomTextSize, bottomTextSize)
        // -1 marks an absent attribute; topTextArr then stays empty and no top labels are drawn.
        val rTopTextID = a.getResourceId(R.styleable.BodyLevelView_topTextArr, -1)
        if (rTopTextID != -1) {
            // 说明有设置
            val textArr = resources.obtainTypedArray(rTopTextID)
            val list = mutableListOf<String>()
            for (i in 0 until textArr.length()){
                // A null entry becomes an empty label, so later labels keep their index positions.
                val text = textArr.getString(i)?: ""
                list.add(text)
            }
            textArr.recycle()
            topTextArr = list.toTypedArray()
        }
        val rBottomTextID = a.getResourceId(R.styleable.BodyLevelView_bottomTextArr, -1)
        // Read the same way as the top labels; each bottom label is centered under the segment
        // with the same index.
        if (rBottomTextID != -1) {
            // 说明有设置
            val textArr = resources.obtainTypedArray(rBottomTextID)
            val list = mutableListOf<String>()
            for (i in 0 until textArr.length()){
                val text = textArr.getString(i)?: ""
                list.add(text)
            }
            textArr.recycle()
            bottomTextArr = list.toTypedArray()
        }

        // 顶部小圆点样式
        val rCircleStyleID = a.getResourceId(R.styleable.BodyLevelView_circleStyleArr, -1)
        if (rCircleStyleID != -1) {
            // 说明有设置
            val textArr = resources.obtainTypedArray(rCircleStyleID)
            val list = mutableListOf<Int>()
            for (i in 0 until textArr.length()){
                // Undefined entries default to style 1, the horizontal line.
                list.add(textArr.getInt(i, 1))
            }
            textArr.recycle()
            circleStyles = list.toIntArray()
        }



        a.recycle()

        // Set up a default Circle paint object
        circlePaint = Paint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
            // The palette must have at least one entry, because colors[0] is read here.
            color = colors[0]
            strokeWidth = lineStrokeWidth
            style = Paint.Style.STROKE
        }

        // Set up a default Line paint object
        linePaint = Paint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
            color = colors[0]
            strokeWidth = fillStrokeWidth
            style = Paint.Style.FILL
        }

        // Set up a default text paint object
        textPaint = TextPaint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
            textAlign = Paint.Align.LEFT
            textSize = this@BodyLevelView.textSize
            color = textColor
        }



    }



    override fun onDraw(canvas: Canvas) {
        val paddingLeft = paddingLeft
        val paddingRight = paddingRight
        val paddingTop = paddingTop
        // Segment width is per = (fw - (lineCount + 1) * itemSpacing) / lineCount; for example fw
        // 300, itemSpacing 3 and lineCount 4 give (300 - 15) / 4 = 71.25.
        val fw = width - paddingLeft - paddingRight

        // 每一段的宽度
        val per = (fw - (lineCount + 1) * itemSpacing) / lineCount

        textPaint.textSize = topTextSize
        var itemLeft = 0f
        var topTextHeight = 0
        // Label i is centered on the right edge of segment i, and the array's last entry is never
        // drawn. With per 71.25, itemSpacing 3 and paddingLeft 0, label 0 centers at 74.25 and
        // label 1 at 148.5.
        topTextArr.forEachIndexed { index, s ->
            if (index != topTextArr.lastIndex){// 最后一个不显示
                if (index == 0){// 第一个
                    itemLeft = paddingLeft + (per + itemSpacing)
                } else {
                    itemLeft += itemSpacing + per
                }

                val bounds = Rect()
                textPaint.getTextBounds(s, 0, s.length, bounds)
                // The baseline uses the tallest label height measured so far, and the final height
                // also pushes the bar down.
                topTextHeight = max(topTextHeight, bounds.height())
                val x = itemLeft - bounds.width() / 2
                val y = topTextHeight + paddingTop.toFloat()
                canvas.drawText(s, x, y, textPaint)
            }

        }

        // The bar is centered inside the marker's diameter. With circleRadius 6 and barHeight 5 it
        // starts 3.5 below the top of the marker band, and that band begins topGap below the top
        // labels.
        var barTop = paddingTop + (topTextHeight + topGap) + ((circleRadius * 2f - barHeight)/2f)


        // 画条形
        linePaint.color = colors[0]
        // 画布上的起始位置
        var barLeft = itemSpacing + paddingLeft
        // The first segment starts one itemSpacing in from paddingLeft, and each later one starts
        // itemSpacing + per to the right of the previous one.
        for (i in 0 until lineCount){
            // Segments beyond the end of the palette are drawn in blue.
            linePaint.color = colors?.getOrNull(i) ?: defaultColor
            if (i != 0){
                barLeft += itemSpacing + per
            }
            val top = barTop
            val bottom = barTop + barHeight
            val right = barLeft + per
            val rect = RectF(barLeft, top, right, bottom)
            canvas.drawRoundRect(rect,barCornerRadius, barCornerRadius, linePaint)
        }

        // 画小圆点
        val circleCenterV = barTop - (circleRadius * 2f - barHeight)/2f + circleRadius
        // circleCenterV undoes the bar offset, so the marker's center is paddingTop +
        // topTextHeight + topGap + circleRadius.
        val circleRadius = circleRadius
        // 画布最左边到头部小圆点的距离
        val circleCenterH = paddingLeft + fw * ((progress - minValue)/(maxValue - minValue)) - itemSpacing
        // The marker's x is paddingLeft plus the progress fraction of fw, minus itemSpacing;
        // progress 50 of 0..100 with fw 300 and itemSpacing 3 gives 147. The color index is that
        // fraction times the palette size, truncated and then clamped: 0.5 with 4 colors gives 2,
        // while 1.0 gives 4, which is clamped to 3.
        var colorIndex = (((progress - minValue)/(maxValue - minValue))*colors.size).toInt()
        if (colorIndex < 0){
            colorIndex = 0
        }
        if (colorIndex > colors.size - 1){
            colorIndex = colors.size - 1
        }

        // The white fill is drawn first so the bar does not show through the marker. The ring is
        // then stroked on top in the color of the progress band.
        circlePaint.color = Color.WHITE
        circlePaint.style = Paint.Style.FILL
        canvas.drawCircle(circleCenterH, circleCenterV, circleRadius, circlePaint)
        circlePaint.color = colors?.getOrNull(colorIndex) ?: defaultColor
        circlePaint.style = Paint.Style.STROKE
        canvas.drawCircle(circleCenterH, circleCenterV, circleRadius, circlePaint)

        val r = circleRadius/2f
        // r is half the ring radius. Codes other than 1, 2 and 3 leave only the ring.
        when (circleStyles[colorIndex]) {
            1 ->{
                // 线段
                canvas.drawLine(circleCenterH - r, circleCenterV + r/2f, circleCenterH + r, circleCenterV + r/2f, circlePaint)
            }
            // Android measures angles clockwise from 3 o'clock, so sweeping +180 from 0 traces the
            // lower half of a circle of radius r around the center.
            2 ->{
                // 下半圆弧
                val oval = RectF(circleCenterH - r, circleCenterV - r, circleCenterH + r, circleCenterV + r)
                canvas.drawArc(oval, 0f, 180f, false, circlePaint)
            }
            // This oval is shifted down by r, and sweeping -180 traces its upper half, so the arch
            // lies in the ring's lower half with its peak at the marker's center.
            3 ->{
                // 上半圆弧
                val oval = RectF(circleCenterH - r, circleCenterV, circleCenterH + r, circleCenterV + circleRadius)
                canvas.drawArc(oval, 0f, -180f, false, circlePaint)
            }
        }




        // 绘制底部文本
        textPaint.textSize = bottomTextSize
        // Bottom labels start bottomGap below the bottom of the marker, at paddingTop +
        // topTextHeight + topGap + 2 * circleRadius + bottomGap.
        val bottomTop = barTop - (circleRadius * 2f - barHeight)/2f + circleRadius * 2f + bottomGap
        // The first center is paddingLeft + itemSpacing + per / 2. With per 71.25 and itemSpacing
        // 3 that is 38.625, and each later label adds 74.25.
        var textCenter = paddingLeft + (per + 2 * itemSpacing) / 2f
        var h1 = 0
        bottomTextArr.forEachIndexed { index, s ->
            if (index != 0){
                textCenter += itemSpacing + per
            }
            val bounds = Rect()
            textPaint.getTextBounds(s, 0, s.length, bounds)
            // As with the top labels, each baseline uses the tallest label height seen so far.
            h1 = max(h1, bounds.height())
            val x = textCenter - bounds.width()/2
            val y = bottomTop + h1
            canvas.drawText(s, x, y, textPaint)
        }
    }

    /**
     *
     * **MatchParent和确指可以直接测量因此用super。Wrap需要单独处理。
     */

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super sets the default size first; when neither dimension is AT_MOST, nothing below
        // overrides it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        textPaint.textSize = topTextSize
        val bounds = Rect()
        // Only the first entry of each label array is measured; an empty array contributes a
        // height of 0.
        val s = topTextArr?.getOrNull(0) ?: ""
        textPaint.getTextBounds(s, 0, s.length, bounds)
        val topH = bounds.height()
        textPaint.textSize = bottomTextSize
        val s1 = bottomTextArr?.getOrNull(0) ?: ""
        textPaint.getTextBounds(s1, 0, s1.length, bounds)
        val bottomH = bounds.height()

        // Wrap height stacks the same bands as onDraw, plus 5 extra: paddings, top label, topGap,
        // marker diameter, bottomGap and bottom label. The sum is rounded to an Int.
        val a = paddingTop + topH + topGap + circleRadius * 2 + bottomGap + bottomH + paddingBottom + 5

        val y = MathUtils.round(a)




        // Width is never derived from content. Every branch keeps widthSize, and when only the
        // width is AT_MOST, both spec sizes are used as given.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            //宽高都是Wrap
            setMeasuredDimension(widthSize, y)
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //宽是Wrap，高是确指或者MatchParent
            setMeasuredDimension(widthSize, heightSize)
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //高是Wrap，宽是确指或者MatchParent
            setMeasuredDimension(widthSize, y)
        }
    }


    /**
     * maxValue - minValue is the divisor of the progress fraction in onDraw, so the two values
     * must differ.
     */
    fun setMax(m: Float){
        maxValue = m
    }

    fun setMin(m: Float){
        minValue = m
    }

    /**
     * Values outside minValue..maxValue place the marker beyond the bar, while the color index is
     * still clamped to the palette.
     */
    fun setProgress(p: Float){
        progress = p
    }

    fun setTopTextArr(arr: Array<String>){
        topTextArr = arr
    }

    fun setBottomTextArr(arr: Array<String>){
        bottomTextArr = arr
    }

    /**
     * Changes how many segments share the width; the palette and circle styles keep their own
     * sizes.
     */
    fun setLinCount(count: Int) {
        lineCount = count
    }

    /**
     * Replaces the palette. Segments past its end are drawn in blue, and the marker's color index
     * is scaled by the new size.
     */
    fun setColorsArr(list: List<Int>){
        colors.clear()
        colors.addAll(list)
    }

    /*
        1:横线
        2:下半圆弧
        3:上半圆弧
        其他:只画圆圈
    */
    fun setCircleStyleArr(arr: IntArray){
        // Read at the same index as the palette, so the glyph follows the band the progress falls
        // in.
        circleStyles = arr
    }
}
