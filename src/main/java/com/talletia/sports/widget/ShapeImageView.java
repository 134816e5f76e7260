/*
 * Extends the image view so that, when the shape type is ROUND_RECT, the drawable is painted
 * through a BitmapShader filling a path whose corners are rounded as the CornerType selects.
 * Attributes are read once in the constructor, including those of a style that the shapeStyle
 * attribute refers to, and the setters change the fields and invalidate. onLayout stores the view
 * size, which drawRoundRect checks before it scales the bitmap, builds the path through buildPath
 * and fills it. If drawRoundRect returns false, or another shape type is set, the normal image
 * view drawing is used.
 */
package com.talletia.sports.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.talletia.sports.R;
import com.talletia.sports.utils.Logs;

/**
 * An ImageView supports displaying shape image.
 */
public class ShapeImageView extends AppCompatImageView {

    private static final String TAG = "ShapeImageView";

    /**
     * Width and height cached by onLayout; they stay zero until the first layout, which fails the
     * size check in drawRoundRect.
     */
    private int viewWidth;

    private int viewHeight;

    private int radiusInPx;

    private BitmapShader bitmapShader;

    private Matrix matrix;

    private Paint paint;

    private Path path;

    private CornerType cornerType;

    /**
     * Holds the arc bounds for each corner, reused on every draw to avoid allocations.
     */
    private RectF tempRect = new RectF();

    private RectF topRightRect = new RectF();

    private RectF bottomRightRect = new RectF();

    private RectF bottomLeftRect = new RectF();

    private int cornerDiameter;

    private ShapeType shapeType;

    public ShapeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShapeImageView,
                defStyleAttr, 0);
        parseAttributes(typedArray);
        typedArray.recycle();
        initPaints(context);
    }

    /**
     * Traces the outline clockwise from (radius, 0): each edge ends one radius short of its
     * corner, and the corner is either a quarter arc in a cornerDiameter square or a straight line
     * to the corner point. For radius 8 and width 100 the top edge runs from x 8 to x 92 and the
     * top-right arc sits in x 84..100, y 0..16. If cornerType is null, every corner is square.
     */
    private Path buildPath(int drawableWidth, int drawableHeight) {
        path.reset();
        // An empty, reset path is returned when the shape is smaller than the radius.
        if (drawableWidth < radiusInPx || drawableHeight < radiusInPx) {
            Logs.error(TAG, " Error,View's width or height is less than the radius.");
            return path;
        }

        path.moveTo(radiusInPx, 0);
        // top
        path.lineTo(drawableWidth - radiusInPx, 0);
        if (cornerType == CornerType.ALL
                || cornerType == CornerType.TOP
                || cornerType == CornerType.RIGHT
                || cornerType == CornerType.TOP_RIGHT) {
            topRightRect.left = drawableWidth - cornerDiameter;
            topRightRect.top = 0;
            topRightRect.right = drawableWidth;
            topRightRect.bottom = cornerDiameter;
            path.arcTo(topRightRect, -90, 90);
        } else {
            path.lineTo(drawableWidth, 0);
        }

        // right
        path.lineTo(drawableWidth, drawableHeight - radiusInPx);
        if (cornerType == CornerType.ALL
                || cornerType == CornerType.BOTTOM
                || cornerType == CornerType.RIGHT
                || cornerType == CornerType.BOTTOM_RIGHT) {
            bottomRightRect.left = drawableWidth - cornerDiameter;
            bottomRightRect.top = drawableHeight - cornerDiameter;
            bottomRightRect.right = drawableWidth;
            bottomRightRect.bottom = drawableHeight;
            path.arcTo(bottomRightRect, 0, 90);
        } else {
            path.lineTo(drawableWidth, drawableHeight);
        }

        // bottom
        path.lineTo(radiusInPx, drawableHeight);
        if (cornerType == CornerType.ALL
                || cornerType == CornerType.BOTTOM
                || cornerType == CornerType.LEFT
                || cornerType == CornerType.BOTTOM_LEFT) {
            bottomLeftRect.left = 0;
            bottomLeftRect.top = drawableHeight - cornerDiameter;
            bottomLeftRect.right = cornerDiameter;
            bottomLeftRect.bottom = drawableHeight;
            path.arcTo(bottomLeftRect, 90, 90);
        } else {
            path.lineTo(0, drawableHeight);
        }

        // left
        path.lineTo(0, radiusInPx);
        if (cornerType == CornerType.ALL
                || cornerType == CornerType.TOP
                || cornerType == CornerType.LEFT
                || cornerType == CornerType.TOP_LEFT) {
            tempRect.left = 0;
            bottomLeftRect.top = 0;
            bottomLeftRect.right = cornerDiameter;
            bottomLeftRect.bottom = cornerDiameter;
            path.arcTo(bottomLeftRect, 180, 90);
        } else {
            path.lineTo(0, 0);
        }

        return path;
    }

    /**
     * Rounds half up: 10 dp at density 1.5 gives (int) 15.5 = 15.
     */
    private int dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Returns false when the size, the drawable or the bitmap is missing, so onDraw falls back to
     * the normal drawing.
     */
    private boolean drawRoundRect(Canvas canvas) {
        if (viewWidth < radiusInPx || viewHeight < radiusInPx) {
            Logs.error(TAG, " Error,View's width or height is less than the radius.");
            return false;
        }

        Drawable drawable = getDrawable();
        if (drawable == null) {
            Logs.error(TAG, "Error,drawable is null.");
            return false;
        }

        Bitmap bitmap = drawableToBitmap(drawable);
        if (bitmap == null) {
            Logs.error(TAG, "Error,bitmap is null.");
            return false;
        }

        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        int drawableWidth = 0;
        int drawableHeight = 0;
        // The CENTER scale types fill the whole view: the scale matches the bitmap's shorter side
        // to the view and the overflow is split evenly. For a 200×100 bitmap in a 100×100 view,
        // 200×100 > 100×100, so scale is 1 and dx is -50, cropping 50 pixels from each side.
        if (getScaleType() == ScaleType.CENTER
                || getScaleType() == ScaleType.CENTER_CROP
                || getScaleType() == ScaleType.CENTER_INSIDE) {
            float scale;
            float dx = 0, dy = 0;
            if (bitmap.getWidth() * getHeight() > getWidth() * bitmap.getHeight()) {
                scale = getHeight() * 1.0f / bitmap.getHeight();
                dx = (getWidth() - bitmap.getWidth() * scale) * 0.5f;
            } else {
                scale = getWidth() * 1.0f / bitmap.getWidth();
                dy = (getHeight() - bitmap.getHeight() * scale) * 0.5f;
            }
            matrix.setScale(scale, scale);
            matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
            bitmapShader.setLocalMatrix(matrix);
            paint.setShader(bitmapShader);
            // The rounded path covers the whole view in this branch.
            drawableWidth = viewWidth;
            drawableHeight = viewHeight;
            path = buildPath(drawableWidth, drawableHeight);
            canvas.drawPath(path, paint);
        } else {
            // The other scale types fit the whole bitmap inside the view and round only the scaled
            // bitmap's outline. For a 200×100 bitmap in a 100×100 view, scale is 0.5, the shape is
            // 100×50 and dy is 25.
            float scale = Math.min(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
            float dx = 0, dy = 0;
            float scaledWidth = bitmap.getWidth() * scale;
            float scaledHeight = bitmap.getHeight() * scale;
            drawableWidth = (int) (scaledWidth + 0.5f);
            drawableHeight = (int) (scaledHeight + 0.5f);
            if (bitmap.getWidth() * getHeight() > getWidth() * bitmap.getHeight()) {
                dy = (getHeight() - scaledHeight) * 0.5f;
            } else {
                dx = (getWidth() - scaledWidth) * 0.5f;
            }
            dx = (int) (dx + 0.5f);
            dy = (int) (dy + 0.5f);
            matrix.setScale(scale, scale);
            bitmapShader.setLocalMatrix(matrix);
            paint.setShader(bitmapShader);

            // The centring offset is applied to the canvas, not the shader matrix, so the path and
            // the shader move together and the path can start at (0, 0).
            final int restoreCount = canvas.save();
            canvas.translate(dx, dy);
            path = buildPath(drawableWidth, drawableHeight);
            canvas.drawPath(path, paint);
            canvas.restoreToCount(restoreCount);
        }
        return true;
    }

    /**
     * A BitmapDrawable's own bitmap is used as is; any other drawable is drawn into a new
     * ARGB_8888 bitmap at its intrinsic size, or half the view size on an axis with no intrinsic
     * size.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int bitmapWidth = drawable.getIntrinsicWidth() <= 0 ? getWidth() / 2 :
                drawable.getIntrinsicWidth();
        int bitmapHeight = drawable.getIntrinsicHeight() <= 0 ? getHeight() / 2 :
                drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, bitmapWidth, bitmapHeight);

        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap
                .Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return bitmap;
    }

    private void initPaints(Context context) {
        path = new Path();
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Only attributes present in the array are visited. A shapeStyle reference is parsed again
     * with the same styleable, and attributes later in this loop overwrite what it set.
     */
    private void parseAttributes(TypedArray typedArray) {
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.ShapeImageView_shapeStyle) {
                TypedArray parse = getContext().obtainStyledAttributes(typedArray.getResourceId(
                        index, R.style.ShapeImageView_Default),
                        R.styleable.ShapeImageView);
                parseAttributes(parse);
            } else if (index == R.styleable.ShapeImageView_shapeType) {
                // The integer attribute is taken as the enum's ordinal, so the attribute values
                // must follow the declaration order of ShapeType and CornerType.
                shapeType = ShapeType.values()[typedArray.getInt(index, 0)];
            } else if (index == R.styleable.ShapeImageView_cornerType) {
                cornerType = CornerType.values()[typedArray.getInt(index, 0)];
            } else if (index == R.styleable.ShapeImageView_radius) {
                // Converted to whole pixels; cornerDiameter is kept in step here and in both
                // radius setters because buildPath sizes every arc from it.
                radiusInPx = (int) typedArray.getDimension(index, 8f);
                cornerDiameter = radiusInPx * 2;
            }
        }
    }

    public CornerType getCornerType() {
        return cornerType;
    }

    public int getRadiusInPx() {
        return radiusInPx;
    }

    public ShapeType getShapeType() {
        return shapeType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shapeType == ShapeType.ROUND_RECT) {
            if (!drawRoundRect(canvas)) {
                super.onDraw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached after the superclass has positioned the view so drawRoundRect sees the current
        // size.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    public void setCornerType(CornerType cornerType) {
        this.cornerType = cornerType;
        invalidate();
    }

    public void setRadiusInDp(int dp) {
        this.radiusInPx = dpToPx(dp);
        this.cornerDiameter = radiusInPx * 2;
        invalidate();
    }

    public void setRadiusInPx(int px) {
        this.radiusInPx = px;
        this.cornerDiameter = radiusInPx * 2;
        invalidate();
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    /**
     * Specify the corner of the ShapeImageView.
     */
    public enum CornerType {
        /**
         * All Corner.
         */
        ALL,
        /**
         * Top-left Corner.
         */
        TOP_LEFT,
        /**
         * Top-Right Corner.
         */
        TOP_RIGHT,
        /**
         * Bottom-left Corner.
         */
        BOTTOM_LEFT,
        /**
         * Bottom-Right Corner.
         */
        BOTTOM_RIGHT,
        /**
         * Top Corner.
         */
        TOP,
        /**
         * Bottom Corner.
         */
        BOTTOM,
        /**
         * Left Corner.
         */
        LEFT,
        /**
         * Right Corner.
         */
        RIGHT;
    }

    /**
     * Specify the shape of the ShapeImageView.
     */
    public enum ShapeType {
        /**
         * In this shape, the ShapeImageView is like a rectangle.
         */
        STANDARD,

        /**
         * In this shape, you can adjust corners of the ShapeImageView.
         */
        ROUND_RECT;
    }
}
