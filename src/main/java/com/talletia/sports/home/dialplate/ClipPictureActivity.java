/*
 * Decodes the intent's picture once, center-crops it to a clipWidth by clipHeight square, and
 * shows it above a horizontal list of filters. Picking a filter re-runs it on a copy of the
 * unfiltered clip and shows the result. Done writes whichever picture is shown at that moment. The
 * two files are written on a background task, and only then are the result and finish posted back
 * to the UI thread. If the picture can't be read, the screen cancels at once without showing
 * anything.
 */
package com.talletia.sports.home.dialplate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.mifavor.widget.FragmentActivityZTE;
import com.talletia.sports.R;
import com.talletia.sports.home.dialplate.photoalbumdial.filter.AbstractFilter;
import com.talletia.sports.home.dialplate.photoalbumdial.filter.FilterAdapter;
import com.talletia.sports.home.dialplate.photoalbumdial.filter.FilterManager;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.ToastUtils;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;

import java.io.File;
import java.io.InputStream;

/**
 * Clips the picture given as the intent's data to the watch's square, lets the user pick a photo
 * filter, and on done writes files/pic_dial_plate.png (the preview) and files/picture.watch (the
 * packed RGB565 picture the photo dial sends), then returns RESULT_OK.
 */
public class ClipPictureActivity extends FragmentActivityZTE {
    private static final String TAG = "ClipPictureActivity";
    /**
     * Side lengths in pixels of the clip; save passes the same pair to the RGB565 writer, so the
     * preview and the packed file always share one size.
     */
    public static int clipWidth = 454;
    public static int clipHeight = 454;
    private static final int THUMBNAIL_SIZE = 64;

    /**
     * mClipped stays the unfiltered clip for the screen's life; mFiltered is what is on screen and
     * what save writes.
     */
    private Bitmap mClipped;
    private Bitmap mFiltered;
    private android.widget.ImageView mPreview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clip_picture_activity);
        // A null data Uri, a stream error or undecodable bytes all end here as null, and the
        // caller gets RESULT_CANCELED.
        mClipped = clip(getIntent().getData());
        if (mClipped == null) {
            Logs.e(TAG, "no picture in " + getIntent().getData());
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mFiltered = mClipped;
        mPreview = findViewById(R.id.clip_preview);
        mPreview.setImageBitmap(mFiltered);

        // The thumbnails work from one 64 by 64 mutable ARGB_8888 copy of the clip rather than the
        // full 454 by 454 picture.
        FilterAdapter adapter = new FilterAdapter(FilterManager.getInstance().getFilterList(),
                Bitmap.createScaledBitmap(mClipped, THUMBNAIL_SIZE, THUMBNAIL_SIZE, true)
                        .copy(Bitmap.Config.ARGB_8888, true));
        adapter.setRecyclerItemClickListener((pos, v, lastPos, itemName) -> {
            AbstractFilter filter = adapter.getmList().get(pos);
            // Each pick filters a fresh copy of mClipped, so filters never stack: choosing A and
            // then B shows B over the original, not B over A.
            mFiltered = filter.defaultApply(mClipped.copy(Bitmap.Config.ARGB_8888, true));
            mPreview.setImageBitmap(mFiltered);
        });
        RecyclerView filters = findViewById(R.id.filter_list);
        filters.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filters.setAdapter(adapter);
        findViewById(R.id.clip_done).setOnClickListener(this::save);
    }

    /**
     * The middle of the picture, scaled to clipWidth x clipHeight, as a mutable bitmap;
     * null when the data can't be read as a picture.
     */
    @Nullable
    private Bitmap clip(@Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        Bitmap source;
        // try-with-resources closes the stream on every path; any exception, including a missing
        // file, is logged and turns into a null clip.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logs.e(TAG, "clip exception = " + e);
            return null;
        }
        if (source == null) {
            return null;
        }
        // The crop is copied to a mutable ARGB_8888 bitmap, the kind the filters receive in the
        // click handler.
        return ToastUtils.cropCenter(source, clipWidth, clipHeight).copy(Bitmap.Config.ARGB_8888, true);
    }

    private void save(View view) {
        // Disabling the button keeps a second tap from starting another pair of writes before
        // finish.
        view.setEnabled(false);
        // The picture is captured now, so a filter picked while the writes run can't change what
        // gets saved.
        final Bitmap picture = mFiltered;
        final String dir = getFilesDir().getPath();
        // The PNG is written first and then the raw file, both off the UI thread; setResult and
        // finish run only after both calls return.
        TaskScheduler.execute(() -> {
            Utils.saveAsPng(new File(dir + "/pic_dial_plate.png"), picture);
            Utils.saveBitmapAsRGB565Raw(picture, clipWidth, clipHeight, dir);
            TaskScheduler.runOnUIThread(() -> {
                setResult(RESULT_OK);
                finish();
            });
        });
    }
}
