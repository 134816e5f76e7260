package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Stand-in for the image cropper library's cropping screen (the library is not served): it takes
 * the largest centred part of the image in the asked aspect ratio, scales it to the asked size,
 * clears what lies outside an oval crop, saves it as a PNG in the cache and returns it. It shows no
 * crop window.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Intent result = new Intent();
        try (InputStream stream = getContentResolver().openInputStream((Uri) in.getParcelableExtra(CropImage.EXTRA_SOURCE))) {
            Bitmap source = BitmapFactory.decodeStream(stream);
            if (source == null) {
                throw new IllegalArgumentException("not an image");
            }
            int aspectX = in.getIntExtra(CropImage.EXTRA_ASPECT_X, source.getWidth());
            int aspectY = in.getIntExtra(CropImage.EXTRA_ASPECT_Y, source.getHeight());
            int width = Math.min(source.getWidth(), source.getHeight() * aspectX / aspectY);
            int height = width * aspectY / aspectX;
            int left = (source.getWidth() - width) / 2;
            int top = (source.getHeight() - height) / 2;
            Bitmap cropped = Bitmap.createBitmap(in.getIntExtra(CropImage.EXTRA_WIDTH, width),
                    in.getIntExtra(CropImage.EXTRA_HEIGHT, height), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cropped);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            RectF target = new RectF(0, 0, cropped.getWidth(), cropped.getHeight());
            if (in.getBooleanExtra(CropImage.EXTRA_OVAL, false)) {
                canvas.drawOval(target, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            }
            canvas.drawBitmap(source, new Rect(left, top, left + width, top + height), target, paint);
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            result.putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file).toString());
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.EXTRA_ERROR, String.valueOf(e));
            setResult(RESULT_FIRST_USER, result);
        }
        finish();
    }
}
