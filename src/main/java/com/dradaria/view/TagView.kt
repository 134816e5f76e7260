/*
 * Draws a rounded background over the view's content area with a single line of text on top.
 * initAttributes reads colors, text, sizes, inner paddings and a paint style from XML, then builds
 * both paints. onDraw fills or strokes the background, then centers the text vertically and either
 * centers it horizontally or starts it at an offset. onMeasure sizes the view around the text
 * bounds, and each setter requests the redraw or relayout its change needs.
 */
package com.dradaria.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.talletia.sports.R
import com.talletia.sports.utils.DimenUtils
import kotlin.math.max

/**
 * 简单的background + 文字组合
 *
 */
class TagView : View {



    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initAttributes(attrs, defStyleAttr)
    }

    private lateinit var bgPaint: Paint
    private lateinit var textPaint: TextPaint

    private var bgColor = Color.GREEN
    private var textColor = Color.WHITE

    /**
     * Outline width for the background, used when paintStyle is STROKE or FILL_AND_STROKE.
     */
    private var strokeWidth = 1f

    private var textSize = DimenUtils.dp(10f)
    private var cornerRadius = DimenUtils.dp(3f)
    /**
     * initAttributes replaces this value; without a text attribute the text becomes an empty
     * string.
     */
    private var text = "优秀"
    // 这里是内部的padding，即文本到自身边界
    private var verticalPadding = DimenUtils.dp(0f)
    /**
     * Both inner paddings add to the wrap size in onMeasure, but in onDraw only horizontalPadding
     * moves the text.
     */
    private var horizontalPadding = DimenUtils.dp(0f)

    private var paintStyle = Paint.Style.FILL_AND_STROKE

    private fun initAttributes(attrs: AttributeSet, defStyle: Int) {
        // Load attributes
        val a = context.obtainStyledAttributes(
                attrs, R.styleable.TagView, defStyle, 0)

        textColor = a.getColor(R.styleable.TagView_textColor, textColor)
        bgColor = a.getColor(R.styleable.TagView_bgColor, bgColor)
        text = a.getString(R.styleable.TagView_text) ?: ""

        verticalPadding = a.getDimension(R.styleable.TagView_verticalPadding, verticalPadding)
        horizontalPadding = a.getDimension(R.styleable.TagView_horizontalPadding, horizontalPadding)

        textSize = a.getDimension(R.styleable.TagView_textSize, textSize)
        cornerRadius = a.getDimension(R.styleable.TagView_cornerRadius, cornerRadius)

        // Attribute codes: 0 is fill, 1 is stroke, and any other value or an absent attribute is
        // fill-and-stroke.
        val paintStyleAttr = a.getInt(R.styleable.TagView_paintStyle, 2)
        paintStyle = when (paintStyleAttr){
            0 -> Paint.Style.FILL
            1 -> Paint.Style.STROKE
            else -> Paint.Style.FILL_AND_STROKE
        }

        a.recycle()


        // Set up a default background paint object
        bgPaint = Paint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
            color = bgColor
            strokeWidth = this@TagView.strokeWidth
            style = paintStyle
        }

        // Set up a default text paint object
        textPaint = TextPaint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
            textAlign = Paint.Align.LEFT
            textSize = this@TagView.textSize
            color = textColor
        }



    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val paddingLeft = paddingLeft
        val paddingRight = paddingRight
        val paddingTop = paddingTop
        val paddingBottom = paddingBottom

        // 减去自身padding后，其内区域
        val contentW = width - paddingLeft - paddingRight
        val contentH = height - paddingTop - paddingBottom

        // The color is set again on every draw, so setBgColor takes effect without rebuilding the
        // paint.
        bgPaint.color = bgColor

        canvas.drawRoundRect(paddingLeft.toFloat(), paddingTop.toFloat(),
                (paddingLeft + contentW).toFloat(), (paddingTop + contentH).toFloat(),
                cornerRadius, cornerRadius, bgPaint)

        val bounds = Rect()
        textPaint.getTextBounds(text, 0, text.length, bounds)
        val w = bounds.width()

        // ascent lies above the baseline, so half of descent + ascent is negative. With ascent -10
        // and descent 3 it is -3.5, and subtracting it puts the baseline 3.5 below the content
        // center, which centers the glyphs.
        val awf = textPaint.fontMetrics
        // 相对于baseLine的居中偏差值
        val offset = (awf.descent + awf.ascent) / 2

        // 文本内容起始位置，默认从自身起始位置起
        var x = paddingLeft.toFloat()
        // Centering applies only when both paddingLeft and horizontalPadding are 0; for example,
        // contentW 60 and text width 24 give x = 18.
        if (paddingLeft == 0 && horizontalPadding == 0f){
            // horizontalPadding = 0表示居中，否则从该点开始
            x = (contentW - w) / 2f
        } else {
            x += horizontalPadding
        }

        // contentH / 2 is integer division, so 25 gives 12. Every branch yields this same value,
        // and paddingTop is added when drawing.
        var y = contentH/2
        if (paddingTop == 0 && verticalPadding == 0f){
            y = contentH/2
        } else {
            y = (contentH/2)
        }
        canvas.drawText(text, x, y + paddingTop - offset, textPaint)

    }

    /**
     *
     * **MatchParent和确指可以直接测量因此用super。Wrap需要单独处理。
     */

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // Text bounds are the tight glyph box, so the wrap size fits the drawn text rather than
        // the full font height.
        val bounds = Rect()
        textPaint.getTextBounds(text, 0, text.length, bounds)
        val w = bounds.width()
        val h = bounds.height()

        // Example: text 24 wide, zero paddings and horizontalPadding 8 give a wrap width of 40.
        val maxW = w + paddingLeft + paddingRight + horizontalPadding * 2f
        val maxH = h + paddingTop + paddingBottom + verticalPadding * 2f

        // AT_MOST dimensions take the content size even when it exceeds the limit. Other modes,
        // including UNSPECIFIED, take the larger of the spec size and the content size.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            //宽高都是Wrap
            setMeasuredDimension(maxW.toInt(), maxH.toInt())
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //宽是Wrap，高是确指或者MatchParent
            setMeasuredDimension(maxW.toInt(), max(heightSize, maxH.toInt()))
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //高是Wrap，宽是确指或者MatchParent
            setMeasuredDimension(max(widthSize, maxW.toInt()), maxH.toInt())
        } else {
            // 宽高都是确指或者MatchParent
            setMeasuredDimension(max(widthSize, maxW.toInt()), max(heightSize, maxH.toInt()))
        }
    }
    fun setBgColor(color: Int) {
        this.bgColor = color
        // postInvalidate can be called off the UI thread; the measured size does not depend on the
        // color, so no relayout is needed.
        postInvalidate()
    }

    fun setText(string: String){
        text = string
        // The text determines the wrap size, so layout is requested as well as a redraw.
        requestLayout()
        invalidate()
    }
}
