/*
 * Shows a grid of local dials: the first cell opens GalleryDialPlateActivity and the others open
 * DialPlatePreViewActivity, each with the tapped LocalDialPlate as an extra. Cell names come from
 * a string array chosen by build flavor and, for two flavors, by the trailing number of the
 * connected watch's version string, which also decides one swapped image slot. The grid is built
 * only when the name array and the image array have the same length.
 */
package com.talletia.sports.home.dialplate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talletia.sports.R;
import com.talletia.sports.databinding.LocalDialPlateBinding;
import com.talletia.sports.home.dialplate.entity.BaseDialPlate;
import com.talletia.sports.home.dialplate.entity.LocalDialPlate;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.watch.Watch;
import com.talletia.sports.watch.WatchManager;

import java.util.ArrayList;
import java.util.List;

public class LocalDialPlateFragment extends Fragment {
    private static final String TAG = "LocalDialPlateFragment";
    /**
     * Id given to the gallery cell; built-in dials get their index minus one, so 0 to 7.
     */
    private static final int GALLERY_DIAL_PLATE_ID = 20;

    LocalDialPlateBinding mBinding;

    private String[] mLocalDialPlateNames;
    /**
     * Nine images with index 0 as the gallery entry; slots 2 and 5 are rewritten per flavor, and
     * each branch writes its slot explicitly because the array is kept across view re-creation.
     */
    private final int[] mLocalDialPlateImageIds = new int[]{
            R.drawable.photo_album, R.drawable.dial_plate0, R.drawable.dial_plate1, R.drawable.dial_plate2,
            R.drawable.dial_plate3, R.drawable.dial_plate4, R.drawable.dial_plate5,
            R.drawable.dial_plate6, R.drawable.dial_plate7
        };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View root = inflater.inflate(R.layout.local_dial_plate, container, false);
        mBinding = LocalDialPlateBinding.bind(root);
        if (Utils.flavorNubia()) {
            // Nubia watches whose version ends in 21 or more get the new image in slot 5 and their
            // own name list.
            if (watchVersionLastNum21OrLatter()) {
                mLocalDialPlateImageIds[5] = R.drawable.dial_plate4_new;
                mLocalDialPlateNames = getResources().getStringArray(R.array.watch_version_21_or_latter);
            } else {
                mLocalDialPlateImageIds[5] = R.drawable.dial_plate4;
                mLocalDialPlateNames = getResources().getStringArray(R.array.local_dial_plates);
            }
        } else if (Utils.flavorZTE()) {
            // ZTE watches whose version ends in 24 or more get the new image in slot 2 and their
            // own name list.
            if (watchVersionLastNum24OrLatter()) {
                mLocalDialPlateImageIds[2] = R.drawable.dial_plate4_new;
                mLocalDialPlateNames = getResources().getStringArray(R.array.watch_version_24_or_latter);
            } else {
                mLocalDialPlateImageIds[2] = R.drawable.dial_plate1;
                mLocalDialPlateNames = getResources().getStringArray(R.array.local_dial_plates);
            }
        } else {
            mLocalDialPlateImageIds[5] = R.drawable.dial_plate4;
            mLocalDialPlateNames = getResources().getStringArray(R.array.local_dial_plates);
        }
        // The adapter is null when names and images differ in count, which leaves the grid with no
        // items.
        DialPlateGridAdapter adapter = createGridAdapter();
        mBinding.localDialPlateGrid.setAdapter(adapter);
        mBinding.localDialPlateGrid.setOnItemClickListener(onItemClickListener);
        return root;
    }

    private DialPlateGridAdapter createGridAdapter() {
        // Each image needs a matching name, for example nine names for the nine images; otherwise
        // no adapter is built.
        if (mLocalDialPlateNames != null && mLocalDialPlateNames.length == mLocalDialPlateImageIds.length) {
            List<BaseDialPlate> dataList = new ArrayList<>();
            getResources();
            for (int i = 0; i < mLocalDialPlateImageIds.length; i++) {
                // the first item is the gallery dial, the rest are built-in dials
                LocalDialPlate plate = new LocalDialPlate(mLocalDialPlateImageIds[i], mLocalDialPlateNames[i],
                        i == 0 ? BaseDialPlate.GALLERY_DIAL_PLATE : BaseDialPlate.LOCAL_DIAL_PLATE,
                        i == 0 ? GALLERY_DIAL_PLATE_ID : i - 1);
                dataList.add(plate);
            }
            return new DialPlateGridAdapter(dataList, R.layout.local_dial_plate_item);
        }
        return null;
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The plate comes from the tapped cell's view tag rather than from the position, and a
            // null context (fragment detached) skips the tap.
            Object tag = view.getTag();
            Context context = LocalDialPlateFragment.this.getContext();
            if (context != null && tag instanceof LocalDialPlate) {
                LocalDialPlate item = (LocalDialPlate) tag;
                if (item.getType() == BaseDialPlate.LOCAL_DIAL_PLATE) {
                    Intent intent = new Intent(context, DialPlatePreViewActivity.class);
                    intent.putExtra("extra_local_dial_plate", item);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Logs.e(TAG, "start DialPlatePreViewActivity activity not found");
                    }
                } else if (item.getType() == BaseDialPlate.GALLERY_DIAL_PLATE) {
                    Intent intent = new Intent(context, GalleryDialPlateActivity.class);
                    intent.putExtra("extra_local_dial_plate", item);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Logs.e(TAG, "start DialPlatePreViewActivity activity not found");
                    }
                }
            }
        }
    };

    private static boolean watchVersionLastNum21OrLatter() {
        // An unknown version yields -1, so this check is then false and the older assets are used.
        int num = getWatchVersionNameLastNum();
        Logs.d(TAG, "watchVersionLastNum21OrLatter num = " + num);
        return getWatchVersionNameLastNum() >= 21;
    }

    private static boolean watchVersionLastNum24OrLatter() {
        // An unknown version yields -1, so this check is then false and the older assets are used.
        int num = getWatchVersionNameLastNum();
        Logs.d(TAG, "watchVersionLastNum21OrLatter num = " + num);
        return getWatchVersionNameLastNum() >= 24;
    }

    /**
     * Takes the text from the last dot onward and keeps only digits: "V1.0.23" has its last dot at
     * index 4, giving ".23", then "23", then 23. No watch, an empty or null version, no dot, or no
     * digits after the last dot (empty string fails parsing) all return -1.
     */
    private static int getWatchVersionNameLastNum() {
        Watch curAliveWatch = WatchManager.get().getCurWatch();
        if (curAliveWatch != null) {
            String watchVersionName = curAliveWatch.getVersionDetail();
            Logs.d(TAG,"getWatchVersionNameLastNum watchVersionName = " + watchVersionName);
            if (watchVersionName != null && !TextUtils.isEmpty(watchVersionName)) {
                int indexPoint = watchVersionName.lastIndexOf(".");
                if (watchVersionName.length() > indexPoint && indexPoint >= 0) {
                    String lastNumStr = watchVersionName.substring(indexPoint).replaceAll("[^\\d]+", "");
                    Logs.d(TAG, "lastNumStr = " + lastNumStr);
                    try {
                        return Integer.parseInt(lastNumStr);
                    } catch (Exception e) {
                        Logs.e(TAG, "getWatchVersion exception = " + e);
                    }
                }
            }
        }
        return -1;
    }
}
