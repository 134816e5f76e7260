/*
 * Lets the user build a watch dial from a camera photo, a gallery image or a preset picture, crop
 * it in ClipPictureActivity, choose a splicing or multi-frame template and push the result to the
 * connected watch through DialPlateViewModel. Tapping a list item opens a photo-source dialog;
 * camera and gallery requests pass through permission checks, then their results go through
 * clipLauncher, which loads the cropped file into the preview. The set button runs setDialPlate,
 * which saves a preset image to the shared file if needed and then calls startPushDialPlate. Four
 * observers update the progress bar and restore the views. The progress bar's visibility is the
 * shared busy flag that isTransferringDial checks to block input while a transfer runs.
 */
package com.talletia.sports.home.dialplate;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.yc.nadalsdk.log.LogUtils;
import com.yc.nadalsdk.utils.open.SPUtil;
import com.yc.nadalsdk.watchface.bean.ImageWatchFace;
import com.yc.nadalsdk.watchface.bean.WatchFaceParams;
import com.talletia.mifavor.widget.FragmentActivityZTE;
import com.talletia.mifavor.widget.MiDialog;
import com.talletia.sports.R;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.permission.PermissionCallback;
import com.talletia.sports.utils.permission.PermissionHelper;
import com.talletia.sports.utils.permission.PermissionRequester;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.widget.OnItemClickListener;
import com.talletia.sports.widget.OnItemSelectListener;

import com.talletia.sports.utils.AnalyticsTracker;
import com.talletia.sports.utils.ConnectionUtil;
import com.talletia.sports.utils.PrefsUtils;
import com.talletia.sports.utils.ToastUtils;

import com.talletia.sports.databinding.ActivityDialPlateBinding;
import com.talletia.sports.watch.source.BloodOxygenRepository;
import com.talletia.sports.home.dialplate.adapter.DialPlateAdapter;
import com.talletia.sports.home.dialplate.model.DialPlateViewModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GalleryDialPlateCs1061Activity extends FragmentActivityZTE {

    private static final String TAG = "GalleryDialPlateCs1061Activity";

    //定义类型
    private static final String MULTI_FRAME = "watch01";
    /**
     * Template ids passed to viewModel.selectTemplate; startPushDialPlate picks SPLICING when
     * splicingTemplateFrame is selected and MULTI_FRAME otherwise.
     */
    private static final String SPLICING = "watch02";
    private DialPlateViewModel viewModel;

    DialPlateAdapter dialAdapter;
    private ArrayList<String> items = new ArrayList<>();
    /**
     * Becomes true only after a crop succeeds; together with a preset selection above position 0,
     * it decides whether startPushDialPlate may push.
     */
    private boolean hasDialImage = false;
    private ActivityDialPlateBinding binding;

    /**
     * Content URI the camera writes into; it is kept in the saved state so the capture result can
     * still find the file after the activity is recreated.
     */
    private Uri photoUri;
    private MiDialog dialog;

    /**
     * Starts at 1 and is overwritten only from the watch face read in getImageWatchFaceFromDevice.
     */
    private int positionIndex = 1;
    /**
     * Byte counts reported by the view model; the total must arrive before progress updates give a
     * meaningful percentage.
     */
    private int mTotalSize;
    private int mTransferredSize;

    private ActivityResultLauncher<Intent> choosePhotoLauncher; //相册选择回调
    private ActivityResultLauncher<Intent> takePhotoLauncher; //拍照回调
    private ActivityResultLauncher<Intent> clipLauncher; //图片剪切页面回调
    private ActivityResultLauncher<String> cameraPermLauncher; //相机权限申请
    private ActivityResultLauncher<String> storagePermLauncher; //储存权限申请
    private String fileProviderAuthority;

    private Observer totalSizeObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer totalSize) {
            onTotalSizeChanged(totalSize);
        }

        protected void onTotalSizeChanged(Integer totalSize) {
            mTotalSize = totalSize;
        }
    };

    private Observer transferProgressObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer transferred) {
            onTransferProgressChanged(transferred);
        }

        protected void onTransferProgressChanged(Integer transferred) {
            mTransferredSize = transferred;
            // Adding 0.0f forces float division, because integer division would give 0 until
            // completion; for example 512 of 2048 gives 0.25 * 100 = 25.0, shown as 25.
            float progress = (mTransferredSize + 0.0f) / mTotalSize * 100;
            Logs.debug(TAG, "mTransferredSize = " + mTransferredSize
                    + " mTotalSize = " + mTotalSize
                    + " progress = " + progress);
            binding.transferProgressBar.setProgress((int) progress);
            binding.transferProgressText.setText(getString(R.string.dial_transfer_progress, String.valueOf((int) progress)));
        }
    };

    private Observer errorCodeObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer errorCode) {
            onErrorCodeChanged(errorCode);
        }

        protected void onErrorCodeChanged(Integer errorCode) {
            Logs.debug(TAG, "mErrorCodeObserver -> onChanged errorCode = " + errorCode);
            // Zero means no error and is ignored; any other code ends the transfer view and shows
            // a failure toast.
            if (errorCode != 0) {
                resetViewWithTransfer();
                Toast.makeText(getApplicationContext(), R.string.dial_transfer_failed, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private Observer stopTransferDialObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer result) {
            onStopTransferDialChanged(result);
        }

        protected void onStopTransferDialChanged(Integer result) {
            Logs.debug(TAG, "stopTransferDialObserver -> onChanged result = " + result);
            // 1 means finished and 0 means failed; other values leave the view untouched.
            switch (result) {
                case 1:
                    //设置过程中未提示传输失败的话提示传输成功
                    if (binding.transferProgressBar.getVisibility() == View.VISIBLE) {
                        Logs.debug(TAG, "mStopTransferDialObserver -> Toast transfer finish");
                        Toast.makeText(getApplicationContext(), R.string.dial_transfer_succeeded, Toast.LENGTH_SHORT).show();
                    }
                    //传输完成后恢复视图
                    resetViewWithTransfer();
                    break;
                case 0:
                    resetViewWithTransfer();
                    Toast.makeText(getApplicationContext(), R.string.dial_transfer_failed, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void choosePhotoFromAlbum() {
        // ACTION_GET_CONTENT with an image MIME type lets any picker app return an image URI to
        // choosePhotoLauncher.
        final Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        innerIntent.setType("image/*");
        choosePhotoLauncher.launch(innerIntent);
    }

    private void getImageWatchFaceFromDevice(){
        // The cast expects the repository's latest result to hold an ImageWatchFace or null; a
        // null result leaves the cached preference and positionIndex unchanged.
        ImageWatchFace imageWatchFaceResult = (ImageWatchFace) BloodOxygenRepository.instance.getLatestResult().getData();
        LogUtils.e(TAG, "相册表盘 界面 getImageWatchFaceResult = " + new Gson().toJson(imageWatchFaceResult));
        if(imageWatchFaceResult != null){
            // Caches the face read from the watch before its position index is copied into
            // positionIndex.
            SPUtil.getInstance().setGetImageWatchFaceSp(imageWatchFaceResult);
            setDialPlateSelect(imageWatchFaceResult);
        }
    }

    private void initData(){
        dialAdapter = new DialPlateAdapter(this.getApplicationContext());
        binding.dialList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Item 1 starts selected, matching the default_dial preview set below; position 0 is left
        // for the user's own photo.
        dialAdapter.setDefaultSelection(1);
        binding.dialPreview.setImageResource(R.drawable.default_dial);
        dialAdapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onItemSelected(View view, int position, boolean isSelected) {
                // Input is ignored while a transfer is shown; isTransferringDial also shows the
                // in-progress toast.
                if (isTransferringDial()) {
                    return;
                }
                // Position 0 has no preset image, so its preview comes only from the cropped photo
                // loaded by clipLauncher.
                if (position != 0) {
                    binding.dialPreview.setImageResource(dialAdapter.getImageRes(position));
                }
            }
        });
        dialAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (isTransferringDial()) {
                    return;
                }
                // A click on any item, not only position 0, opens the camera-or-gallery dialog.
                showPhotoSourceDialog();
            }
        });
        binding.dialList.setAdapter(dialAdapter);
    }

    private void initImgTempView(){
        binding.splicingTemplateFrame.setBackground(getDrawable(R.drawable.template_background));
        binding.multiFrameTemplateFrame.setBackground(getDrawable(R.drawable.template_background));
        // Splicing starts selected, so a push without any template tap uses SPLICING.
        binding.splicingTemplateFrame.setSelected(true);
        binding.multiFrameTemplateFrame.setSelected(false);

        binding.splicingTemplateLayout.setOnClickListener(view -> {
            if (isTransferringDial()) {
                return;
            }
            binding.splicingTemplateFrame.setSelected(true);
            binding.multiFrameTemplateFrame.setSelected(false);
            binding.templatePreview.setImageResource(R.drawable.splicing_template);
            // Stores 2 for splicing and 1 for multi-frame under position_index; these are not the
            // watchNN ids sent to the view model.
            PrefsUtils.putInt("position_index", 2);
        });

        binding.multiFrameTemplateLayout.setOnClickListener(view -> {
            if (isTransferringDial()) {
                return;
            }
            binding.splicingTemplateFrame.setSelected(false);
            binding.multiFrameTemplateFrame.setSelected(true);
            binding.templatePreview.setImageResource(R.drawable.multi_frame_template);
            PrefsUtils.putInt("position_index", 1);
        });
    }

    private void initViewModel(){
        // NewInstanceFactory builds DialPlateViewModel through its no-argument constructor, scoped
        // to this activity's lifetime.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(DialPlateViewModel.class);
        // Registers the four observers that drive the size, progress, error and stop callbacks.
        viewModel.observe(totalSizeObserver, transferProgressObserver, errorCodeObserver, stopTransferDialObserver);
    }

    /**
     * Brings back the set button and hides the progress views; because the bar's visibility is the
     * busy flag, this also ends the transfer lock.
     */
    private void resetViewWithTransfer() {
        binding.setDialButton.setVisibility(View.VISIBLE);
        binding.transferProgressBar.setVisibility(View.GONE);
        binding.transferProgressText.setVisibility(View.GONE);
    }

    private void showBackBtn(){
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving is blocked during a transfer; the toolbar up button routes here too, so it is
        // blocked as well.
        if (isTransferringDial()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBackBtn();
        // The binding must exist before initViewModel, initImgTempView and initData, since all of
        // them touch binding views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_gallery_dial_plate);
        binding.contentLayout.setVisibility(View.VISIBLE);
        initViewModel();
        initImgTempView();
        initData();
        // This authority must match the FileProvider declared for the app, or getUriForFile in
        // showCamera cannot build the camera URI.
        fileProviderAuthority = getApplicationInfo().packageName + ".FileProvider";
        if (savedInstanceState != null) {
            // Restores the camera target so takePhotoLauncher can still forward the photo after
            // recreation.
            photoUri = savedInstanceState.getParcelable("photo_uri");
        }
        WatchFaceParams watchFaceParams = SPUtil.getInstance().getWatchFaceParams();
        // The stored watch face params are read here only for the debug log.
        Log.d(TAG, "init watchFaceParamsDao =" + new Gson().toJson(watchFaceParams));
        getImageWatchFaceFromDevice();
        //相册照片
        choosePhotoLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK &&
                        result.getData() != null) {
                    Log.d(TAG, "choosePhotoLauncher: ");
                    final Uri imageUri = result.getData().getData();
                    if (imageUri != null) {
                        Intent innerIntent = new Intent(GalleryDialPlateCs1061Activity.this.getApplicationContext(), ClipPictureActivity.class);
                        innerIntent.setData(imageUri);
                        clipLauncher.launch(innerIntent);
                    }
                }
            }
        });

        //相机照片
        takePhotoLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // The result intent is not read here; the capture was written to photoUri, which
                // showCamera set before launching.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Log.d(TAG, "takePhotoLauncher: ");
                    if (photoUri != null) {
                        Intent innerIntent = new Intent(GalleryDialPlateCs1061Activity.this.getApplicationContext(), ClipPictureActivity.class);
                        innerIntent.setData(photoUri);
                        clipLauncher.launch(innerIntent);
                    }
                }
            }
        });

        //图片剪切后的图片设置
        clipLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // A cancelled crop leaves both hasDialImage and the preview unchanged.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Log.d(TAG, "clipLauncher: ");
                    hasDialImage = true;
                    // The clipped image is read from the fixed path pic_dial_plate.png in the
                    // files directory, the same path saveDialPlateTask writes to. This callback is
                    // the only place hasDialImage becomes true, and startPushDialPlate refuses to
                    // push while it is false, unless a preset dial is selected.
                    final Drawable drawable = Drawable.createFromPath(getFilesDir().getPath() + "/pic_dial_plate.png");
                    binding.dialPreview.setImageDrawable(drawable);
                }
            }
        });

        //相机权限申请。
        cameraPermLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean isGranted) {
                Log.d(TAG, "cameraPermLauncher: ");
                if (isGranted) {
                    openCamera();
                } else {
                    // On denial the request is passed to PermissionHelper with the camera
                    // permission alone.
                    PermissionHelper.requestPermissions(GalleryDialPlateCs1061Activity.this,
                            new String[]{Manifest.permission.CAMERA});
                }
            }
        });

        //储存权限申请。
        storagePermLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean isGranted) {
                Log.d(TAG, "storagePermLauncher: ");
                // Ignores isGranted and rechecks the full STORAGE_PERMISSIONS set, because this
                // launcher asked for only one of them.
                List<String> list = PermissionHelper.getDeniedPermissions(getApplicationContext(),
                        PermissionHelper.STORAGE_PERMISSIONS);
                if (list.size() == 0) {
                    // With nothing denied, showPhotoWall runs its check again and falls through to
                    // choosePhotoFromAlbum.
                    showPhotoWall();
                } else {
                    // Only the permissions still denied are passed on to PermissionHelper.
                    String[] deniedPermissions = list.toArray(new String[list.size()]);
                    PermissionHelper.requestPermissions(GalleryDialPlateCs1061Activity.this, deniedPermissions);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved even when null; onCreate then restores null.
        outState.putParcelable("photo_uri", photoUri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses and drops the reused dialog so it does not outlive this activity's window.
        dismissPhotoSourceDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showPhotoWall() {
        String[] permissions = PermissionHelper.STORAGE_PERMISSIONS;
        List<String> list = PermissionHelper.getDeniedPermissions(this, permissions);
        // Any denied storage permission goes through PermissionRequester first; only its denial
        // path reaches storagePermLauncher.
        if (list != null && list.size() > 0) {
            PermissionRequester.request(this, permissions, new PermissionCallback() {
                @Override
                public void onGranted() {
                }

                @Override
                public void onDenied() {
                    // Android 13 (TIRAMISU) and later use READ_MEDIA_IMAGES for gallery access,
                    // and earlier versions use WRITE_EXTERNAL_STORAGE.
                    storagePermLauncher.launch(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ?
                            Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES);
                }
            });
        } else {
            choosePhotoFromAlbum();
        }
    }

    private void openCamera() {
        String[] permissions = PermissionHelper.CAMERA_PERMISSIONS;
        List<String> list = PermissionHelper.getDeniedPermissions(this, permissions);
        if (list != null && list.size() > 0) {
            PermissionRequester.request(this, permissions, new PermissionCallback() {
                @Override
                public void onGranted() {
                }

                @Override
                public void onDenied() {
                    // After the requester reports denial, the system camera permission dialog
                    // runs; a grant returns to openCamera, which checks again.
                    cameraPermLauncher.launch(Manifest.permission.CAMERA);
                }
            });
        } else {
            showCamera();
        }
    }

    private void showCamera() {
        // Uses one fixed file in the external cache, so each capture replaces the previous one.
        File photoFile = new File(getExternalCacheDir(), "take_photo_image.jpg");
        try {
            // Deleting and recreating gives the camera app an empty file; an IOException is only
            // printed, and the launch still goes ahead.
            if (photoFile.exists()) {
                photoFile.delete();
            }
            photoFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        photoUri = FileProvider.getUriForFile(GalleryDialPlateCs1061Activity.this, fileProviderAuthority, photoFile);
        Intent innerIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        innerIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        takePhotoLauncher.launch(innerIntent);
    }

    public void setDialPlate(View view) {
        // The busy check comes first, then connection; a push starts only when the device is free
        // and connected.
        if (ToastUtils.isDeviceBusy()) {
            ToastUtils.showBusyToast();
        }else {
            if (ConnectionUtil.isConnected()) {
                // A preset (position above 0) must first be written to the shared image file in
                // the background; position 0 pushes whatever crop is already stored.
                if (dialAdapter != null && dialAdapter.getSelectedPosition() > 0) {
                    TaskScheduler.runInBackground(saveDialPlateTask);
                } else {
                    startPushDialPlate();
                }
            } else {
                ToastUtils.showNotConnectedToast();
            }
        }
    }

    /**
     * Runs off the main thread because it decodes and writes bitmaps, then posts
     * startPushDialPlate back to the main thread, since that method touches views.
     */
    Runnable saveDialPlateTask = new Runnable() {
        @Override
        public void run() {
            int imgRes = dialAdapter.getImageRes(dialAdapter.getSelectedPosition());
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imgRes);
            // Same path clipLauncher reads, so a preset overwrites any earlier crop in that file.
            String filePath = getFilesDir().getPath() + "/pic_dial_plate.png";
            File file = new File(filePath);
            ToastUtils.saveBitmap(file, bitmap);
            // Center-cropped to the clip size from ClipPictureActivity, so presets match the size
            // of user crops.
            Bitmap finalBitmap = ToastUtils.cropCenter(bitmap, ClipPictureActivity.clipWidth, ClipPictureActivity.clipHeight);
            ToastUtils.saveCroppedImage(finalBitmap,  ClipPictureActivity.clipWidth, ClipPictureActivity.clipHeight, getFilesDir().getPath());

            TaskScheduler.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    startPushDialPlate();
                }
            });
        }
    };

    private void startPushDialPlate() {
        Logs.debug(TAG, "startPushDialPlate");
        // Example: position 0 with no finished crop shows no_dial_image; a preset at position 2
        // passes even if hasDialImage is false.
        if (!this.hasDialImage && (dialAdapter == null || dialAdapter.getSelectedPosition() <= 0)) {
            Toast.makeText(GalleryDialPlateCs1061Activity.this, getResources().getString(R.string.no_dial_image), Toast.LENGTH_SHORT)
                    .show();
        } else {
            if (viewModel == null || totalSizeObserver == null || transferProgressObserver == null) {
                return;
            }

            String template = binding.splicingTemplateFrame.isSelected() ? SPLICING : MULTI_FRAME;
            // selectTemplate's boolean decides the path: true switches the screen into transfer
            // mode, and false shows dial_push_failed without touching the views.
            if (viewModel.selectTemplate(template)) {
                // Analytics are sent only when ToastUtils.isEnabled() is true, and the template
                // label is multi_frame or splicing.
                if (ToastUtils.isEnabled()) {
                    AnalyticsTracker.getInstance().trackEvent("album_dial_usage", "template_type", MULTI_FRAME.equals(template) ? "multi_frame" : "splicing");
                    AnalyticsTracker.getInstance().endEvent("album_dial_usage");
                }
                binding.setDialButton.setVisibility(View.GONE);
                // Showing the bar sets the busy flag that isTransferringDial reads, and it stays
                // set until resetViewWithTransfer hides it.
                binding.transferProgressBar.setVisibility(View.VISIBLE);
                binding.transferProgressBar.setProgress(0);
                binding.transferProgressText.setVisibility(View.VISIBLE);
                binding.transferProgressText.setText(getString(R.string.dial_transfer_progress, String.valueOf(0)));
            } else {
                Toast.makeText(GalleryDialPlateCs1061Activity.this, R.string.dial_push_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setDialPlateSelect(ImageWatchFace imageWatchFaceResult){
        positionIndex = imageWatchFaceResult.getPositionIndex();
    }

    /**
     * 选择拍照或相册作为图片来源
     */
    private void showPhotoSourceDialog() {
        // The dialog is built once and reused; dismissPhotoSourceDialog nulls it, so the next call
        // builds a new one.
        if (dialog == null) {
            String[] optionsToChoose = new String[]{getString(R.string.take_photo), getString(R.string.choose_from_album)};
            MiDialog.MiDialogBuilder builder = new MiDialog.MiDialogBuilder(GalleryDialPlateCs1061Activity.this);
            dialog = builder.setTitle(getString(R.string.choose_photo_source))
                .setItems(optionsToChoose, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Index 0 is take_photo and index 1 is choose_from_album, matching the
                            // order of optionsToChoose.
                            if (which == 0) {
                                openCamera();
                            } else if (which == 1) {
                                showPhotoWall();
                            }
                        }
                })
                .create();
        }
        // Guards against calling show on a dialog that is already visible.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissPhotoSourceDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private boolean isTransferringDial() {
        // Besides answering the question, this shows a dial_transferring toast on every blocked
        // call.
        if (binding.transferProgressBar.getVisibility() == View.VISIBLE) {
            Toast.makeText(GalleryDialPlateCs1061Activity.this, R.string.dial_transferring,
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }
}
