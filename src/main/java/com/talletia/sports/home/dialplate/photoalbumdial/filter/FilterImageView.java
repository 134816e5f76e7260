/*
 * Draws an ImageView's picture cut to a circle or to a rectangle with per-corner radii, optionally
 * shrunk inside borders, tinted by a mask colour and outlined by stroked borders. Attributes from
 * the NiceImageView styleable, or the public setters, fill the shape fields. calculateRadii turns
 * the corner values into the radii arrays, and onSizeChanged, through initBorderRectF and
 * initSrcRectF, turns the view size into the drawing rectangles. onDraw then paints the source
 * into an offscreen layer, cuts it to the shape with a Porter-Duff mode, adds the mask, and lets
 * drawBorders stroke the outline. One Paint and one Path are shared by every drawing step, so each
 * step resets or restyles them before use.
 */
package com.talletia.sports.home.dialplate.photoalbumdial.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talletia.sports.R;

@SuppressLint("AppCompatCustomView")
public class FilterImageView extends ImageView {

    /**
     * When true the picture fills the whole view and the borders are drawn over it; when false
     * onDraw scales the picture down so it sits inside the borders.
     */
    private boolean mIsCoverSrc;
    private boolean mIsCircle;
    /**
     * Border widths are kept in pixels: XML values come from getDimensionPixelSize and setter
     * values go through Utils.dp2px.
     */
    private int mBorderWidth;
    private int mBorderColor = 0xFFFFFFFF;
    /**
     * Only the circle shape draws this inner ring; clearInnerBorderWidth zeroes it whenever the
     * shape is not a circle.
     */
    private int mInnerBorderWidth;
    private int mInnerBorderColor = 0xFFFFFFFF;
    /**
     * A positive uniform radius overrides the four per-corner radii in calculateRadii; the
     * per-corner setters reset it to zero so that their own values take effect.
     */
    private int mCornerRadius;
    private int mCornerTopLeftRadius;
    private int mCornerTopRightRadius;
    private int mCornerBottomLeftRadius;
    private int mCornerBottomRightRadius;
    /**
     * Zero means no mask is drawn; any other ARGB value is filled over the cut picture.
     */
    private int mMaskColor;

    /**
     * Holds eight values, an x,y pair per corner, in the order Path.addRoundRect expects:
     * top-left, top-right, bottom-right, bottom-left.
     */
    private float[] mBorderRadii;
    /**
     * Same layout as mBorderRadii, but each value is reduced by half the border width so that the
     * picture's corners follow the inner edge of the stroke.
     */
    private float[] mSrcRadii;

    private RectF mBorderRectF;
    /**
     * This can be the same object as mBorderRectF when the picture covers the border; initSrcRectF
     * breaks that sharing before it writes to the rectangle.
     */
    private RectF mSrcRectF;

    private Paint mPaint;
    private Path mPath;

    /**
     * Chosen once per API level: DST_IN keeps the layer only where the drawn shape lies, while
     * DST_OUT removes the layer wherever the drawn shape lies.
     */
    private Xfermode mXfermode;
    private Path mSrcPath;
    private Context mContext;

    private int mWidth;
    private int mHeight;
    /**
     * Circle radius, half the shorter side, set by initSrcRectF.
     */
    private float mRadius;

    public FilterImageView(Context context) {
        this(context, null);
    }

    public FilterImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FilterImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        this.mContext = context;
        // Each attribute present in XML overwrites its field, and absent ones keep the field
        // initializer, because each getter's fallback is the field's current value.
        TypedArray ta = context.obtainStyledAttributes(
                attributeSet, R.styleable.NiceImageView, 0, 0);
        for (int i = 0; i < ta.getIndexCount(); i++) {
            int index = ta.getIndex(i);
            if (index == R.styleable.NiceImageView_is_cover_src) {
                mIsCoverSrc = ta.getBoolean(index, mIsCoverSrc);
            } else if (index == R.styleable.NiceImageView_is_circle) {
                mIsCircle = ta.getBoolean(index, mIsCircle);
            } else if (index == R.styleable.NiceImageView_border_width) {
                mBorderWidth = ta.getDimensionPixelSize(index, mBorderWidth);
            } else if (index == R.styleable.NiceImageView_border_color) {
                mBorderColor = ta.getColor(index, mBorderColor);
            } else if (index == R.styleable.NiceImageView_inner_border_width) {
                mInnerBorderWidth = ta.getDimensionPixelSize(index, mInnerBorderWidth);
            } else if (index == R.styleable.NiceImageView_inner_border_color) {
                mInnerBorderColor = ta.getColor(index, mInnerBorderColor);
            } else if (index == R.styleable.NiceImageView_corner_radius) {
                mCornerRadius = ta.getDimensionPixelSize(index, mCornerRadius);
            } else if (index == R.styleable.NiceImageView_corner_top_left_radius) {
                mCornerTopLeftRadius = ta.getDimensionPixelSize(index, mCornerTopLeftRadius);
            } else if (index == R.styleable.NiceImageView_corner_top_right_radius) {
                mCornerTopRightRadius = ta.getDimensionPixelSize(index, mCornerTopRightRadius);
            } else if (index == R.styleable.NiceImageView_corner_bottom_left_radius) {
                mCornerBottomLeftRadius = ta.getDimensionPixelSize(index, mCornerBottomLeftRadius);
            } else if (index == R.styleable.NiceImageView_corner_bottom_right_radius) {
                mCornerBottomRightRadius = ta.getDimensionPixelSize(index, mCornerBottomRightRadius);
            } else if (index == R.styleable.NiceImageView_mask_color) {
                mMaskColor = ta.getColor(index, mMaskColor);
            }
        }
        // The TypedArray is recycled here, so no attribute may be read from it after this point.
        ta.recycle();

        mBorderRadii = new float[8];
        mSrcRadii = new float[8];
        mBorderRectF = new RectF();
        mSrcRectF = new RectF();
        mPaint = new Paint();
        mPath = new Path();


        // Up to Android 8.1 the shape itself is drawn with DST_IN; later releases draw the
        // rectangle minus the shape with DST_OUT, so only they need the extra mSrcPath.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1){
            mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        } else {
            mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            mSrcPath = new Path();
        }

        // The radii are ready before the first draw, but the rectangles wait for onSizeChanged
        // because they need the view size.
        calculateRadii();
        clearInnerBorderWidth();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = w;
        mHeight = h;

        // The border rect must be set first, because with cover-src on, initSrcRectF makes
        // mSrcRectF the same object as mBorderRectF.
        initBorderRectF();
        initSrcRectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The offscreen layer keeps the Porter-Duff clearing to the picture, so the removed
        // corners turn transparent instead of erasing what lies beneath; restore later composites
        // the layer back.
        canvas.saveLayer(mSrcRectF, null, Canvas.ALL_SAVE_FLAG);

        if (!mIsCoverSrc) {
            // Shrinks the picture about the centre so it fits inside both borders; for example,
            // width 100, border 4 and inner border 2 give (100 - 8 - 4) / 100 = 0.88.
            float widthScale = (mWidth - mBorderWidth * 2 - mInnerBorderWidth * 2) * 1f / mWidth;
            float heightScale = (mHeight - mBorderWidth * 2 - mInnerBorderWidth * 2) * 1f / mHeight;
            canvas.scale(widthScale, heightScale, mWidth / 2f, mHeight / 2f);
        }

        //Draw ImageView src
        super.onDraw(canvas);

        //The paint used to draw a circular image or a rounded ImageView src
        mPaint.reset();
        mPath.reset();
        // The same path later bounds the mask fill, so it is built once here for both uses.
        if (mIsCircle) {
            mPath.addCircle(mWidth / 2f, mHeight / 2f, mRadius, Path.Direction.CCW);
        } else {
            mPath.addRoundRect(mSrcRectF, mSrcRadii, Path.Direction.CCW);
        }
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setXfermode(mXfermode);


        //Draw a circular image or a rounded ImageView src
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1){
            canvas.drawPath(mPath, mPaint);
        }else {
            // mSrcPath becomes the picture rectangle with the shape cut out, so DST_OUT clears
            // only the area outside the shape.
            mSrcPath.reset();
            mSrcPath.addRect(mSrcRectF, Path.Direction.CCW);
            //mSrcPath subtract mPath
            mSrcPath.op(mPath, Path.Op.DIFFERENCE);
            canvas.drawPath(mSrcPath, mPaint);
        }

        // Clearing the transfer mode makes the mask paint normally over the picture instead of
        // cutting it.
        mPaint.setXfermode(null);

        //Draw the mask
        if (mMaskColor != 0) {
            mPaint.setColor(mMaskColor);
            canvas.drawPath(mPath, mPaint);
        }
        // Borders are drawn after restore, outside the layer, so neither the clearing mode nor the
        // scale applies to them.
        canvas.restore();

        //Draw border circle image or border round rect image
        drawBorders(canvas);
    }

    //Draw border
    private void drawBorders(Canvas canvas) {
        // Circles can have an outer and an inner ring; rounded rectangles draw only the outer
        // border.
        if (mIsCircle) {
            if (mBorderWidth > 0) {
                // Drawing at the radius minus half the stroke keeps the whole stroke inside the
                // view; radius 50 with border 4 draws at 48, covering 46 to 50.
                drawCircleBorder(canvas, mBorderWidth, mBorderColor,
                        mRadius - mBorderWidth / 2f);
            }

            if (mInnerBorderWidth > 0) {
                // The inner ring begins where the outer ring ends; with radius 50, border 4 and
                // inner border 2 it is centred at 45, covering 44 to 46.
                drawCircleBorder(canvas, mInnerBorderWidth, mInnerBorderColor,
                        mRadius - mBorderWidth - mInnerBorderWidth / 2f);
            }
        } else {
            if (mBorderWidth > 0) {
                drawRectFBorder(canvas, mBorderWidth, mBorderColor, mBorderRectF, mBorderRadii);
            }
        }
    }

    //Draw circle border
    private void drawCircleBorder(Canvas canvas, int borderWidth, int borderColor, float radius) {
        initBorderPaint(borderWidth, borderColor);
        mPath.addCircle(mWidth / 2f, mHeight / 2f, radius, Path.Direction.CCW);
        canvas.drawPath(mPath, mPaint);
    }

    //Draw round rect border
    private void drawRectFBorder(Canvas canvas, int borderWidth, int borderColor,
                                 RectF bounds, float[] radii) {
        initBorderPaint(borderWidth, borderColor);
        mPath.addRoundRect(bounds, radii, Path.Direction.CCW);
        canvas.drawPath(mPath, mPaint);
    }

    private void initBorderPaint(int borderWidth, int borderColor) {
        // Resetting mPath here discards the clip shape left over from onDraw, so the border path
        // starts empty.
        mPath.reset();
        mPaint.setStrokeWidth(borderWidth);
        mPaint.setColor(borderColor);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    private void initBorderRectF() {
        if (!mIsCircle) {
            // The rectangle is inset by half the stroke on every side, so a stroke centred on it
            // stays within the view bounds.
            mBorderRectF.set(mBorderWidth / 2f,
                    mBorderWidth / 2f,
                    mWidth - mBorderWidth / 2f,
                    mHeight - mBorderWidth / 2f);
        }
    }

    //Initialize src rectF
    private void initSrcRectF() {
        // When both fields share one object, writing to mSrcRectF would also move the border
        // rectangle, so a new RectF is made first.
        if (mSrcRectF == mBorderRectF) {
            mSrcRectF = new RectF();
        }
        if (mIsCircle) {
            // Centres a square whose side is the shorter view side; a 200x100 view gives radius 50
            // and the rect (50, 0, 150, 100).
            mRadius = Math.min(mWidth, mHeight) / 2f;
            mSrcRectF.set(mWidth / 2f - mRadius,
                    mHeight / 2f - mRadius,
                    mWidth / 2f + mRadius,
                    mHeight / 2f + mRadius);
        } else {
            mSrcRectF.set(0, 0, mWidth, mHeight);
            if (mIsCoverSrc) {
                // A cover-src picture takes the border rectangle as its clip, so it reaches the
                // middle of the stroke and the border is drawn on top of it.
                mSrcRectF = mBorderRectF;
            }
        }
    }

    private void calculateRadii() {
        // Circles do not use the radii arrays, which keep whatever values they already held.
        if (mIsCircle) {
            return;
        }

        if (mCornerRadius > 0) {
            for (int i = 0; i < mBorderRadii.length; i++) {
                mBorderRadii[i] = mCornerRadius;
                // For example, a corner radius of 20 px with a border of 4 gives border radii of
                // 20 and picture radii of 18.
                mSrcRadii[i] = mCornerRadius - mBorderWidth / 2f;
            }
        } else {
            mBorderRadii[0] = mBorderRadii[1] = mCornerTopLeftRadius;
            mBorderRadii[2] = mBorderRadii[3] = mCornerTopRightRadius;
            mBorderRadii[4] = mBorderRadii[5] = mCornerBottomRightRadius;
            mBorderRadii[6] = mBorderRadii[7] = mCornerBottomLeftRadius;

            mSrcRadii[0] = mSrcRadii[1] = mCornerTopLeftRadius - mBorderWidth / 2f;
            mSrcRadii[2] = mSrcRadii[3] = mCornerTopRightRadius - mBorderWidth / 2f;
            mSrcRadii[4] = mSrcRadii[5] = mCornerBottomRightRadius - mBorderWidth / 2f;
            mSrcRadii[6] = mSrcRadii[7] = mCornerBottomLeftRadius - mBorderWidth / 2f;
        }


    }

    private void calculateRadiiAndRectF(boolean rollBackRadius) {
        if(rollBackRadius){
            // Zeroing the uniform radius sends calculateRadii into its per-corner branch.
            mCornerRadius = 0;
        }

        calculateRadii();
        initBorderRectF();
        invalidate();
    }

    private void clearInnerBorderWidth(){
        if (!mIsCircle){
            mInnerBorderWidth = 0;
        }
    }

    public void isCoverSrc(boolean isCoverSrc){
        mIsCoverSrc = isCoverSrc;
        // Only the picture rectangle depends on this flag; the radii and the border rect stay as
        // they are.
        initSrcRectF();
        invalidate();
    }

    public void isCircle(boolean isCircle) {
        // The order matters: the radii and the border rect are rebuilt before initSrcRectF, which
        // may borrow the border rect.
        mIsCircle = isCircle;
        clearInnerBorderWidth();
        calculateRadii();
        initBorderRectF();
        initSrcRectF();
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        // The argument is in dp and is stored in pixels.
        mBorderWidth = Utils.dp2px(mContext, borderWidth);
        calculateRadiiAndRectF(false);
    }

    public void setBorderColor(int borderColor) {
        this.mBorderColor = borderColor;
        invalidate();
    }

    public void setInnerBorderWidth(int innerBorderWidth) {
        this.mInnerBorderWidth = Utils.dp2px(mContext, innerBorderWidth);
        // The value survives only while the shape is a circle.
        clearInnerBorderWidth();
        invalidate();
    }

    public void setInnerBorderColor(int innerBorderColor) {
        this.mInnerBorderColor = innerBorderColor;
        invalidate();
    }

    public void setCornerRadius(int cornerRadius) {
        this.mCornerRadius = Utils.dp2px(mContext, cornerRadius);
        calculateRadiiAndRectF(false);
    }

    public void setCornerTopLeftRadius(int cornerTopLeftRadius) {
        this.mCornerTopLeftRadius = Utils.dp2px(mContext, cornerTopLeftRadius);
        calculateRadiiAndRectF(true);
    }

    public void setCornerTopRightRadius(int cornerTopRightRadius) {
        this.mCornerTopRightRadius = Utils.dp2px(mContext, cornerTopRightRadius);
        calculateRadiiAndRectF(true);
    }

    public void setCornerBottomLeftRadius(int cornerBottomLeftRadius) {
        this.mCornerBottomLeftRadius = Utils.dp2px(mContext, cornerBottomLeftRadius);
        calculateRadiiAndRectF(true);
    }

    public void setCornerBottomRightRadius(int cornerBottomRightRadius) {
        this.mCornerBottomRightRadius = Utils.dp2px(mContext, cornerBottomRightRadius);
        calculateRadiiAndRectF(true);
    }

    public void setMaskColor(int maskColor) {
        this.mMaskColor = maskColor;
        invalidate();
    }

    public static class Utils {

        /**
         * dp convert to px
         *
         * @param dp dp
         * @return px
         */
        public static int dp2px(Context ctx, float dp) {
            float density = ctx.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncating rounds to the nearest pixel; 3 dp at density 2.75 gives
            // 8.25 + 0.5 = 8.75, which becomes 8.
            return (int) (dp * density + 0.5f);
        }
    }
}
