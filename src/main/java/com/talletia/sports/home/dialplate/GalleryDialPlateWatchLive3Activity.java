/*
 * Lets the user build a custom watch dial from a pattern, a tint color and a cropped background
 * photo, previews it, and pushes it to the connected watch. A background from the camera or the
 * gallery first passes a permission check, then goes through a system crop activity that writes
 * pic_dial_plate.png in the app's files directory. setDialPlate pushes only when that file holds
 * data. It then passes the selected pattern and color to the view model. Progress and outcome
 * arrive through view-model observers and through a listener on the watch's dial manager. While
 * the progress bar shows, selections and back navigation are refused.
 */
package com.talletia.sports.home.dialplate;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeto.sdk.TGDialManager;
import com.talletia.mifavor.widget.FragmentActivityZTE;
import com.talletia.mifavor.widget.MiDialog;
import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.permission.PermissionCallback;
import com.talletia.sports.utils.permission.PermissionHelper;
import com.talletia.sports.utils.permission.PermissionRequester;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.WatchManager;
import com.talletia.sports.widget.OnItemClickListener;
import com.talletia.sports.widget.OnItemSelectListener;

import com.talletia.sports.utils.ConnectionUtil;

import com.talletia.sports.home.dialplate.adapter.BackgroundAdapter;
import com.talletia.sports.home.dialplate.adapter.ColorAdapter;
import com.talletia.sports.home.dialplate.adapter.PatternAdapter;

import com.talletia.sports.utils.ToastUtils;

import com.talletia.sports.home.dialplate.model.DialPlateViewModel;

import com.talletia.sports.databinding.GalleryDialPlateBinding;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The progress bar's visibility serves as the "transferring" flag. pushDialPlate shows it,
 * showIdleView hides it, and checkTransferring reads it, so no separate boolean is kept.
 */
public class GalleryDialPlateWatchLive3Activity extends FragmentActivityZTE {

    private static final String TAG = "GalleryDialPlateActivity" ;
    private GalleryDialPlateBinding binding;
    private DialPlateViewModel viewModel;
    private ArrayList items = new ArrayList();
    /**
     * Byte total for the current push, set by totalSizeObserver. progressObserver divides by it to
     * get a percentage.
     */
    private int totalSize;
    private int transferredSize;
    private MiDialog pickDialog;
    /**
     * Content URI of pic_dial_plate.png given to the cropper as its output. It is saved in
     * onSaveInstanceState, so clipLauncher can still fall back to it after the activity is
     * recreated.
     */
    private Uri cropOutputUri;
    /**
     * Built in onCreate as the package name plus ".FileProvider". FileProvider.getUriForFile
     * throws IllegalArgumentException if no provider with this authority exists, or if its paths
     * do not cover the file.
     */
    private String fileProviderAuthority;
    /**
     * Where the camera writes its photo. Restored in onCreate, because takePhotoLauncher needs it
     * to start the crop even if the activity was recreated while the camera was in front.
     */
    private Uri captureUri;
    PatternAdapter patternAdapter;
    ColorAdapter colorAdapter;
    BackgroundAdapter backgroundAdapter;

    // 权限launcher需要放在Activity创建初期初始化
    private ActivityResultLauncher<Intent> choosePhotoLauncher;
    private ActivityResultLauncher<Intent> takePhotoLauncher;
    private ActivityResultLauncher<Intent> clipLauncher;
    /**
     * Each of these two asks for one runtime permission through the system dialog. Their callbacks
     * re-enter requestCameraPermission or requestGalleryPermission, which check again before
     * anything is launched.
     */
    private ActivityResultLauncher<String> cameraPermissionLauncher;
    private ActivityResultLauncher<String> storagePermissionLauncher;
    private Observer<Integer> totalSizeObserver = new Observer<Integer>() {
        /** Handler for the {@link Observer} method. */
        @Override
        public void onChanged(Integer totalSize) {
            // Must arrive before progress updates, because progressObserver uses this value as its
            // divisor.
            GalleryDialPlateWatchLive3Activity.this.totalSize = totalSize;
        }
    };

    private Observer<Integer> progressObserver = new Observer<Integer>() {
        /** Handler for the {@link Observer} method. */
        @Override
        public void onChanged(Integer transferred) {
            transferredSize = transferred;
            float progress = 0;
            // Casting to float before the division keeps the fraction. Example: 512 of 2048 bytes
            // gives 0.25 * 100 = 25.0, and 700 of 2100 gives 33.33, shown as 33 after the int
            // cast. Integer division would show 0 until the transfer ends.
            progress = (float) (transferredSize + 0) / totalSize * 100;
            Logs.d(TAG, "mTransferredSize = " + transferredSize
                    + " mTotalSize = " + totalSize
                    + " progress = " + progress);

            binding.progressBar.setProgress((int) progress);
            binding.progressText.setText(getString(R.string.dial_transfer_progress, String.valueOf((int) progress)));
        }
    };

    private Observer<Integer> errorCodeObserver = new Observer<Integer>() {
        /** Handler for the {@link Observer} method. */
        @Override
        public void onChanged(Integer errorCode) {
            Logs.d(TAG, "mErrorCodeObserver -> onChanged errorCode = " + errorCode);
            // Zero means no error, so only a non-zero code resets the screen to idle and shows the
            // failure toast.
            if (errorCode != 0) {
                // 此时表盘传输失败
                showIdleView();
                Toast.makeText(getApplicationContext(), R.string.dial_transfer_failed, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private Observer<Integer> stopTransferObserver = new Observer<Integer>() {
        /** Handler for the {@link Observer} method. */
        @Override
        public void onChanged(Integer result) {
            Logs.d(TAG, "stopTransferDialObserver -> onChanged result = " + result);
            // 1 is success and 0 is failure. Any other value leaves the screen unchanged.
            switch (result) {
                case 1:
                    // 此时表盘传输成功
                    if (binding.progressBar.getVisibility() == View.VISIBLE) {
                        Logs.d(TAG, "mStopTransferDialObserver -> Toast transfer finish");
                        Toast.makeText(getApplicationContext(), R.string.dial_transfer_finished, Toast.LENGTH_SHORT).show();
                    }
                    showIdleView();
                    break;
                case 0:
                    // 此时表盘传输失败
                    showIdleView();
                    Toast.makeText(getApplicationContext(), R.string.dial_transfer_failed, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Second source of transfer events, from the watch's dial manager. It is added in onCreate and
     * removed in onDestroy, using this same instance.
     */
    private TGDialManager.OnSyncDialListener syncDialListener = new TGDialManager.OnSyncDialListener() {
        @Override
        public void onProgress(int progress) {
            // Only onProgress hands its view updates to TaskScheduler.post; the other callbacks
            // change views inside the callback itself.
            TaskScheduler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    Logs.d(TAG, "SyncDialListener progress=" + progress);
                    // Here the value is used directly as a percentage, unlike progressObserver,
                    // which derives it from byte counts.
                    binding.progressBar.setProgress(progress);
                    binding.progressText.setText(getString(R.string.dial_transfer_progress, String.valueOf(progress)));
                }
            });

        }

        @Override
        public void onCompleted() {
            Logs.i(TAG, "SyncDialListener onCompleted!");
            // 此时表盘传输成功
            if (binding.progressBar.getVisibility() == View.VISIBLE) {
                Logs.d(TAG, "mStopTransferDialObserver -> Toast transfer finish");
                Toast.makeText(getApplicationContext(), R.string.dial_transfer_finished, Toast.LENGTH_SHORT).show();
            }
            showIdleView();
        }

        @Override
        public void onError(Throwable throwable) {
            Logs.i(TAG, "SyncDialListener, onError!" + throwable.getMessage());
            // 此时表盘传输失败
            showIdleView();
            Toast.makeText(getApplicationContext(), R.string.dial_transfer_failed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onInstalling() {
            // Only logs. The progress layout stays until onCompleted or onError returns the screen
            // to idle.
            Logs.i(TAG, "SyncDialListener, onInstalling!");
        }
    };

    /** Launch the gallery picker. */
    private void launchGalleryPicker() {
        Logs.d(TAG, "gallery dialplate set choosePicture");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        choosePhotoLauncher.launch(intent);
    }

    /**
     * Launch the photo cropper to crop the chosen photo.
     *
     * @param uri Uri of the chosen image to be cropped
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // The aspect ratio and the output size are both 240 by 284, so the crop box keeps the same
        // shape as the requested output.
        intent.putExtra("aspectX", 240);
        intent.putExtra("aspectY", 284);
        intent.putExtra("outputX", 240);
        intent.putExtra("outputY", 284);
        intent.putExtra("crop", true);
        // Asks the cropper to also put a bitmap in the result extras. clipLauncher uses it when
        // decoding the output URI gives nothing.
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        // The same file is the crop target, the file initBackgroundList deletes, and the file
        // setDialPlate checks before pushing. Recreating it empty clears any earlier background
        // before the crop starts. An IOException is only printed, and the method still builds the
        // URI.
        File file = new File(getFilesDir().getPath()+ "/pic_dial_plate.png");
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        cropOutputUri = null;
        cropOutputUri = FileProvider.getUriForFile(getApplicationContext(), fileProviderAuthority, file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The cropper runs in another app and must write into this app's private file. So read and
        // write access to the output URI is granted to every package that can handle the crop
        // intent.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resInfoList != null) {
            for (ResolveInfo info : resInfoList) {
                grantUriPermission(info.activityInfo.packageName, cropOutputUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        // If no activity resolves the intent, nothing is launched and no message is shown. The
        // file just created stays empty.
        if (intent.resolveActivity(getPackageManager()) != null) {
            Logs.d(TAG, "gallery dialplate set clipLauncher launch:" + file.getAbsolutePath());
            clipLauncher.launch(intent);
        }
    }

    private void initBackgroundList() {
        backgroundAdapter = new BackgroundAdapter(getApplicationContext());
        binding.backgroundRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Deleting the file on each start means every visit begins with no custom background.
        // setDialPlate then refuses to push until a new crop succeeds.
        String pngPath = SportsApplication.instance.getFilesDir().getPath()+ "/pic_dial_plate.png";
        File bitmapFile = new File(pngPath);
        if (bitmapFile.exists()) {
            // 删除之前保存的自定义背景图文件
            bitmapFile.delete();
        }
        backgroundAdapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onItemSelected(View view, int position, boolean selected) {
                // Position 0 never sets a built-in resource on the preview container. Every other
                // position does, unless a transfer is running.
                if (!checkTransferring() && position != 0) {
                    binding.previewContainer.setBackgroundResource(backgroundAdapter.getItemResource(position));
                }
            }
        });
        backgroundAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Any click, whatever its position, opens the camera/gallery dialog unless a
                // transfer is running.
                if (!checkTransferring()) {
                    showPickDialog();
                }
            }
        });
        binding.backgroundRecycler.setAdapter(backgroundAdapter);
    }

    private void initPatternList() {
        patternAdapter = new PatternAdapter(getApplicationContext());
        binding.patternRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Preselecting the first pattern means pushDialPlate always has a selected position to
        // send, even if the user never taps the list.
        patternAdapter.setSelectedPosition(0);
        patternAdapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onItemSelected(View view, int position, boolean selected) {
                if (!checkTransferring()) {
                    // Patterns swap the preview image. Colors, in initColorList, tint that same
                    // image, so the two choices combine on screen.
                    binding.dialPreview.setImageResource(patternAdapter.getItemResource(position));
                }
            }
        });
        patternAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
            }
        });
        binding.patternRecycler.setAdapter(patternAdapter);
    }

    private void initColorList() {
        colorAdapter = new ColorAdapter(getApplicationContext());
        binding.colorRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Preselecting the first color gives pushDialPlate a defined color resource before any
        // tap.
        colorAdapter.setSelectedPosition(0);
        colorAdapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onItemSelected(View view, int position, boolean selected) {
                if (!checkTransferring()) {
                    // getItemResource gives a color resource id here. It is resolved to a color
                    // value only for the on-screen tint, while pushDialPlate sends the resource id
                    // itself.
                    binding.dialPreview.setColorFilter(ContextCompat.getColor(GalleryDialPlateWatchLive3Activity.this, colorAdapter.getItemResource(position)));
                }
            }
        });
        colorAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
            }
        });
        binding.colorRecycler.setAdapter(colorAdapter);
    }

    private void initViewModel() {
        // NewInstanceFactory builds the view model with its no-argument constructor. The provider
        // returns the same instance to this activity across configuration changes.
        viewModel =
                new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory())
                        .get(DialPlateViewModel.class);
        // All four observers are passed in one call, so every transfer event from the view model
        // reaches the handlers above.
        viewModel
                .observe(totalSizeObserver, progressObserver, errorCodeObserver,stopTransferObserver);
    }

    private void showIdleView() {
        // Hiding the progress bar also ends the transferring state that checkTransferring reads.
        binding.idleLayout.setVisibility(View.VISIBLE);
        binding.progressBar.setVisibility(View.GONE);
        binding.progressText.setVisibility(View.GONE);
    }

    private void setupActionBar() {
        ActionBar bar = getActionBar();
        // getActionBar returns null when the theme has no framework action bar. In that case the
        // up button is simply not configured.
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(true);
            bar.setDisplayShowHomeEnabled(false);
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeAsUpIndicator(R.drawable.ic_back);
        }
    }

    private void showPickDialog() {
        // Built once and reused. dismissPickDialog sets it to null, so the next call builds a new
        // one.
        if (pickDialog == null) {
            String[] content = new String[2];
            content[0] = getString(R.string.take_photo);
            content[1] = getString(R.string.choose_from_gallery);

            pickDialog =
                    new MiDialog.MiDialogBuilder(this)
                            .setTitle(getString(R.string.choose_background))
                            .setItems(
                                    content,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // which is the index into content: 0 is the camera
                                            // entry, 1 is the gallery entry.
                                            if (which == 0) {
                                                requestCameraPermission();
                                            } else if (which == 1) {
                                                requestGalleryPermission();
                                            }
                                        }
                                    })
                            .create();
        }
        if (!pickDialog.isShowing()) {
            pickDialog.show();
        }
    }

    private void requestGalleryPermission() {
        String[] permissions = PermissionHelper.STORAGE_PERMISSIONS;
        List deniedList = PermissionHelper.getDeniedPermissions(GalleryDialPlateWatchLive3Activity.this, permissions);
        // A null or empty denied list both take the else branch and open the picker at once.
        if (deniedList != null && deniedList.size() > 0) {
            PermissionRequester.request(
                    GalleryDialPlateWatchLive3Activity.this,
                    permissions,
                    new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // Below API 33 this asks for WRITE_EXTERNAL_STORAGE, and on 33 and
                            // above for READ_MEDIA_IMAGES. storagePermissionLauncher's callback
                            // then checks again and calls back into this method.
                            storagePermissionLauncher.launch(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.WRITE_EXTERNAL_STORAGE :
                                    Manifest.permission.READ_MEDIA_IMAGES);
                        }

                        @Override
                        public void onDenied() {

                        }
                    });
        }else{
            launchGalleryPicker();
        }
    }


    private void pushDialPlate() {
        Logs.d(TAG, "startPushDialPlate");
        // Each guard returns silently, with no toast and no change to the layout.
        if (viewModel == null) {
            return;
        } else if (totalSizeObserver == null) {
            return;
        } else if (progressObserver == null) {
            return;
        }
        // The style is 1-based. Selected position 0 sends style 1, and position 2 sends style 3.
        int style = patternAdapter.getSelectedPosition() + 1;
        int colorId = colorAdapter.getItemResource(colorAdapter.getSelectedPosition());
        // pushDial reports whether the push started. Only on true does the screen switch to the
        // progress layout, which also makes checkTransferring block input.
        if(viewModel.pushDial(style, "oy22", colorId)) {
            // The usage event is recorded only when analytics is enabled. It is tracked and ended
            // right away, as a single occurrence.
            if(ToastUtils.isAnalyticsEnabled()) {
                com.talletia.sports.utils.AnalyticsTracker.getInstance().trackEvent("album_dial_usage", "template_type", "splicing");
                com.talletia.sports.utils.AnalyticsTracker.getInstance().endEvent("album_dial_usage");
            }
            binding.idleLayout.setVisibility(View.GONE);
            binding.progressBar.setVisibility(View.VISIBLE);
            // Resets the bar to 0, so progress left from an earlier push is not shown before the
            // first update.
            binding.progressBar.setProgress(0);
            binding.progressText.setVisibility(View.VISIBLE);
            binding.progressText.setText(getString(R.string.dial_transfer_progress, String.valueOf(0)));
        } else {
            Toast.makeText(GalleryDialPlateWatchLive3Activity.this, R.string.dial_push_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void requestCameraPermission() {
        String[] permissions = PermissionHelper.CAMERA_PERMISSIONS;
        List deniedList = PermissionHelper.getDeniedPermissions(GalleryDialPlateWatchLive3Activity.this, permissions);
        if (deniedList != null && deniedList.size() > 0) {
            PermissionRequester.request(
                    GalleryDialPlateWatchLive3Activity.this,
                    permissions,
                    new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // On grant, the system CAMERA request runs. Its callback re-enters
                            // requestCameraPermission, which then finds nothing denied and opens
                            // the camera.
                            cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
                        }

                        @Override
                        public void onDenied() {

                        }
                    });
        } else {
            launchCamera();
        }
    }

    private void launchCamera() {
        // Recreated empty each time, so the camera writes into a fresh file. An IOException is
        // only printed.
        File file = new File(getExternalCacheDir(), "take_photo_image.jpg");
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Set before launching, because an image-capture intent with EXTRA_OUTPUT returns no URI
        // of its own. takePhotoLauncher crops from this field.
        captureUri = FileProvider.getUriForFile(GalleryDialPlateWatchLive3Activity.this, fileProviderAuthority, file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        takePhotoLauncher.launch(intent);
    }

    private boolean checkTransferring() {
        // Returns true and shows a toast while a push is running. Every caller treats true as a
        // reason to ignore the user's action.
        if (binding.progressBar.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, R.string.dial_transferring, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /** Dismisses the pick dialog. */
    public void dismissPickDialog() {
        if (pickDialog != null) {
            pickDialog.dismiss();
            // Set to null so showPickDialog builds a fresh dialog next time.
            pickDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Also blocks the action-bar up button, which onOptionsItemSelected routes here.
        if(!checkTransferring()){
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();

        // The binding must exist before the list and view-model setup below, because those methods
        // reach views through it.
        binding =
                DataBindingUtil.setContentView(this, R.layout.activity_gallery_dial_plate);
        binding.previewContainer.setVisibility(View.VISIBLE);
        initViewModel();
        initPatternList();
        initColorList();
        initBackgroundList();
        // Set before any launcher can run, since only user actions after onCreate lead to
        // cropImage or launchCamera.
        fileProviderAuthority = getApplicationInfo().packageName + ".FileProvider";
        // Restores the camera and crop URIs. Without them, a result that arrives after recreation
        // could not be cropped or read back.
        if (savedInstanceState != null) {
            captureUri = savedInstanceState.getParcelable("capture_uri");
            cropOutputUri = savedInstanceState.getParcelable("crop_output_uri");
        }
        WatchManager.getInstance().getTalbeToClient().getDialManager().addOnSyncDialListener(syncDialListener);

        /** Retrieves the photo URI chosen by the gallery picker. Launch the cropper. */
        choosePhotoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Cancelling, or a result without a URI, only logs. Nothing is cropped and the
                // preview is unchanged.
                if (result.getResultCode() == Activity.RESULT_OK
                        && result.getData() != null) {
                    Uri uri = result.getData().getData();
                    if (uri != null) {
                        Logs.d(TAG, "gallery dialplate set choosePhotoLauncher success:"+uri.toString());
                        cropImage(uri);
                    }
                }else{
                    Logs.d(TAG, "gallery dialplate set choosePhotoLauncher fail:"+result.getResultCode() +" "+ (result.getData()!=null));
                }
            }
        });

        /** Crops the photo taken by the camera. */
        takePhotoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Uses the stored captureUri instead of the result intent, because the camera
                // wrote to that URI.
                if (result.getResultCode() == Activity.RESULT_OK
                        && captureUri != null) {
                    cropImage(captureUri);
                }
            }
        });

        /** Updates the UI to display the newly cropped photo. */
        clipLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                Logs.d(TAG, "gallery dialplate set clipLauncher:"+result.getResultCode());
                // A non-null result intent is required. An OK result with no intent is ignored,
                // even if the cropper wrote the file.
                if (result.getResultCode() == Activity.RESULT_OK
                        && result.getData() != null) {
                    Logs.d(TAG, "gallery dialplate set clipLauncher success:"+getFilesDir().getPath()+ "/pic_dial_plate.png");
                    File bitmapFile = new File(getFilesDir().getPath()+ "/pic_dial_plate.png");
                    Logs.d(TAG, "gallery dialplate set clipLauncher success file exists："+bitmapFile.exists());
                    Uri resultUri = result.getData().getData();
                    if (resultUri == null) {
                        // Some croppers return no data URI and only write to EXTRA_OUTPUT, so the
                        // output URI is used instead.
                        if (cropOutputUri != null) {
                            resultUri = cropOutputUri;
                        }
                    }
                    if(resultUri != null) {
                        Logs.d(TAG, "gallery dialplate set clipLauncher uri success:"+resultUri.toString());
                        try {
                            // BitmapFactory.decodeStream returns null for a stream it cannot
                            // decode, such as the empty file cropImage created. In that case the
                            // "data" extra from return-data is tried.
                            Bitmap bm = BitmapFactory.decodeStream(getContentResolver().openInputStream(resultUri));
                            Logs.d(TAG, "gallery dialplate set clipLauncher uri bitmap:"+(bm != null));
                            if (bm == null && result.getData().getExtras() != null) {
                                bm = (Bitmap) result.getData().getExtras().getParcelable("data");
                                Logs.d(TAG, "gallery dialplate set clipLauncher extras bitmap:"+(bm != null));
                            }
                            if (bm != null) {
                                // Writing the bitmap makes pic_dial_plate.png non-empty, which
                                // lets setDialPlate push. The preview is then loaded from that
                                // same file path.
                                ToastUtils.saveBitmap(bitmapFile, bm);
                                Drawable drawable = Drawable.createFromPath(bitmapFile.getAbsolutePath());
                                binding.dialPreview.setBackground(drawable);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logs.d(TAG, "gallery dialplate set clipLauncher Exception:"+e.getMessage());
                        }
                    } else {
                        Logs.d(TAG, "gallery dialplate set clipLauncher uri is null");
                    }
                }
            }
        });
        cameraPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean isGranted) {
                        if (isGranted) {
                            // Checks again via requestCameraPermission rather than opening the
                            // camera here. Other permissions in CAMERA_PERMISSIONS may still be
                            // denied.
                            requestCameraPermission();
                        } else {
                            // On refusal, only CAMERA is passed to
                            // PermissionHelper.requestPermissions.
                            PermissionHelper.requestPermissions(GalleryDialPlateWatchLive3Activity.this, new String[]{Manifest.permission.CAMERA});
                        }
                    }
                });

        storagePermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                new ActivityResultCallback<Boolean>() {
                    @Override
                    public void onActivityResult(Boolean isGranted) {
                        // isGranted is not used. The whole storage set is checked again, since
                        // granting one permission may leave others in the set denied.
                        List deniedList = PermissionHelper.getDeniedPermissions(GalleryDialPlateWatchLive3Activity.this.getApplicationContext(),
                                PermissionHelper.STORAGE_PERMISSIONS);
                        if (deniedList.size() == 0) {
                            // Nothing is denied any more, so requestGalleryPermission now takes
                            // its else branch and opens the picker.
                            requestGalleryPermission();
                        } else {
                            String[] permissions = new String[deniedList.size()];
                            // Only the permissions still denied are passed on. For example, if one
                            // of two is granted, a one-element array is requested.
                            permissions = (String[]) deniedList.toArray(permissions);
                            PermissionHelper.requestPermissions(GalleryDialPlateWatchLive3Activity.this, permissions);
                        }
                    }
                });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Either URI may be null here, and getParcelable in onCreate then restores null.
        outState.putParcelable("capture_uri", captureUri);
        outState.putParcelable("crop_output_uri", cropOutputUri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here prevents a dialog that outlives its window. Removing the listener stops
        // the dial manager from calling into this finished activity.
        dismissPickDialog();
        WatchManager.getInstance().getTalbeToClient().getDialManager().removeOnSyncDialListener(syncDialListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Routing the up button through onBackPressed applies the same transfer check to it.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setDialPlate(View view) {
        // 点击过快提示
        if(ToastUtils.isFastClick()) {
            ToastUtils.showFastClickToast();
            return;
        }

        // Checked in order: fast-click guard, watch connection, then the background file. Each
        // failing check shows its own toast and stops.
        if (ConnectionUtil.isConnected()) {
            String bitmapPath = SportsApplication.instance.getFilesDir().getPath()+ "/pic_dial_plate.png";
            File bitmapFile = new File(bitmapPath);
            // A push needs a connected watch and a cropped background file. Without the file, or
            // with the empty one a cancelled or failed crop leaves, only a toast is shown.
            if (bitmapFile.exists() && bitmapFile.length() > 0) {
                pushDialPlate();
            }else{
                ToastUtils.showToast(this, getResources().getString(R.string.no_background_picture));
            }
        } else {
            ToastUtils.showDisconnectedToast();
        }
    }
}
