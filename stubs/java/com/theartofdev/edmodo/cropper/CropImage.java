package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the image cropper library's entry point (the library is not served): builds the
 * intent of the cropping screen (CropImageActivity) and reads its result.
 */
public final class CropImage {
    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_OVAL = "crop_oval";
    static final String EXTRA_ASPECT_X = "crop_aspect_x";
    static final String EXTRA_ASPECT_Y = "crop_aspect_y";
    static final String EXTRA_WIDTH = "crop_width";
    static final String EXTRA_HEIGHT = "crop_height";
    static final String EXTRA_RESULT = "crop_result";
    static final String EXTRA_ERROR = "crop_error";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    /** The result that the cropping screen returned, or null when there is none. */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        if (data == null || (!data.hasExtra(EXTRA_RESULT) && !data.hasExtra(EXTRA_ERROR))) {
            return null;
        }
        String uri = data.getStringExtra(EXTRA_RESULT);
        String error = data.getStringExtra(EXTRA_ERROR);
        return new CropImageView.CropResult(uri == null ? null : Uri.parse(uri),
                error == null ? null : new Exception(error));
    }

    public static final class ActivityBuilder {
        private final Intent mIntent = new Intent();

        ActivityBuilder(Uri source) {
            mIntent.putExtra(EXTRA_SOURCE, source);
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            mIntent.putExtra(EXTRA_OVAL, shape == CropImageView.CropShape.OVAL);
            return this;
        }

        /** A touch option of the cropping screen; the stand-in's screen takes no touches. */
        public ActivityBuilder g(boolean enabled) {
            return this;
        }

        /** The aspect ratio of the crop. */
        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            mIntent.putExtra(EXTRA_ASPECT_X, aspectX).putExtra(EXTRA_ASPECT_Y, aspectY);
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height, CropImageView.RequestSizeOptions options) {
            if (options == CropImageView.RequestSizeOptions.RESIZE_EXACT) {
                mIntent.putExtra(EXTRA_WIDTH, width).putExtra(EXTRA_HEIGHT, height);
            }
            return this;
        }

        /** A touch option of the cropping screen; the stand-in's screen takes no touches. */
        public ActivityBuilder c(boolean enabled) {
            return this;
        }

        public Intent getIntent(Context context) {
            return new Intent(mIntent).setClass(context, CropImageActivity.class);
        }
    }
}
