/*
 * Shows a picture in a square zoomable view, centred under a border view that covers the whole
 * layout, and returns the clipped bitmap. setUri first filters the Uri through getSecureUri. It
 * then opens the Uri through the content resolver, decodes it into a Drawable, hands that to the
 * LargeImageView, and attaches both children again. clip() just delegates to the LargeImageView.
 */
package com.talletia.sports.widget.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.talletia.sports.utils.Logs;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ClipImageLayout extends RelativeLayout {
    private static final String TAG = "ClipImageLayout";
    private LargeImageView mZoomImageView;
    private ClipImageBorderView mClipImageView;
    private @Nullable Uri mUri = null;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both children are only created here. They join the layout in setUri, so nothing is shown
     * until then.
     */
    public ClipImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mZoomImageView = new LargeImageView(context);
        mClipImageView = new ClipImageBorderView(context);
    }

    public Bitmap clip() {
        return mZoomImageView.clip();
    }
    public void setUri(Context context, Uri uri){
        Logs.d(TAG,"setUri uri = " + uri);
        // A rejected Uri leaves mUri null, and the method returns before any view is changed or
        // added.
        mUri = getSecureUri(uri);
        if(mUri == null){
            return;
        }
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(mUri);
            // createFromStream returns null for data it cannot decode. The method still goes on to
            // attach the views and only logs the null further down.
            Drawable drawable = Drawable.createFromStream(is,"pic");

            mZoomImageView.setImageDrawable(drawable);

            LayoutParams vimagerLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            DisplayMetrics metric = getResources().getDisplayMetrics();

            // 24dp converted to pixels and truncated to int. At density 3.0 this gives 72 px.
            int horizontalPaddingValue = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24
                    , metric);
            // Side of the square image area is the screen width minus the padding on both sides.
            // On a 1080-px-wide screen at density 3.0 that is 1080 - 2*72 = 936 px.
            int edgeValue = metric.widthPixels - horizontalPaddingValue * 2;

            LayoutParams imagerLp = new LayoutParams(edgeValue, edgeValue);
            imagerLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            imagerLp.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
            // A later call takes out the children an earlier one added before adding them again.
            removeView(mZoomImageView);
            removeView(mClipImageView);
            // The zoom view is added first, so the border view added after it is drawn on top and
            // spans the full layout.
            addView(mZoomImageView, imagerLp);
            addView(mClipImageView, vimagerLp);
            // The border view gets the same pixel padding that was used to size the square.
            mClipImageView.setHorizontalPadding(horizontalPaddingValue);
            Logs.d(TAG,"drawable is " + (drawable == null ? "null" : "not null"));

        } catch (FileNotFoundException e) {
            Logs.e(TAG,"FileNotFoundException e = " + e);
        }finally{
            // The stream is closed whatever happened above, and a failing close is only printed.
            if(is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    private Uri getSecureUri(Uri insecureUri) {
        Uri secureUri = null;
        if (null == insecureUri) {
            Log.d(TAG, "check insecure uri: " + insecureUri);
            return null;
        }
        String insecureString = insecureUri.toString();
        if (null != insecureString //uri is not null
                && !insecureString.contains("../")
                && !insecureString.contains("./")
                && (insecureString.startsWith("/storage")
                || insecureString.startsWith("/data")
                || insecureString.startsWith("file:///")
                || insecureString.startsWith("content://"))) {
            secureUri = Uri.parse(insecureString);
        }
        if (null == secureUri) {
            Log.d(TAG, "check insecure uri: " + insecureUri);
        }
        return secureUri;
    }
}
