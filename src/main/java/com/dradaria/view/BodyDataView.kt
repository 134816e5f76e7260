/*
 * A FrameLayout that shows a titled body value with a coloured tag and a collapsible
 * BodyLevelView, all set up from XML attributes. initAttributes runs in both constructors. It
 * reads the title, unit, colours, line count and the optional arrays for circle styles and top and
 * bottom labels, and only then inflates the layout. After inflation it computes progress, picks
 * the tag colour and label from that progress, and pushes every setting into the level view. The
 * property setters forward later changes only once the child views exist. Tapping the arrow or the
 * title row shows or hides the level view.
 */
package com.dradaria.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.talletia.sports.R
import com.talletia.sports.utils.Logs
import java.text.DecimalFormat

class BodyDataView : FrameLayout {
    private lateinit var titleView: TextView
    private lateinit var tagView: TagView
    private lateinit var tvUnit: TextView
    private lateinit var tvData: TextView
    private lateinit var ivArrow: ImageView
    private lateinit var llTitle: View
    private lateinit var bodyLevelView: BodyLevelView

    private var progress: Float = 0f
    private var currentData: Double = 0.0
    private var dataValue: Double = 0.0

    private val defaultColor = Color.BLUE
    private var secondaryColor = Color.GREEN
    /**
     * During initAttributes this setter runs before inflation, so the isInitialized check skips
     * the forward; the level view gets the value from the explicit calls made after inflation.
     */
    private var circleStyleArr = intArrayOf(1, 2, 1, 3)
        set(value) {
            field = value
            if (this::bodyLevelView.isInitialized) {
                bodyLevelView.setCircleStyleArr(field)
            }
        }
    /**
     * Filled from the configured colour array. Its size sets how many buckets indexForValue splits
     * progress into.
     */
    private val colorsArr = ArrayList<Int>()
    private var lineCount = 4
        set(value) {
            field = value
            if (this::bodyLevelView.isInitialized) {
                bodyLevelView.setLinCount(field)
            }
        }

    private var topTextArr = arrayOf<String>()
        set(value) {
            field = value
            if (this::bodyLevelView.isInitialized) {
                bodyLevelView.setTopTextArr(field)
            }
        }
    private var bottomTextArr = arrayOf<String>()
        set(value) {
            field = value
            if (this::bodyLevelView.isInitialized) {
                bodyLevelView.setBottomTextArr(field)
            }
        }

    private var title: String = ""

    private var unit: String = ""
        set(value) {
            field = value
            if (this::tvUnit.isInitialized) {
                tvUnit.text = field
            }
        }
    private var extra: String = ""
    /**
     * "#.#" keeps at most one decimal digit, so 72.44 is shown as 72.4 and 70.0 as 70.
     */
    val format = DecimalFormat("#.#")

    var max = 100f
    var min = 0f


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttributes(attrs, defStyleAttr)
    }

    // Boundaries of the value ranges; consecutive entries form one range
    private val rangePairs = ArrayList<Double>()

    /**
     * data 应该落在data 在那个区间内
     * 区间变化逻辑， data 变化
     */
    private fun indexForValue(value: Float): Int {
        // The value is divided by (max - min) and is not offset by min. With max 100, min 0 and 4
        // colours, a progress of 60 gives 60 / 100 * 4 = 2.4, so index 2. The result is clamped to
        // 0..size-1.
        return (value / (max - min) * colorsArr.size).toInt().let {
            if (it < 0) 0 else it
        }.let {
            if (it > colorsArr.size - 1) colorsArr.size - 1 else it
        }
    }

    private fun computeProgress(): Double {
        if (rangePairs.isEmpty() && currentData == 0.0) return 0.0
        // Each of the lineCount segments spans step. For example, max 100, min 0 and lineCount 4
        // give a step of 25.
        val step = (max - min) / lineCount
        // Below the first boundary, the widest range between boundaries is used as the width of a
        // virtual segment that ends at the first boundary. For boundaries [18.5, 24, 28] the
        // widest range is 5.5, so the segment starts at 13, and a value of 15.75 maps to (15.75 -
        // 13) / 5.5 * 25 = 12.5.
        val result = if (currentData < rangePairs.first()) {
            val pairs = rangePairs.zipWithNext()
            var maxDurPair: kotlin.Pair<Double, Double> = pairs[0]
            for (perPair in pairs) {
                if ((perPair.second - perPair.first) > (maxDurPair.second - maxDurPair.first)) {
                    maxDurPair = perPair
                }
            }
            val dur: Double = maxDurPair.second - maxDurPair.first
            var adurTemp = rangePairs[0] - dur
            var durTemp = dur
            // When the virtual segment would start below zero, it is shortened to start at 0. For
            // example, a first boundary of 3 with a width of 5 gives the segment [0, 3].
            if (adurTemp < 0) {
                durTemp += adurTemp
                adurTemp = 0.0
            }
            (currentData - adurTemp) / durTemp * (step)
        } else if (currentData >= rangePairs.last()) {
            // At or above the last boundary, progress is pinned at 100 whatever max is.
            100.0
        } else {
            val pairs = rangePairs.zipWithNext()
            var curPair: kotlin.Pair<Double, Double> = pairs[0]
            var index = 0
            // Each pair covers the interval (first, second], and the last matching pair wins. The
            // index is the pair index + 1 because segment 0 is the virtual one below the first
            // boundary. For [18.5, 24, 28], a value of 26 gives (26 - 24) / 4 * 25 + 25 * 2 =
            // 62.5. A value equal to the first boundary matches no pair and falls back to pairs[0]
            // with index 0, which gives 0.
            pairs.forEachIndexed { indexI, perPair ->
                if (currentData > perPair.first && currentData <= perPair.second) {
                    curPair = perPair
                    index = indexI + 1
                }
            }
            (currentData - curPair.first) / (curPair.second - curPair.first) * (step) + step * index
        }
        // Clamps values that lie below the start of the virtual segment to 0.
        return if (result < 0.0) 0.0 else result
    }


    private fun toggleLevelView() {
        with(bodyLevelView) {
            // INVISIBLE counts as collapsed. Collapsing uses GONE, so the level view also gives up
            // its layout space, and the arrow icon follows the new state.
            visibility = when (visibility) {
                View.GONE, View.INVISIBLE -> {
                    ivArrow.setImageResource(R.drawable.ic_arrow_expanded)
                    View.VISIBLE
                }
                View.VISIBLE -> {
                    ivArrow.setImageResource(R.drawable.ic_arrow_collapsed)
                    View.GONE
                }
                else -> {
                    ivArrow.setImageResource(R.drawable.ic_arrow_expanded)
                    View.VISIBLE
                }
            }
        }

    }

    private fun initAttributes(attributeSet: AttributeSet, defStyle: Int) {
        val typedArray =
            context.obtainStyledAttributes(attributeSet, R.styleable.BodyDataView, defStyle, 0)
        title = typedArray.getString(R.styleable.BodyDataView_android_title).orEmpty()
        unit = typedArray.getString(R.styleable.BodyDataView_unit).orEmpty()
        // Falls back to R.array.bodyDataColor when the colors attribute is absent. Entries that
        // cannot be read as colours become defaultColor.
        val colorResId = typedArray.getResourceId(
            R.styleable.BodyDataView_colors,
            R.array.bodyDataColor
        )
        resources.obtainTypedArray(colorResId).run {
            colorsArr.clear()
            for (i in 0 until length()) {
                getColor(i, defaultColor).let { intColor ->
                    colorsArr.add(intColor)
                }
            }
            recycle()
        }
        lineCount = typedArray.getInt(R.styleable.BodyDataView_lineCount, lineCount)
        val circleStyleArrId = typedArray.getResourceId(R.styleable.BodyDataView_circle_style, -1)
        // -1 means the attribute is absent, so the default style array stays in place. Entries
        // that cannot be read default to 1.
        if (circleStyleArrId != -1) {
            circleStyleArr =
                resources.obtainTypedArray(circleStyleArrId).run {
                    val arr = ArrayList<Int>()
                    for (i in 0 until length()) {
                        getInt(i, 1).let { arr.add(it) }
                    }
                    recycle()
                    arr.toIntArray()
                }
        }
        val topTextArrId = typedArray.getResourceId(R.styleable.BodyDataView_topTextArr, -1)
        if (topTextArrId != -1) {
            topTextArr = resources.obtainTypedArray(topTextArrId).run {
                val arr = ArrayList<String>()
                for (i in 0 until length()) {
                    // Null entries are stored as empty strings, so the array length always matches
                    // the resource.
                    getString(i).orEmpty().let { arr.add(it) }
                }
                recycle()
                arr.toTypedArray()
            }
        }
        val bottomTextResId = typedArray.getResourceId(R.styleable.BodyDataView_bottomTextArr, -1)
        if (bottomTextResId != -1) {
            bottomTextArr = resources.obtainTypedArray(bottomTextResId).run {
                val arr = ArrayList<String>()
                for (i in 0 until length()) {
                    getString(i).orEmpty().let { arr.add(it) }
                }
                recycle()
                arr.toTypedArray()
            }
        }
        // Recycled only after every attribute has been read, because a recycled TypedArray must
        // not be used again.
        typedArray.recycle()

        // attachToRoot is true, so the inflated views become children of this FrameLayout.
        val view = LayoutInflater.from(context).inflate(R.layout.bodydata_data_view, this, true)
        titleView = view.findViewById(R.id.tvTitle)
        tagView = view.findViewById(R.id.tagView)
        tvData = view.findViewById(R.id.tvData)
        ivArrow = view.findViewById(R.id.ivArrow)
        bodyLevelView = view.findViewById(R.id.bodyLevelView)
        tvUnit = view.findViewById(R.id.tvUnit)
        llTitle = view.findViewById(R.id.llTitle)

        titleView.text = title
        tvUnit.text = unit
        // At construction currentData is 0.0 and rangePairs is empty, so computeProgress takes its
        // early return and progress is 0.
        progress = computeProgress().toFloat()
        updateTag()
        // The non-null dataValue is formatted, so the initial value of 0.0 is shown as "0".
        updateData(dataValue, currentData)
        //levelview setting
        with(bodyLevelView) {
            setCircleStyleArr(circleStyleArr)
            setColorsArr(colorsArr)
            setLinCount(lineCount)
            setTopTextArr(topTextArr)
            setBottomTextArr(bottomTextArr)
            setProgress(progress)
            // The qualified this is needed because inside with, min and max would otherwise refer
            // to the level view's own properties.
            min = this@BodyDataView.min
            max = this@BodyDataView.max
        }
        ivArrow.setOnClickListener {
            toggleLevelView()
        }
        llTitle.setOnClickListener {
            toggleLevelView()
        }
    }

    private fun updateTag() {
        val index = indexForValue(progress)
        Logs.error("BodyDataView", "$title currData :$currentData index : $index")
        // The bottom labels are indexed by the same colour bucket. An index outside either array
        // falls back to defaultColor or to an empty label.
        tagView.setBgColor(colorsArr.getOrNull(index) ?: defaultColor)
        tagView.setText(bottomTextArr.getOrNull(index) ?: "")
    }

    private fun updateData(dataValue: Double?, currentData: Double) {
        // A null dataValue shows currentData without storing it. A non-null value is shown and
        // also saved to the field, which the parameter hides, hence this.dataValue.
        val dataText = if (dataValue == null) format.format(currentData)
        else format.format(dataValue).also { this.dataValue = dataValue }
        tvData.text = dataText
    }


}
