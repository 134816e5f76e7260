/*
 * Shows one watch dial taken from the intent extra, with its title, its preview image and a single
 * action button whose label also serves as the page's state. For an online dial, a click reads the
 * current label to decide what to do. "Use" pushes the dial resource to the watch through the view
 * model. "Download" fetches it through the view model with a listener. "Finish" closes the page.
 * Three observers are handed to the view model: they update transfer progress and restore the
 * button on error or stop. The progress bar's visibility is the page's busy flag: it blocks back
 * navigation and decides whether the finish toast appears.
 */
package com.talletia.sports.home.dialplate;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.talletia.sports.R;
import com.talletia.sports.ble.CmdTransmissionController;
import com.talletia.sports.databinding.DialPlatePreviewActivityBinding;
import com.talletia.sports.home.dialplate.entity.BaseDialPlate;
import com.talletia.sports.home.dialplate.entity.LocalDialPlate;
import com.talletia.sports.home.dialplate.entity.OnlineDialPlate;
import com.talletia.sports.home.dialplate.model.DialPlatePreviewModel;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.utils.http.DownloadUtil;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Dial Preview Page to show the dial's name and preview image, with an option to download
 * and use the dial.
 * <p>
 * The dial to show is passed as a {@link BaseDialPlate} extra under {@link #LOCAL_DIAL_PLATE_EXTRA}.
 * For a {@link LocalDialPlate} a "USE" option is shown. For an {@link OnlineDialPlate}
 * {@link Utils#dialResExists(String)} decides whether a "USE" or a "DOWN LOAD" button is shown.
 */
public class DialPlatePreViewActivity extends FragmentActivity {

    private static final String TAG = "DialPlatePreViewActivity";

    /**
     * Folder, relative to the app's files directory, that holds cloud dial resources; it is joined
     * with the dial id and a slash, so id 42 gives "cloudDial/42/", and getDialResSize then
     * appends "cfg_res.watch".
     */
    private static final String CLOUD_DIAL_RELATIVE_PATH = "cloudDial/";

    /**
     * Key of the serializable extra; it may carry either a LocalDialPlate or an OnlineDialPlate,
     * since it is read as BaseDialPlate and the concrete type is checked.
     */
    public static final String LOCAL_DIAL_PLATE_EXTRA = "extra_local_dial_plate";
    /**
     * Byte length of the dial's cfg_res.watch, captured when a transfer is accepted; it is the
     * divisor for the progress observer and the upper bound for sizes it accepts.
     */
    private long mTransferringDialSize;
    private DialPlatePreviewActivityBinding mBinding;
    private DialPlatePreviewModel mViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before setTitleAndImg runs, because that method writes to the
        // bound views.
        mBinding = DataBindingUtil.setContentView(
                this,
                R.layout.dial_plate_preview_activity
        );
        // Click listeners set here use mViewModel, which is assigned only in initViewModel below;
        // this works because no click can arrive before onCreate returns.
        setTitleAndImg();
        setupActionBar();
        initViewModel();
    }

    private void initViewModel() {
        // The view model is scoped to this activity, so it is reused across configuration changes;
        // NewInstanceFactory builds it with its no-argument constructor.
        mViewModel =
                new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).
                        get(DialPlatePreviewModel.class);
        // The observer fields are initialized when the activity object is constructed, which
        // happens before onCreate, so all three are non-null here.
        mViewModel.setObservers(mTransferredSizeObserver, mErrorCodeObserver, mStopTransferDialObserver);
    }

    private Observer<Integer> mErrorCodeObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer errorCode) {
            Logs.d(TAG, "mErrorCodeObserver -> onChanged errorCode = " + errorCode);
            // Zero is taken as no error; any other code puts the button back to "use" so the user
            // can retry the transfer.
            if (errorCode != 0) {
                mBinding.buttonUse.setText(R.string.dial_plate_use);
                resetButtonAndProgress();
                Toast.makeText(getApplicationContext(), R.string.dial_transfer_failed, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private Observer<Integer> mTransferredSizeObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer size) {
            // ignore sizes beyond the total size of the dial being transferred
            if (size != null && size <= mTransferringDialSize) {
                // Adding 0.0f forces float division; for example, 512 of 2048 bytes gives 25.0,
                // which shows as 25 on both the bar and the text.
                float progress = (0.0f + size) / mTransferringDialSize * 100;
                mBinding.progressBar.setProgress((int) progress);
                mBinding.progressText.setText(getString(R.string.transfer_progress, String.valueOf((int) progress)));
            }
        }
    };

    private Observer<Integer> mStopTransferDialObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer result) {
            Logs.d(TAG, "stopTransferDialObserver -> onChanged result = " + result);
            // Result 0 is a failed transfer and 1 a completed one; any other value leaves the page
            // unchanged.
            switch (result) {
                case 0:
                    mBinding.buttonUse.setText(R.string.dial_plate_use);
                    resetButtonAndProgress();
                    Toast.makeText(getApplicationContext(), R.string.dial_transfer_failed, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // only toast when a transfer was shown in progress on this page
                    if (mBinding.progressBar.getVisibility() == View.VISIBLE) {
                        Toast.makeText(DialPlatePreViewActivity.this,
                                getString(R.string.dial_transfer_finish),
                                Toast.LENGTH_LONG).show();
                    }
                    // After a completed transfer the label becomes "finish", so the online click
                    // handler's last branch closes the page on the next tap.
                    mBinding.buttonUse.setText(R.string.finish);
                    resetButtonAndProgress();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Restores the idle layout; callers set the button label themselves before calling, because
     * the label decides what the next click does.
     */
    private void resetButtonAndProgress() {
        mBinding.buttonUse.setVisibility(View.VISIBLE);
        mBinding.progressBar.setVisibility(View.GONE);
        mBinding.progressText.setVisibility(View.GONE);
    }

    /**
     * show dial's name as page's title, show dial's preview img and setup page button's logic
     * based on the type of the {@link BaseDialPlate} passed in the intent.
     */
    private void setTitleAndImg() {
        Intent intent = getIntent();
        Logs.d(TAG, "setTitleAndImg intent = " + intent);
        if (intent != null) {
            // If the extra is missing or is neither dial type, neither branch below runs, so the
            // page keeps no title, no image and no click listener.
            BaseDialPlate dialPlate = (BaseDialPlate) intent.getSerializableExtra(LOCAL_DIAL_PLATE_EXTRA);
            Logs.e(TAG, "dialPlate = " + (dialPlate == null ? "null" : dialPlate.toString()));

            if (dialPlate instanceof LocalDialPlate) {
                setTitle(dialPlate.getDescription());
                mBinding.dialPlatePreviewImg.setImageResource(dialPlate.getImgResourceId());
                Logs.d(TAG, "setOnClickListener mWatchDialPlateId = " + dialPlate.getWatchDialPlateId());
                mBinding.buttonUse.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Local dials need only a connected watch and a free command
                                // channel; the dial is selected by its watch-side id, and no
                                // progress UI is shown for this path.
                                if (Utils.isCurWatchDisConnected()) {
                                    Utils.showBleNotConnectedToast();
                                    return;
                                }

                                if (CmdTransmissionController.canSendCmd()) {
                                    mViewModel.setUpDialPlate(dialPlate.getWatchDialPlateId());
                                } else {
                                    Utils.showWatchBusyToast();
                                }
                            }
                        }
                );
            } else if (dialPlate instanceof OnlineDialPlate) {

                OnlineDialPlate dial = (OnlineDialPlate) dialPlate;
                // info for download and transfer
                String resUrl = dial.getDialUrl();
                String dialId = dial.getOnlineDialPlateId();
                String preViewSavePath = dial.getPreViewSavePath();
                // init page
                final int dialPlateId = dial.getWatchDialPlateId();
                setTitle(dialPlate.getDescription());
                // When the dial carries no saved preview path, one is derived from its online id.
                preViewSavePath = preViewSavePath == null ? Utils.getDialPreviewPath(dialId) : preViewSavePath;
                Logs.d(TAG, "  preViewFullPath = " + preViewSavePath + " name = " + dialPlate.getDescription() +
                        " exists = " + new File(preViewSavePath).exists());
                if (preViewSavePath != null) {
                    Drawable drawable = Drawable.createFromPath(preViewSavePath);
                    Logs.d(TAG, " drawable createFromPath is " + (drawable == null ? "null" : "not null"));
                    // fall back to decoding the preview from a stream
                    if (drawable == null) {
                        // The stream is declared outside the try so it can be closed afterwards;
                        // it is closed only when opening succeeded, and if both decodes fail the
                        // drawable stays null.
                        FileInputStream is = null;
                        try {
                        is = new FileInputStream(new File(preViewSavePath));
                        drawable = Drawable.createFromStream(is, preViewSavePath);
                        Logs.d(TAG, " drawable createFromStream is " + (drawable == null ? "null" : "not null"));
                        } catch (FileNotFoundException exception) {
                            exception.printStackTrace();
                        }

                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // A null drawable leaves the preview image empty.
                    mBinding.dialPlatePreviewImg.setImageDrawable(drawable);
                }

                // The initial label picks between pushing an already downloaded resource and
                // downloading it first; the click handler compares against these same strings, so
                // labels and branches must stay in step.
                if (Utils.dialResExists(dialId)) {
                    mBinding.buttonUse.setText(R.string.dial_plate_use);
                } else {
                    mBinding.buttonUse.setText(R.string.down_load);
                }    

                mBinding.buttonUse.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The branch is chosen by comparing the current label with each
                                // string resource in turn.
                                if (mBinding.buttonUse.getText().equals(getString(R.string.dial_plate_use))) {
                                    if (Utils.isCurWatchDisConnected()) {
                                        Utils.showBleNotConnectedToast();
                                        return;
                                    }

                                    if (CmdTransmissionController.canSendCmd()) {
                                        // The progress UI is shown only when the view model
                                        // accepts the push; a false return is reported as the
                                        // watch not being bound.
                                        if (mViewModel.pushPicDialPlate(dialPlateId, CLOUD_DIAL_RELATIVE_PATH + dialId + "/")) {
                                            // Read right after the push is accepted so the
                                            // progress observer has the total before any size
                                            // reports are shown.
                                            mTransferringDialSize = getDialResSize(CLOUD_DIAL_RELATIVE_PATH + dialId + "/");
                                            mBinding.buttonUse.setVisibility(View.INVISIBLE);
                                            mBinding.progressBar.setVisibility(View.VISIBLE);
                                            mBinding.progressText.setVisibility(View.VISIBLE);
                                            // Resets the bar and text to 0 so values left over
                                            // from a download are not shown.
                                            mBinding.progressBar.setProgress(0);
                                            mBinding.progressText.setText(getString(R.string.transfer_progress, String.valueOf(0)));
                                        } else {
                                            Toast.makeText(DialPlatePreViewActivity.this, R.string.watch_not_bind_try_after_bind, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Utils.showWatchBusyToast();
                                    }
                                } else if (mBinding.buttonUse.getText().equals(getString(R.string.down_load))) {
                                    downloadDialRes(resUrl, dialId);
                                } else if (mBinding.buttonUse.getText().equals(getString(R.string.finish))) {
                                    finish();
                                }
                            }
                        }
                );
            }
        }
    }

    /**
     * File.length returns 0 when the file does not exist, so a missing resource yields a size of
     * 0.
     */
    private long getDialResSize(String relativePath) {
        File file = new File(getFilesDir() + "/" + relativePath + "cfg_res.watch");
        Logs.d(TAG, "getDialResSize file path = " + file.getPath());
        return file.length();
    }

    private void downloadDialRes(String url, String dialId) {
        // The progress UI is made visible before the request starts, so onBackPressed blocks
        // leaving during the download.
        mBinding.buttonUse.setVisibility(View.INVISIBLE);
        mBinding.progressBar.setVisibility(View.VISIBLE);
        mBinding.progressText.setVisibility(View.VISIBLE);
        mViewModel.downLoadDialPlateRes(url, "/" + dialId, mDownloadListener);
    }

    /**
     * Each callback posts to the UI thread before touching views, so it is safe wherever the
     * download reports from. On success the label becomes "use", so the next click pushes the
     * resource. On failure the label returns to "download" for a retry.
     */
    DownloadUtil.OnDownloadListener mDownloadListener =
            new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess() {
                    TaskScheduler.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            mBinding.buttonUse.setText(R.string.dial_plate_use);
                            resetButtonAndProgress();
                        }
                    });
                }

                @Override
                public void onDownloading(final int progress) {
                    DialPlatePreViewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logs.d(TAG, "downloadDialRes -> onDownloading -> progress = " + progress);
                            mBinding.progressBar.setProgress(progress);
                            // This uses the download progress string, so the text stays distinct
                            // from transfer progress even though the same bar is reused.
                            mBinding.progressText.setText(getString(R.string.download_progress, String.valueOf(progress)));
                        }
                    });
                }

                @Override
                public void onDownloadFailed() {
                    TaskScheduler.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            TaskScheduler.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    mBinding.buttonUse.setText(R.string.down_load);
                                    resetButtonAndProgress();
                                    Toast.makeText(getApplicationContext(), R.string.down_load_failed, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                }
            };

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            // The up arrow is routed through onOptionsItemSelected to onBackPressed, so the busy
            // guard applies to it as well.
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.arrow_back);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A visible progress bar means a download or transfer is running; back is refused with a
        // hint until an observer or the listener hides the bar again.
        if (mBinding.progressBar.getVisibility() == View.VISIBLE) {
            Toast.makeText(this, R.string.dial_transferring_tips, Toast.LENGTH_SHORT).show();
            // do nothing, transaction in progress
        } else {
            super.onBackPressed();
        }
    }
}
