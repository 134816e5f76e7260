/*
 * Plays an android.graphics.Movie inside a view, loaded from the GIF_VIEW_MOVIE layout attribute,
 * setMovieResource or setMovie. onMeasure picks one scale factor that fits the movie into the
 * measure spec, onLayout centres the scaled movie, and onDraw draws the frame at movieTime. While
 * not paused, onDraw first derives movieTime from the uptime clock and startTime, then schedules
 * the next frame only when visible, so paused and visible together gate the animation loop.
 * Comparing movieTime with lastMovieTime detects each wrap to a new loop; with playOnce set, the
 * first wrap pauses the view and hides it.
 */
package com.dradaria.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.talletia.sports.R;

import gif.ResourceMovieLoader;

public class GifView extends View {
    /**
     * Current movie; stays null until a resource or Movie is supplied, and onMeasure and onDraw
     * both check for null before using it.
     */
    private Movie m;
    private long duration;
    /**
     * Uptime in ms that counts as loop time zero; 0 means not started, so the first animated frame
     * anchors it, and setPaused(false) moves it back to resume mid-loop.
     */
    private long startTime;
    private int movieTime;
    /**
     * Position drawn by the previous frame; a smaller movieTime than this means the loop wrapped.
     */
    private int lastMovieTime;
    private float scale;
    private int scaledWidth;
    private int scaledHeight;
    private float offsetX;
    private float offsetY;
    private volatile boolean paused;
    private boolean playOnce;
    private boolean looped;
    private boolean visible = true;
    /**
     * Replaced by the display density in the constructor; onMeasure uses the ratio 3 / density.
     */
    private float density = 3;

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs, defStyleAttr);

        density = context.getResources().getDisplayMetrics().density;
    }

    private void drawFrame(Canvas canvas) {
        // A wrap shows as time going backwards, e.g. duration 1000, last frame 980, now 20. The
        // wrapping frame is still drawn below; only later frames stop.
        if (playOnce && movieTime < lastMovieTime) {
            setPaused(true);
            setVisibility(GONE);
        }

        if (movieTime < lastMovieTime) {
            looped = true;
        }

        m.setTime(movieTime);
        lastMovieTime = movieTime;

        // Offsets are in view pixels, so they are divided by scale to land in the scaled canvas,
        // e.g. offsetX 30 at scale 0.5 becomes 60 there and draws 30 pixels from the left.
        canvas.save();
        canvas.scale(scale, scale);
        m.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
    }

    private void loadMovieResource(int resid) {
        if (resid != View.NO_ID) {
            // Duration is taken right away so updateMovieTime can loop over it; no layout is
            // requested here, callers do that.
            m = ResourceMovieLoader.load(getResources(), resid);
            duration = m.duration();

        }
    }

    private void applyMovie(Movie movie) {
        // A null movie is ignored and the current one keeps playing.
        if (movie != null) {
            this.m = movie;
            duration = m.duration();
        }

    }

    private void invalidateIfVisible() {
        if (visible) {
            // Posting for the next animation frame is what keeps the animation running, since
            // onDraw calls this after each playing frame.
            postInvalidateOnAnimation();
        }
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GIF_VIEW, defStyle, 0);
        int resid = typedArray.getResourceId(R.styleable.GIF_VIEW_MOVIE, View.NO_ID);
        paused = typedArray.getBoolean(R.styleable.GIF_VIEW_PAUSED, false);
        // The array is recycled before loading, and the movie loads after the paused attribute so
        // the first draw already respects it.
        typedArray.recycle();
        loadMovieResource(resid);
    }

    private void updateMovieTime() {
        long now = android.os.SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }

        // A zero duration would make the modulo below divide by zero, so it falls back to one
        // second.
        if (duration == 0) {
            duration = 1000;
        }

        // Example: startTime 10000, now 12350, duration 1000 gives movieTime 350.
        movieTime = (int) ((now - startTime) % duration);
    }

    public Movie getMovie() {
        return m;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (m != null) {
            if (!paused) {
                updateMovieTime();
                drawFrame(canvas);
                invalidateIfVisible();
            } else {
                // While paused the same movieTime is redrawn and no further frame is scheduled, so
                // the loop stops until setPaused(false) or another invalidate.
                drawFrame(canvas);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Centres the scaled movie, e.g. width 300 and scaledWidth 200 give offsetX 50.
        offsetX = (getWidth() - scaledWidth) / 2f;
        offsetY = (getHeight() - scaledHeight) / 2f;
        visible = getVisibility() == VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (m != null) {
            int movieWidth = m.width();
            int movieHeight = m.height();
            // Base factor is 1 at density 3; at density 2 it is 1.5, giving scale 1/1.5 ≈ 0.67
            // unless a limit shrinks it further.
            float scaleH = 3 / density;
            float scaleW = 3 / density;

            // An UNSPECIFIED spec sets no limit; otherwise the spec size is treated as the largest
            // allowed width.
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
                if (movieWidth > maximumWidth) {
                    scaleW = (float) movieWidth / (float) maximumWidth;
                }
            }

            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
                if (movieHeight > maximumHeight) {
                    scaleH = (float) movieHeight / (float) maximumHeight;
                }
            }

            // The larger shrink factor wins to keep the aspect ratio: a 400x200 movie, width limit
            // 200, height unlimited, density 3 gives scaleW 2, scaleH 1, scale 0.5 and a measured
            // size of 200x100.
            float scale = 1 / Math.max(scaleW, scaleH);
            this.scale = scale;
            this.scaledWidth = (int) (m.width() * this.scale);
            this.scaledHeight = (int) (m.height() * this.scale);
            setMeasuredDimension(scaledWidth, scaledHeight);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Each of these callbacks overwrites visible with the latest state, and invalidating
        // restarts the frame loop when the view becomes visible again.
        visible = screenState == SCREEN_STATE_ON;
        invalidateIfVisible();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == VISIBLE;
        invalidateIfVisible();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        invalidateIfVisible();
    }

    /**
     * Set Movie,This replaces any existing GIF.
     *
     * @param movie the Movie object for set
     */
    @SuppressWarnings("unused")
    public void setMovie(Movie movie) {
        applyMovie(movie);
        // Layout is requested so onMeasure and onLayout recompute scale, size and offsets for the
        // new movie.
        requestLayout();
    }

    /**
     * Set res id.
     *
     * @param resid the res id of GIF image ie: R.drawable.gif_res
     */
    @SuppressWarnings("unused")
    public void setMovieResource(int resid) {
        loadMovieResource(resid);
        requestLayout();
    }

    /**
     * Set media time
     *
     * @param movieTime the movie time
     */
    @SuppressWarnings("unused")
    public void setMovieTime(int movieTime) {
        // While playing, the next onDraw replaces this value from the clock, so it only holds when
        // paused.
        this.movieTime = movieTime;
        invalidate();
    }

    /**
     * Set playback state, pause or playing
     *
     * @param paused true for pause
     */
    @SuppressWarnings("WeakerAccess")
    public void setPaused(boolean paused) {
        this.paused = paused;

        if (!paused) {
            // resume last pause point
            startTime =
                    android.os.SystemClock.uptimeMillis() - this.movieTime;
        }

        invalidate();
    }

    /**
     * Set play once only<br/>
     * Call GifView#setPaused to resume playback
     *
     * @param isPlayOnce set to true for disable loop,this gif will play once only
     */
    @SuppressWarnings("unused")
    public void setPlayOnce(boolean isPlayOnce) {
        // Takes effect at the next wrap; setPaused(false) restarts playback, but it does not undo
        // the GONE visibility set at the wrap.
        playOnce = isPlayOnce;
    }
}
