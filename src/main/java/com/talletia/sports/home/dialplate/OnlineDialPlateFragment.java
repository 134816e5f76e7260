/*
 * Shows online dial plates from OnlineDialPlateViewModel in a three-column grid and opens a
 * preview screen when one is tapped. onViewCreated binds the view, gets the ViewModel and builds
 * the adapter from the LiveData's current value before it observes that LiveData. Each new list
 * from the LiveData replaces the adapter's data wholesale. A tap records the item's position in
 * static fields, and when the fragment resumes that item gets a partial rebind. The rebind only
 * recomputes the download icon from Utils.dialResExists. Preview images are loaded from a file
 * path, with a fallback under the app's files directory.
 */
package com.talletia.sports.home.dialplate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.sports.R;
import com.talletia.sports.databinding.OnlineDialPlateBinding;
import com.talletia.sports.home.dialplate.entity.OnlineDialPlate;
import com.talletia.sports.home.dialplate.model.OnlineDialPlateViewModel;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.Utils;

import java.io.File;
import java.util.List;

public class OnlineDialPlateFragment extends Fragment {
    private static final String TAG = "OnlineDialPlateFragment";
    private OnlineDialPlateBinding mBinding;
    private OnlineDialPlateViewModel mViewModel;
    @Nullable private OnlineDialGridAdapter mAdapter;
    /**
     * Static, so the tap flag and position are shared by every instance of this fragment and
     * outlive a rebuilt view; onResume clears the flag once it has used it.
     */
    private static boolean mClicked;
    private static int mPosition;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.online_dial_plate, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding = OnlineDialPlateBinding.bind(view);
        // NewInstanceFactory builds the ViewModel through its no-argument constructor, and the
        // ViewModel is scoped to this fragment rather than to its view.
        mViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).
                get(OnlineDialPlateViewModel.class);
        // Must follow the ViewModel lookup, because the adapter is seeded with the LiveData's
        // current value. That value may be null, which leaves the grid empty until the observer
        // delivers a list.
        mAdapter = createGridAdapter();
        mBinding.onlineDialPlateGrid.setAdapter(mAdapter);
        initGridlayout();
        observeOnlineDialData();
    }

    private void initGridlayout() {
        mBinding.onlineDialPlateGrid.setAdapter(mAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        mBinding.onlineDialPlateGrid.setLayoutManager(gridLayoutManager);
    }

    private void observeOnlineDialData() {
        // Observing with the view lifecycle owner stops delivery when the view is destroyed, so a
        // recreated view does not leave an old observer behind.
        mViewModel.getDialPlateLiveData().observe(getViewLifecycleOwner(), new Observer<List<OnlineDialPlate>>() {
            @Override
            public void onChanged(List<OnlineDialPlate> onlineDialPlates) {
                if (mAdapter != null)
                    mAdapter.updateData(onlineDialPlates);
            }
        });
    }

    private OnlineDialGridAdapter createGridAdapter() {
        return new OnlineDialGridAdapter(mViewModel.getDialPlateLiveData().getValue());
    }

    public static class OnlineDialGridAdapter extends RecyclerView.Adapter {
        @Nullable private List<OnlineDialPlate> mDialPlateList;

        public OnlineDialGridAdapter(@Nullable List<OnlineDialPlate> dialPlateList) {
            mDialPlateList = dialPlateList;
        }

        /**
         * Swaps in the new list by reference and redraws every item; a null list makes
         * getItemCount return zero.
         */
        public void updateData(List<OnlineDialPlate> dialPlates) {
            mDialPlateList = dialPlates;
            notifyDataSetChanged();
        }

        /**
         * Refreshes only one item's download icon. It is hidden when Utils.dialResExists reports
         * resources for the dial's online id, and shown otherwise.
         */
        public void updateDownLoadIcon(@NonNull RecyclerView.ViewHolder holder, int position) {
            OnlineDialPlate dialPlate = mDialPlateList.get(position);
            ImageView downLoadIcon = ((GridItemViewHolder)holder).downLoadIcon;
            if (downLoadIcon != null) {
                boolean fileExists = Utils.dialResExists(dialPlate.getOnlineDialPlateId());
                if (fileExists) {
                    downLoadIcon.setVisibility(View.GONE);
                } else {
                    downLoadIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
            // An empty payload list means a full bind. Any payload, such as the one sent from
            // onResume, limits the work to the download icon, so the preview image and name are
            // not reloaded.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                updateDownLoadIcon(holder, position);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View onlineDialPlate = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.online_dial_item, null);
            return new GridItemViewHolder(onlineDialPlate);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Context context = holder.itemView.getContext();
            OnlineDialPlate dialPlate = mDialPlateList.get(position);
            ImageView preViewImage = ((GridItemViewHolder)holder).previewImg;
            ImageView downLoadIcon = ((GridItemViewHolder)holder).downLoadIcon;
            TextView name = ((GridItemViewHolder)holder).dialName;
            if (preViewImage != null) {
                String preViewFullPath = dialPlate.getPreViewSavePath();
                // Without a saved preview path, the image is looked for under the files directory;
                // online id 42, for example, gives <filesDir>/cloudDial/42/preview.png.
                if (preViewFullPath == null) {
                    preViewFullPath = context.getFilesDir() + "/cloudDial/" +
                            dialPlate.getOnlineDialPlateId() + "/preview.png";
                }
                Logs.d(TAG, "position = " + position + "  preViewFullPath = " +
                        preViewFullPath + " name = " + dialPlate.getDescription() + " exists = " +
                        new File(preViewFullPath).exists());
                if (preViewFullPath != null) {
                    Drawable drawablePreview = Utils.getDrawable(preViewFullPath);
                    preViewImage.setImageDrawable(drawablePreview);
                }

                boolean fileExists = Utils.dialResExists(dialPlate.getOnlineDialPlateId());
                if (fileExists) {
                    downLoadIcon.setVisibility(View.GONE);
                } else {
                    downLoadIcon.setVisibility(View.VISIBLE);
                }
            }
            if (name != null) {
                name.setText(dialPlate.getDescription());
            }
            // The listener captures this bind's position and dial plate. They stay in step with
            // the list because updateData rebinds every item when the list is replaced.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DialPlatePreViewActivity.class);
                    intent.putExtra("extra_local_dial_plate", dialPlate);
                    // Recording the tap lets onResume refresh this item's download icon when the
                    // user returns from the preview screen.
                    mClicked = true;
                    mPosition = position;
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logs.e(TAG,"start DialPlatePreViewActivity activity not found");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            if (mDialPlateList != null) return mDialPlateList.size();
            return 0;
        }

        public static class GridItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView previewImg;
            private ImageView downLoadIcon;
            private TextView dialName;
            public GridItemViewHolder(@NonNull View itemView) {
                super(itemView);
                // findViewById returns null when the item layout lacks the id, which is why the
                // bind code checks these fields before using them.
                previewImg = itemView.findViewById(R.id.dial_preview_img);
                downLoadIcon = itemView.findViewById(R.id.dial_download_icon);
                dialName = itemView.findViewById(R.id.dial_plate_name);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Given the pager's resume behavior, this runs each time the page becomes current. The
        // payload makes only the tapped item recompute its download icon.
        if (mClicked && (mAdapter != null)) {
            mAdapter.notifyItemChanged(mPosition, "payload");
            mClicked = false;
        }
    }
}
