package com.talletia.sports.home.health;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.map.Lifecycles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Installed apps and the panel and share views of the report and record screens. */
public final class AppInstallUtils {
    private static final String FILE_PROVIDER = "com.talletia.sports.fileProvider";

    /** The picture of a sport record that the share screen shows and sends. */
    public static String imagePath = new File(SportsApplication.sAppContext.getExternalCacheDir(),
            "share_sports_record.png").getPath();

    private AppInstallUtils() {
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The height that shows a picture of that size across the whole width, keeping its shape. */
    public static int computeImageHeight(int viewWidth, int imageWidth, int imageHeight) {
        return imageWidth <= 0 ? 0 : (int) ((long) viewWidth * imageHeight / imageWidth);
    }

    /** Sends the record picture with the message to one activity of another app. */
    public static void launchApp(Context context, String packageName, String activityName, int messageId) {
        if (!isAppInstalled(context, packageName)) {
            Toast.makeText(context, R.string.share_app_not_installed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = imageIntent(context).putExtra(Intent.EXTRA_TEXT, context.getString(messageId));
        intent.setComponent(new ComponentName(packageName, activityName));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.share_app_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    /** Lets the user choose the app that gets the record picture. */
    public static void shareImage(Context context) {
        context.startActivity(Intent.createChooser(imageIntent(context), context.getString(R.string.share_more))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    static Intent imageIntent(Context context) {
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER, new File(imagePath));
        return new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The panel's background: the given drawable, else the panel colour. */
    public static void applyPanelBackground(View panel, Drawable background, Resources res) {
        if (background != null) {
            panel.setBackground(background);
        } else {
            panel.setBackgroundColor(res.getColor(R.color.weekly_panel_background, null));
        }
    }

    /**
     * Draws a record's content, as laid out, into the picture the share screen shows (imagePath).
     * withMap tells that the map in it has its picture; the texts are the content's own. False
     * when the content is not laid out or the picture can't be written.
     */
    public static boolean prepareShare(ViewGroup content, boolean withMap, Bundle texts) {
        if (content.getWidth() <= 0 || content.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        content.draw(canvas);
        File file = new File(imagePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** The record's map has drawn its picture, so a share picture can show it. */
    public static boolean hasMapSnapshot(Lifecycles.LifecycleDelegate map) {
        return map.hasSnapshot();
    }
}
