/*
 * Feeds one grid from two lists: built-in presets come first, then online dials. A position below
 * the preset count is a preset, and any later one indexes the dials after subtracting that count.
 * For example, 2 presets and 3 dials give 5 cells, and position 3 binds mDials.get(1).
 * setDialPlates refills only the dials and leaves the presets alone, while submit empties both and
 * fills only the presets. An online cell shows its stored preview, or starts a background download
 * of it and rebinds the cell once the file is written.
 */
package com.talletia.sports.home.dialplate;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.sports.R;
import com.talletia.sports.home.dialplate.entity.DialPlateSubject;
import com.talletia.sports.home.dialplate.entity.OnlineDialPlate;
import com.talletia.sports.iot.request.fetched.data.CommonDialListResponse;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Grid of the online dials of the given subjects (all their dials, in order). A cell shows the
 * dial's preview, fetched once into the dial's folder, and its name; a tap opens its preview page,
 * where it is downloaded and set.
 */
public class DialPlateAdapter extends RecyclerView.Adapter<OnlineDialPlateFragment.OnlineDialGridAdapter.GridItemViewHolder> {
    private static final String TAG = "DialPlateAdapter";

    private final Context mContext;
    /**
     * Online dials flattened from every subject, in subject order, after the presets in the
     * position order.
     */
    private final List<CommonDialListResponse.DialObject> mDials = new ArrayList<>();
    private final List<DialPlatePreset> mPresets = new ArrayList<>();

    public DialPlateAdapter(Context context) {
        mContext = context;
    }

    /**
     * Null subjects and subjects with a null dial list add nothing; the old dials are dropped
     * either way.
     */
    public void setDialPlates(@Nullable List<DialPlateSubject> subjects) {
        mDials.clear();
        if (subjects != null) {
            for (DialPlateSubject subject : subjects) {
                if (subject.getListDialPlate() != null) {
                    mDials.addAll(subject.getListDialPlate());
                }
            }
        }
        notifyDataSetChanged();
    }

    /** The watch's built-in dials instead (the newer device tab): a tap opens the dial's preview. */
    public void submit(@Nullable List<? extends DialPlatePreset> presets) {
        // Dials are cleared too, so after this the grid holds only presets until setDialPlates is
        // called again.
        mDials.clear();
        mPresets.clear();
        if (presets != null) {
            for (DialPlatePreset preset : presets) {
                // Null entries are skipped, so the preset count can be smaller than the list
                // passed in.
                if (preset != null) {
                    mPresets.add(preset);
                }
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public OnlineDialPlateFragment.OnlineDialGridAdapter.GridItemViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        return new OnlineDialPlateFragment.OnlineDialGridAdapter.GridItemViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.online_dial_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OnlineDialPlateFragment.OnlineDialGridAdapter.GridItemViewHolder holder,
                                 int position) {
        if (position < mPresets.size()) {
            bindPreset(holder.itemView, mPresets.get(position));
            return;
        }
        // Subtracting the preset count maps the position into mDials.
        CommonDialListResponse.DialObject dial = mDials.get(position - mPresets.size());
        OnlineDialPlate plate = dial.toOnlineDialPlate();
        View item = holder.itemView;
        ((TextView) item.findViewById(R.id.dial_plate_name)).setText(dial.getSurfaceName());
        // The download icon shows only while Utils.dialResExists reports no local resources for
        // the dial's id.
        item.findViewById(R.id.dial_download_icon).setVisibility(
                Utils.dialResExists(dial.getId()) ? View.GONE : View.VISIBLE);
        ImageView preview = item.findViewById(R.id.dial_preview_img);
        // A plate without its own preview path falls back to the path Utils derives from the dial
        // id, which is also where fetchPreview writes.
        String path = plate.getPreViewSavePath() == null ? Utils.getDialPreviewPath(dial.getId())
                : plate.getPreViewSavePath();
        // While the file is missing, the image is cleared and every bind of this cell starts
        // another download.
        if (new File(path).exists()) {
            preview.setImageDrawable(Utils.getDrawable(path));
        } else {
            preview.setImageDrawable(null);
            fetchPreview(dial.getPicUrl(), path, position);
        }
        item.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, DialPlatePreViewActivity.class);
            // Online dials pass their OnlineDialPlate and presets pass the preset itself, under
            // the same extra key, to the same preview screen.
            intent.putExtra(DialPlatePreViewActivity.LOCAL_DIAL_PLATE_EXTRA, plate);
            mContext.startActivity(intent);
        });
    }

    private void bindPreset(View item, DialPlatePreset preset) {
        ((TextView) item.findViewById(R.id.dial_plate_name)).setText(preset.getDescription());
        item.findViewById(R.id.dial_download_icon).setVisibility(View.GONE);
        ((ImageView) item.findViewById(R.id.dial_preview_img)).setImageResource(preset.getImgResourceId());
        item.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, DialPlatePreViewActivity.class);
            intent.putExtra(DialPlatePreViewActivity.LOCAL_DIAL_PLATE_EXTRA, preset);
            mContext.startActivity(intent);
        });
    }

    /**
     * A dial without a picture URL keeps an empty preview.
     */
    private void fetchPreview(@Nullable String url, String path, int position) {
        if (url == null) {
            return;
        }
        TaskScheduler.execute(() -> {
            try (Response response = Utils.getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                File file = new File(path);
                // The body is written only for a successful response, and only if the preview
                // folder exists or can be created; otherwise nothing happens and the cell stays
                // empty.
                if (response.isSuccessful() && response.body() != null
                        && (file.getParentFile().exists() || file.getParentFile().mkdirs())) {
                    java.nio.file.Files.write(file.toPath(), response.body().bytes());
                    // Rebinding the position lets onBindViewHolder find the file now present and
                    // show it.
                    TaskScheduler.runOnUIThread(() -> notifyItemChanged(position));
                }
            } catch (Exception e) {
                // Network and file errors are only logged, so the next bind of the cell tries
                // again.
                Logs.e(TAG, "fetchPreview exception = " + e);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPresets.size() + mDials.size();
    }
}
