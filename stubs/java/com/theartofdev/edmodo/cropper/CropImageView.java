package com.theartofdev.edmodo.cropper;

import android.net.Uri;

/**
 * Stand-in for the image cropper library's view class (the library is not served): only the
 * options and the result that the app uses.
 */
public class CropImageView {

    /** Guide lines over the crop window; the stand-in's cropping screen draws none. */
    public enum Guidelines {
        OFF, ON
    }

    public enum CropShape {
        OVAL
    }

    public enum RequestSizeOptions {
        RESIZE_EXACT
    }

    /** The result of the cropping screen: the cropped image, or the error that stopped it. */
    public static class CropResult {
        private final Uri mUri;
        private final Exception mError;

        CropResult(Uri uri, Exception error) {
            mUri = uri;
            mError = error;
        }

        /** The cropped image. */
        public Uri getUri() {
            return mUri;
        }

        public Exception getError() {
            return mError;
        }
    }
}
