/*
 * Lets the user build a watch dial from a pattern overlay and a background picture, then push it
 * to the watch while showing transfer progress. The background is either one of the adapter's
 * built-in pictures or a camera shot or gallery pick that goes through ClipPictureActivity, after
 * which the clipped image is read from pic_dial_plate.png in the files directory. The use button
 * checks the connection and whether commands can be sent, may render the selected built-in picture
 * to a 454x454 RGB565 raw file on a background task, then asks the view model to push the dial.
 * Four observers handed to the view model drive the progress bar and restore the button on failure
 * or completion. While the progress bar is visible, the activity treats the dial as transferring
 * and blocks pattern, picture and back-navigation changes.
 */
package com.talletia.sports.home.dialplate;

import android.Manifest;
import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.talletia.mifavor.widget.AlertDialog;
import com.talletia.mifavor.widget.FragmentActivityZTE;
import com.talletia.sports.R;
import com.talletia.sports.ble.CmdTransmissionController;
import com.talletia.sports.databinding.GalleryDialPlateActivityBinding;
import com.talletia.sports.home.dialplate.model.GalleryDialPlateViewModel;
import com.talletia.sports.home.dialplate.photoalbumdial.filter.AbstractFilter;
import com.talletia.sports.home.dialplate.photoalbumdial.filter.FilterManager;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.utils.permission.PermissionUtils;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.widget.OnRecycleViewItemClickListener;
import com.talletia.sports.widget.OnRecycleViewItemSelectListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GalleryDialPlateActivity extends FragmentActivityZTE {
    private static final String TAG = "GalleryDialPlateActivity";

    public static final int DEFAULT_FILTER_POSITION = 0;
    /**
     * Position 0 is never used as a background by the select listener and is skipped when pushing,
     * so index 1 is the first real built-in picture and is preselected.
     */
    public static final int DEFAULT_PICTURE_POSITION = 1;

    private ArrayList<AbstractFilter> mFilterList = new ArrayList<>();

    @Nullable
    DefaultDialPictureAdapter mPicAdapter;
    @Nullable
    private GalleryDialPlateViewModel mViewModel;

    /**
     * Last total reported by the view model; the transferred observer divides by it, so it must
     * arrive before progress updates are meaningful.
     */
    private int mTotalSize;
    private Observer<Integer> mTotalSizeObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer size) {
            mTotalSize = size;
        }
    };

    private int mTransferredSize;
    private Observer<Integer> mTransferredObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer transferredSize) {
            mTransferredSize = transferredSize;
            // Percentage of bytes sent, truncated to an int for display: for example 512
            // transferred of 2048 total gives 25.0, shown as 25.
            float progress = (((float) mTransferredSize  + 0f) / mTotalSize) * 100;
            Logs.d(TAG, "mTransferredSize = " + mTransferredSize + " mTotalSize = "
                    + mTotalSize + " progress = " + progress);
            mBinding.progressBar.setProgress((int) progress);
            mBinding.progressText.setText(getString(R.string.transfer_progress,
                    String.valueOf((int) progress)));
        }
    };

    private Observer<Integer> mErrorCodeObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer errorCode) {
            Logs.d(TAG, "mErrorCodeObserver -> onChanged errorCode = " + errorCode);

            // Zero means no error and is ignored; any other code ends the transfer UI and reports
            // failure.
            if (errorCode != 0) {
                resetButtonAndProgress();
                Toast.makeText(getApplicationContext(),
                        R.string.dial_transfer_failed, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private Observer<Integer> mStopTransferDialObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer result) {
            Logs.d(TAG, "stopTransferDialObserver -> onChanged result = " + result);
            // Result 0 means the stop failed and 1 means it succeeded; any other value leaves the
            // UI unchanged.
            switch (result) {
                case 0:
                    //fail
                    resetButtonAndProgress();
                    Toast.makeText(getApplicationContext(),
                            R.string.dial_transfer_failed, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    //success
                    if (mBinding.progressBar.getVisibility() == View.VISIBLE) {
                        Logs.d(TAG, "mStopTransferDialObserver -> Toast transfer finish");
                        Toast.makeText(getApplicationContext(),
                                R.string.dial_transfer_finish, Toast.LENGTH_SHORT).show();
                    }
                    resetButtonAndProgress();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Distinct request codes let onActivityResult tell camera, gallery and clip results apart.
     */
    private static final int TAKE_PHOTO = 600;
    private static final int CHOOSE_PHOTO = 601;
    private static final int CLIP_PICTURE = 602;
    private static final String[] STORAGE_PERMISSIONS = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    private AlertDialog mAlertDialog;

    private GalleryDialPlateActivityBinding mBinding;
    /**
     * Camera output URI; it is kept in the saved state because the activity can be recreated while
     * the camera app is in front, and TAKE_PHOTO results read it back.
     */
    private Uri imageUri;
    private static final String KEY_IMAGE_URI = "image_uri";
    private String PROVIDER_AUTHORITY;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        // The binding must exist before the init calls below, since each of them touches views
        // through it.
        mBinding = DataBindingUtil.setContentView(this, R.layout.gallery_dial_plate_activity);
        initViewModel();
        initDialPattern();
        initDefaultPicRecyclerView();
        // Set here, before any photo can be taken, because startTakePhoto needs it to build a
        // content URI.
        PROVIDER_AUTHORITY = getApplicationInfo().packageName + ".FileProvider";
        if (savedInstanceState != null) {
            // Restores the camera URI so a TAKE_PHOTO result that arrives after recreation can
            // still be clipped.
            imageUri = savedInstanceState.getParcelable(KEY_IMAGE_URI);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_IMAGE_URI, imageUri);
    }

    private void initViewModel() {
        // The provider scopes the view model to this activity, so it survives configuration
        // changes; the observers are handed over straight away so progress and results reach this
        // screen.
        mViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory())
                        .get(GalleryDialPlateViewModel.class);
        mViewModel.setObservers(mTotalSizeObserver,
                mTransferredObserver, mErrorCodeObserver, mStopTransferDialObserver);
    }

    /**
     * Hiding the progress bar also ends the transferring state that transferringDial reads.
     */
    private void resetButtonAndProgress() {
        mBinding.buttonUse.setVisibility(View.VISIBLE);
        mBinding.progressBar.setVisibility(View.GONE);
        mBinding.progressText.setVisibility(View.GONE);
    }

    private void initDialPattern() {
        // Pattern 1 starts selected; at push time pattern 2's selected state alone decides between
        // "watch02" and "watch01".
        mBinding.pattern1Image.setSelected(true);
        mBinding.pattern2Image.setSelected(false);

        mBinding.pattern1Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!transferringDial()) {
                    mBinding.pattern1Image.setSelected(true);
                    mBinding.pattern2Image.setSelected(false);
                    mBinding.dialPreview.setImageResource(R.drawable.dial_pattern_01);
                }
            }
        });
        mBinding.pattern2Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!transferringDial()) {
                    mBinding.pattern1Image.setSelected(false);
                    mBinding.pattern2Image.setSelected(true);
                    mBinding.dialPreview.setImageResource(R.drawable.dial_pattern_02);
                }
            }
        });
    }

    private void initDefaultPicRecyclerView() {
        mPicAdapter = new DefaultDialPictureAdapter(getApplicationContext());
        mBinding.defaultDialRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        mPicAdapter.setSelectedPosition(DEFAULT_PICTURE_POSITION);
        // set background as default.
        mBinding.dialPreview.setBackgroundResource(
                mPicAdapter.getImageResourceId(DEFAULT_PICTURE_POSITION));

        mPicAdapter.setOnItemSelectListener(new OnRecycleViewItemSelectListener() {
            @Override
            public void onItemSelected(View itemView, int position, boolean selected) {
                if (transferringDial()) {
                    return;
                }
                // Position 0 does not change the background; other positions show their built-in
                // picture.
                if (position != 0) {
                    // choose pic from local picture.
                    mBinding.dialPreview.setBackgroundResource(
                            mPicAdapter.getImageResourceId(position));
                }
            }
        });

        mPicAdapter.setOnItemClickListener(new OnRecycleViewItemClickListener() {
            @Override
            public void onItemClick(View itemView, int pos) {
                if (transferringDial()) {
                    return;
                }
                // Any item click the adapter reports opens the photo-source dialog, unless a
                // transfer is running.
                showDialog();
            }
        });
        mBinding.defaultDialRecyclerView.setAdapter(mPicAdapter);
    }

    private void initFilterList() {
        mFilterList.addAll(FilterManager.getInstance().getFilterList());
    }

    private void showDialog() {
        // The dialog is built once and reused; item 0 starts the camera and item 1 the gallery.
        if (null == mAlertDialog) {
            String[] items = new String[] {getString(R.string.take_photo), getString(R.string.select_from_gallery)};
            mAlertDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dial_plate_bg))
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                startTakePhoto();
                            } else if (which == 1) {
                                startChoosePicture();
                            }
                        }
                    }).create();
        }
        if (!mAlertDialog.isShowing()) {
            mAlertDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mAlertDialog) {
            // Dismissing here keeps the dialog window from outliving the activity.
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    private void startTakePhoto() {
        // Fixed file in the external cache; any earlier copy is deleted and recreated so the
        // camera writes into an empty file. An IOException is only printed and the capture still
        // proceeds.
        File outputImage = new File(getExternalCacheDir(), "take_photo_image.jpg");
        try {
            if(outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(GalleryDialPlateActivity.this, PROVIDER_AUTHORITY, outputImage);
        } else {
            imageUri = Uri.fromFile(outputImage);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    private void startChoosePicture() {
        // Request code 6001 is matched in onRequestPermissionsResult to resume the pick once
        // access is granted.
        List<String> deniedPermissions = PermissionUtils.checkMorePermissions(this, STORAGE_PERMISSIONS);
        if (null != deniedPermissions && deniedPermissions.size() > 0) {
            PermissionUtils.requestMorePermissions(this, deniedPermissions, 6001);
        } else {
            choosePicture();
        }
    }

    private void choosePicture() {
        // If no app handles the image pick intent, the failure is only logged and nothing is shown
        // to the user.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, CHOOSE_PHOTO);
        } catch (ActivityNotFoundException e) {
            Logs.e(TAG, "ActivityNotFoundException = " +e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 6001:
                // Permissions are re-checked instead of reading grantResults; only when none are
                // denied does startChoosePicture run again, which then goes straight to the
                // picker.
                List<String> deniedPermissions = PermissionUtils.checkMorePermissions(this, STORAGE_PERMISSIONS);
                if (null == deniedPermissions || deniedPermissions.size() == 0) {
                    startChoosePicture();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHOOSE_PHOTO && resultCode == RESULT_OK) {
            // This local shadows the field, so a gallery pick never overwrites the saved camera
            // URI.
            Uri imageUri = null;
            if (data != null) {
                imageUri = data.getData();
                if (imageUri != null) {
                    Intent intent = new Intent(getApplicationContext(), ClipPictureActivity.class);
                    intent.setData(imageUri);
                    startActivityForResult(intent, CLIP_PICTURE);
                }
            }
        } else if (requestCode == CLIP_PICTURE && resultCode == RESULT_OK) {
            String path = getFilesDir().getPath() + "/pic_dial_plate.png";
            // The clipped image is read from a fixed path; if it cannot be decoded, createFromPath
            // returns null and the preview background is cleared.
            Drawable drawable = Drawable.createFromPath(path);
            mBinding.dialPreview.setBackground(drawable);
        } else if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
            // Uses the field set before launching the camera, possibly restored from the saved
            // state.
            if (imageUri != null){
                Intent intent = new Intent(getApplicationContext(), ClipPictureActivity.class);
                intent.setData(imageUri);
                startActivityForResult(intent, CLIP_PICTURE);
            }
        }
    }


    public void setDialPlate(View view) {
        // Checks run in order: a disconnected watch shows one toast, a busy command channel
        // another, and only then does the push begin.
        if (Utils.isCurWatchDisConnected()) {
            Utils.showBleNotConnectedToast();
            return;
        }
        // with a default picture selected, save it for the watch first, then push the dial.
        if (CmdTransmissionController.canSendCmd()) {
            // A built-in picture (position above 0) must first be rendered into the files
            // directory; otherwise the push starts directly.
            if (mPicAdapter != null && mPicAdapter.getSelectedPosition() > 0) {
                TaskScheduler.execute(createWatchPicResTask);
            } else {
                startPushDialPlate();
            }
        } else {
            Utils.showWatchBusyToast();
        }
    }

    Runnable createWatchPicResTask = new Runnable() {
        @Override
        public void run() {
            // Decoding, scaling to 454x454 and writing the RGB565 raw file run off the UI thread,
            // then the push is posted back to the UI thread because it changes views.
            int id = mPicAdapter.getImageResourceId(mPicAdapter.getSelectedPosition());
            Utils.saveBitmapAsRGB565Raw(Utils.scaleBitmap(
                    BitmapFactory.decodeResource(getResources(), id),
                    454, 454), 454, 454, getFilesDir().getPath());
            TaskScheduler.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    startPushDialPlate();
                }
            });
        }
    };

    private void startPushDialPlate() {
        Logs.d(TAG, "startPushDialPlate");
        if (mViewModel == null || mTotalSizeObserver == null || mTransferredObserver == null) {
            return;
        }
        String patternName = mBinding.pattern2Image.isSelected() ? "watch02" : "watch01";
        // A false return is reported as the watch not being bound; on success the progress UI
        // appears, which also makes transferringDial return true.
        if (mViewModel.pushPicDialPlate(patternName)) {
            mBinding.buttonUse.setVisibility(View.GONE);
            mBinding.progressBar.setVisibility(View.VISIBLE);
            mBinding.progressBar.setProgress(0);
            mBinding.progressText.setVisibility(View.VISIBLE);
            mBinding.progressText.setText(getString(
                    R.string.transfer_progress, String.valueOf(0)));
        } else {
            Toast.makeText(this, R.string.watch_not_bind_try_after_bind,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.arrow_back);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The action bar up button goes through onBackPressed, so the same transfer guard applies.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (transferringDial()) {
            return;
        }
        super.onBackPressed();
    }

    private boolean transferringDial() {
        // Progress-bar visibility is the only transferring flag; when it blocks an action it also
        // toasts, so every blocked caller informs the user.
        if (mBinding.progressBar.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, R.string.dial_transferring_tips,
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }
}
