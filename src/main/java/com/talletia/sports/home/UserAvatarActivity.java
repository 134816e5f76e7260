/*
 * Lets the user replace their avatar. Tapping the avatar opens a three-item picker: take a photo,
 * choose from the gallery, or cancel. Each source first checks its permissions and then starts an
 * activity for result, code 700 for the camera and 701 for the gallery. onActivityResult turns
 * either result into an oval crop request, and cropLauncher receives the cropped image. After
 * cropping, the local file path is uploaded through NetRequestManager.modifyUserData using the
 * access token from the userData loaded in onResume. On success the new drawable is stored in
 * AccountManager, whose avatar LiveData the activity observes. photoUri is kept across recreation
 * because the camera result does not carry it.
 */
package com.talletia.sports.home;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.talletia.mifavor.widget.MiDialog;
import com.talletia.mifavor.widget.ProgressDialog;
import com.talletia.sports.R;
import com.talletia.sports.home.device.BaseActivity;
import com.talletia.sports.iot.request.NetRequestManager;
import com.talletia.sports.iot.request.data.FetchUserDataBody;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.permission.PermissionHelper;
import com.talletia.sports.watch.source.WatchDataRepository;

import com.talletia.sports.utils.AccountManager;
import com.talletia.sports.callback.RequestCallback;
import com.talletia.sports.databinding.ActivityUserAvatarBinding;
import com.talletia.sports.home.settings.user.source.db.entity.UserData;
import com.talletia.sports.utils.ImagePathResolver;
import com.talletia.sports.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class UserAvatarActivity extends BaseActivity implements View.OnClickListener {
    private ActivityUserAvatarBinding binding;
    private ProgressDialog progressDialog;
    private WatchDataRepository watchRepository;

    /**
     * FileProvider.getUriForFile throws IllegalArgumentException unless a provider with this
     * authority is registered for the app.
     */
    private String fileProviderAuthority = "com.talletia.sports.FileProvider";
    /**
     * Set only after a successful crop. It is used both for the upload body and to load the new
     * drawable.
     */
    private String photoPath;
    /**
     * Holds the camera output URI while a capture is running. A successful crop replaces it with
     * the URI of the cropped image. It is saved in the instance state.
     */
    private Uri photoUri;
    private MiDialog pickerDialog;
    /**
     * Reloaded on every onResume. While it is null, the crop callback skips the upload.
     */
    private UserData userData;

    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            // Code 701 is matched in onActivityResult. If no app can handle the request, the error
            // is only logged.
            startActivityForResult(intent, 701);
        } catch (ActivityNotFoundException e) {
            Logs.error("UserAvatarActivity", "ActivityNotFoundException = " + e);
        }
    }

    private void bindClickListeners() {
        binding.avatarLayout.setOnClickListener(this);
        binding.backButton.setOnClickListener(this);
    }

    /**
     * Sets up avatar observation.
     */
    private void setupAvatar() {
        observeAvatar();
    }

    /**
     * Observes avatar changes in the AccountManager.
     */
    private void observeAvatar() {
        // The observer is bound to this activity's lifecycle. Null drawables are ignored, so the
        // current image stays.
        AccountManager.getInstance().getAvatarLiveData().observe(this, new Observer<Drawable>() {
            @Override
            public void onChanged(final Drawable avatar) {
                if (avatar != null) {
                    binding.avatarImage.setImageDrawable(avatar);
                }
            }
        });
    }

    /**
     * Shows the dialog allowing the user to choose a new avatar from camera or gallery.
     */
    private void showAvatarOptions() {
        // The picker is built once and reused on later taps.
        if (pickerDialog == null) {
            String[] whichSport = new String[] {getString(R.string.avatar_take_photo),
                    getString(R.string.avatar_choose_from_gallery), getString(R.string.avatar_cancel) };
            pickerDialog = new MiDialog.MiDialogBuilder(this).setItems(whichSport, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the index into the items array: 0 takes a photo, 1 opens the
                    // gallery, 2 cancels.
                    if (which == 0) {
                        requestCameraPermission();
                    } else if (which == 1) {
                        requestGalleryPermission();
                    } else {
                        pickerDialog.dismiss();
                    }
                }

            }).create();
        }

        if (!pickerDialog.isShowing()) {
            pickerDialog.show();
        }
    }

    /**
     * Requests gallery permission and opens the gallery if granted.
     */
    private void requestGalleryPermission() {
        String[] permissions = PermissionHelper.GALLERY_PERMISSIONS;
        final List<String> deniedPermissions = PermissionHelper.getDeniedPermissions(this, permissions);
        // The full permission set is requested even if only some are denied. The answer arrives in
        // onRequestPermissionsResult under code 7003.
        if (deniedPermissions.size() > 0) {
            requestPermissions(permissions, 7003);
        } else {
            pickImageFromGallery();
        }
    }

    /**
     * Requests camera permission and opens the camera if granted.
     */
    private void requestCameraPermission() {
        String[] permissions = PermissionHelper.CAMERA_PERMISSIONS;
        final List<String> deniedPermissions = PermissionHelper.getDeniedPermissions(this, permissions);
        // The answer arrives in onRequestPermissionsResult under code 7002.
        if (deniedPermissions.size() > 0) {
            requestPermissions(permissions, 7002);
        } else {
            launchCamera();
        }
    }

    /**
     * Launches the camera to capture a new avatar image.
     */
    private void launchCamera() {
        // Every capture reuses the same file name in the external cache dir. Any existing file is
        // deleted first, so the camera writes a fresh file.
        File outputImage = new File(this.getExternalCacheDir(), "take_photo_image.jpg");
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            // A failure is only printed, and the URI is still built.
            e.printStackTrace();
        }

        photoUri = FileProvider.getUriForFile(this, fileProviderAuthority, outputImage);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full image to this URI instead of returning a
        // thumbnail in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // The result for code 700 carries no URI, so onActivityResult falls back on the photoUri
        // field.
        startActivityForResult(intent, 700);
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Dropping the reference means the next showProgress call creates a new dialog.
        progressDialog = null;
    }

    public void showProgress(String message) {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.progress_dialog_style);
        }
        // A dialog that is already showing keeps its old message.
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.setTitle(getString(R.string.progress_dialog_title));
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    /**
     * Registering as a field initializer satisfies the requirement that registerForActivityResult
     * be called before the activity is started.
     */
    private final ActivityResultLauncher<Intent> cropLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(final ActivityResult result) {
                    // The crop result is read before the result code is checked because the
                    // failure branch also uses it for the error message.
                    CropImageView.CropResult crop = CropImage.getActivityResult(result.getData());
                    if (result.getResultCode() == RESULT_OK) {
                        photoUri = crop.getUri();
                        photoPath = ImagePathResolver.getInstance().getPathFromUri(UserAvatarActivity.this, photoUri);
                        Logs.info("UserAvatarActivity", "uri =" + photoUri + ",photoPath =" + photoPath);

                        // If userData is missing, the method returns before the progress dialog is
                        // shown, so there is nothing to dismiss.
                        if (userData == null) {
                            Logs.error("UserAvatarActivity", "userData==null");
                            return;
                        }

                        // The dialog is non-cancelable and stays up until one of the callbacks
                        // below dismisses it.
                        showProgress(getResources().getString(R.string.avatar_uploading));

                        FetchUserDataBody body = new FetchUserDataBody(userData.accessToken, "your_app_id", null, photoPath);
                        NetRequestManager.getInstance().modifyUserData(body, new RequestCallback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                Logs.info("UserAvatarActivity", "modify avatar onSuccess " + response);
                                // The drawable is stored in AccountManager before the lifecycle
                                // check, so the shared avatar updates even if this activity has
                                // closed.
                                Drawable drawable = Drawable.createFromPath(photoPath);
                                AccountManager.getInstance().setAvatar(drawable);
                                // UI work is skipped after the activity is finishing or destroyed.
                                if (UserAvatarActivity.this.isFinishing() || UserAvatarActivity.this.isDestroyed()) {
                                    return;
                                }
                                dismissProgress();
                                ToastUtils.showToast(UserAvatarActivity.this, R.string.avatar_modify_success);
                                binding.avatarImage.setImageDrawable(drawable);
                            }

                            @Override
                            public void onError(int code, String errorMsg) {
                                Logs.warn("UserAvatarActivity", "modify avatar onError " + code + "  " + errorMsg);
                                if (UserAvatarActivity.this.isFinishing() || UserAvatarActivity.this.isDestroyed()) {
                                    return;
                                }
                                dismissProgress();

                                ToastUtils.showToast(UserAvatarActivity.this, R.string.avatar_modify_failed);
                            }

                        });

                    } else {
                        // crop can be null, and then the log message leaves out the error text.
                        Logs.warn("UserAvatarActivity",
                                "CROP fail:" + result.getResultCode() + ",msg:"
                                        + ((crop != null) ? crop.getError().getMessage() : ""));

                    }

                }
            }
    );

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery result returns a content URI in data. The crop request uses an oval shape
        // with a 5:5 ratio and resizes the result exactly to 100×100.
        if (requestCode == 701 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                Intent intent = CropImage.activity(uri)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .g(false)
                        .setAspectRatio(5, 5)
                        .setRequestedSize(100, 100, CropImageView.RequestSizeOptions.RESIZE_EXACT)
                        .c(false)
                        .setGuidelines(CropImageView.Guidelines.OFF)
                        .getIntent(UserAvatarActivity.this);
                cropLauncher.launch(intent);
            }
        } else if (requestCode == 700 && resultCode == RESULT_OK) {
            if (photoUri != null) {
                Intent intent = CropImage.activity(photoUri)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .g(false)
                        .setAspectRatio(5, 5)
                        .setRequestedSize(100, 100, CropImageView.RequestSizeOptions.RESIZE_EXACT)
                        .c(false)
                        .setGuidelines(CropImageView.Guidelines.OFF)
                        .getIntent(UserAvatarActivity.this);
                cropLauncher.launch(intent);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.avatar_layout) {
           showAvatarOptions();
        } else if (v.getId() == R.id.back_button) {
            finish();
        }
    }

    /**
     * Initializes the layout, sets up data binding, avatar observation and click listeners.
     * @param savedInstanceState If the activity is being re-initialized after previously being shut down)
     *                           then this Bundle contains the most recent data.
     *                           Otherwise, it is null.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding must be assigned before setupAvatar and bindClickListeners, because both use its
        // views.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_user_avatar);
        if (watchRepository == null) {
            watchRepository = WatchDataRepository.getInstance();
        }
        setupAvatar();
        bindClickListeners();
        if (savedInstanceState != null) {
            // Restores the camera output URI if the activity was recreated while the camera app
            // was in front.
            photoUri = savedInstanceState.getParcelable("photo_uri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photo_uri", photoUri);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logs.info("UserAvatarActivity", "onRequestPermissionsResult(), requestCode=" + requestCode + ",permission:" + Arrays.toString(permissions));

        // Permissions are checked again instead of reading grantResults. If none remain denied,
        // requestGalleryPermission runs again and this time opens the gallery.
        if (requestCode == 7003) {
            List<String> deniedPermissions = PermissionHelper.getDeniedPermissions(this,
                    PermissionHelper.GALLERY_PERMISSIONS);
            if (deniedPermissions.size() == 0) {
                this.requestGalleryPermission();
            } else {
                // Any remaining denied permissions are passed to
                // PermissionHelper.handleDeniedPermissions.
                PermissionHelper.handleDeniedPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]));
            }
        } else if (requestCode == 7002) {
            List<String> deniedPermissions = PermissionHelper.getDeniedPermissions(this,
                    PermissionHelper.CAMERA_PERMISSIONS);
            if (deniedPermissions.size() == 0) {
                // Same pattern as the gallery branch: if nothing is denied, the camera is
                // launched.
                this.requestCameraPermission();
            } else {
                PermissionHelper.handleDeniedPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AccountManager.getInstance() != null) {
            // The crop callback reads this value for the access token.
            userData = AccountManager.getInstance().getUserData();
        }

    }

}
