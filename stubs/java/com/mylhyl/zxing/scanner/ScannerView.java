/*
 * Camera preview frames reach onPreviewFrame, which decodes the whole frame's luminance and, on a
 * hit, clears the volatile decoding flag, beeps and posts the listener call to the UI thread, so
 * later frames are skipped. The camera callback and the UI thread share that flag: onResume opens
 * the camera once and sets it, restartPreviewAfterDelay sets it again after the delay, and onPause
 * clears it and releases the camera, so onResume must come before any frame is read. The reader is
 * reset after every attempt, found or not. The overlay setters invalidate the view, and onDraw
 * caps the frame at the view's size.
 */
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in (part watch) for mylhyl's zxing ScannerView, a library that no registry serves: the
 * camera's preview frames, decoded with zxing core until a code is read, then the listener is
 * called with it (and the beep plays). It draws the laser frame and the hint text over the
 * preview. Only the members the app calls.
 */
public class ScannerView extends FrameLayout implements Camera.PreviewCallback {
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnScannerCompletionListener listener;
    private Camera camera;
    private volatile boolean decoding;
    private int mediaResId;
    private boolean drawTextVisible;
    private String drawText = "";
    private int drawTextColor = Color.WHITE;
    private boolean showThumbnail;
    private boolean fullScreen;  // the whole frame is decoded either way
    private boolean hideLaserFrame;
    private int frameWidthDp = 240;
    private int frameHeightDp = 240;
    private int laserLineResId;

    public ScannerView(Context context) {
        this(context, null);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setScanMode(BarcodeFormat.QR_CODE.name());
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.listener = listener;
    }

    public void setMediaResId(int resId) {
        mediaResId = resId;
    }

    public void setDrawTextVisible(boolean visible) {
        drawTextVisible = visible;
        invalidate();
    }

    public void setDrawText(String text, boolean below) {
        drawText = text;
        invalidate();
    }

    public void setDrawTextColor(int color) {
        drawTextColor = color;
        invalidate();
    }

    /** A zxing BarcodeFormat name, e.g. "QR_CODE": only codes of that format are read. */
    public void setScanMode(String format) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.valueOf(format)));
        reader.setHints(hints);
    }

    public void isShowResThumbnail(boolean show) {
        showThumbnail = show;
    }

    public void isScanFullScreen(boolean full) {
        fullScreen = full;
    }

    public void isHideLaserFrame(boolean hide) {
        hideLaserFrame = hide;
        invalidate();
    }

    public void setLaserFrameSize(int widthDp, int heightDp) {
        frameWidthDp = widthDp;
        frameHeightDp = heightDp;
        invalidate();
    }

    public void setLaserLineResId(int resId) {
        laserLineResId = resId;
        invalidate();
    }

    public void onResume() {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            camera.setPreviewCallback(this);
            camera.startPreview();
        }
        decoding = true;
    }

    public void onPause() {
        decoding = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void restartPreviewAfterDelay(long delayMs) {
        postDelayed(() -> decoding = true, delayMs);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera previewCamera) {
        if (!decoding || listener == null || previewCamera == null) {
            return;
        }
        Camera.Size size = previewCamera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width,
                height, false);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return;
        } finally {
            reader.reset();
        }
        decoding = false;
        beep();
        Bitmap thumbnail = showThumbnail ? thumbnail(source) : null;
        OnScannerCompletionListener l = listener;
        post(() -> l.OnScannerCompletion(result, ResultParser.parseResult(result), thumbnail));
    }

    private static Bitmap thumbnail(PlanarYUVLuminanceSource source) {
        int[] pixels = source.renderThumbnail();
        return Bitmap.createBitmap(pixels, source.getThumbnailWidth(), source.getThumbnailHeight(),
                Bitmap.Config.ARGB_8888);
    }

    private void beep() {
        if (mediaResId == 0) {
            return;
        }
        MediaPlayer player = MediaPlayer.create(getContext(), mediaResId);
        if (player != null) {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        int fw = Math.min(w, dp(frameWidthDp));
        int fh = Math.min(h, dp(frameHeightDp));
        int left = (w - fw) / 2;
        int top = (h - fh) / 2;
        if (!hideLaserFrame) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(2));
            paint.setColor(Color.WHITE);
            canvas.drawRect(left, top, left + fw, top + fh, paint);
            Drawable line = laserLineResId == 0 ? null : getContext().getDrawable(laserLineResId);
            if (line != null) {
                line.setBounds(left, top + fh / 2 - dp(1), left + fw, top + fh / 2 + dp(1));
                line.draw(canvas);
            }
        }
        if (drawTextVisible && drawText != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(drawTextColor);
            paint.setTextSize(dp(14));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(drawText, w / 2f, top + fh + dp(24), paint);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
