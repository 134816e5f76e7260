/*
 * Declares what a large-image view offers: getting and setting the scale, the image size and load
 * state, and several ways to supply an image (resource, bitmap, drawable, or decoder factory with
 * an optional thumbnail). It also holds a load listener.
 */
package com.talletia.sports.widget.largeimage;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

import com.talletia.sports.widget.largeimage.factory.BitmapDecoderFactory;

public interface ILargeImageView {

    void setScale(float scale);

    float getScale();

    int getImageWidth();

    int getImageHeight();

    boolean hasLoad();

    void setImage(@DrawableRes int resId);

    void setImage(Bitmap bitmap);

    void setImage(Drawable drawable);

    void setImage(BitmapDecoderFactory factory);

    void setImage(BitmapDecoderFactory factory, Drawable thumb);

    void setOnImageLoadListener(BlockImageLoader.OnImageLoadListener onImageLoadListener);

    BlockImageLoader.OnImageLoadListener getOnImageLoadListener();
    /**
     * This is separate from setImage(Drawable); the clip layout supplies its picture through this
     * method.
     */
    void setImageDrawable(Drawable drawable);
}
