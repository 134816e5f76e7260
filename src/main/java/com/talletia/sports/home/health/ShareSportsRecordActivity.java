/*
 * Shows a prepared share image and hands it to a chosen share target. On create it binds the
 * layout and styles the action bar, then waits for the first global layout so the image view has a
 * real width. At that point it reads the image from AppInstallUtils.imagePath, sizes the view's
 * height from that width and the bitmap's own size, and reveals the content. Share buttons route
 * either to ShareHelper codes or to AppInstallUtils, which launches an external app or a generic
 * image share.
 */
package com.talletia.sports.home.health;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.databinding.DataBindingUtil;

import com.talletia.mifavor.widget.FragmentActivityZTE;
import com.talletia.sports.R;
import com.talletia.sports.utils.Logs;

import com.talletia.sports.home.health.AppInstallUtils;
import com.talletia.sports.utils.ToastUtils;

import com.talletia.sports.databinding.ActivityShareSportsRecordBinding;

import com.talletia.sports.home.health.ShareHelper;

public class ShareSportsRecordActivity extends FragmentActivityZTE {

    private ActivityShareSportsRecordBinding binding;

    /**
     * Replaces the app icon with an up arrow drawn from ic_back; clicks on it arrive as
     * android.R.id.home in onOptionsItemSelected.
     */
    private void setupActionBar() {
        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(true);
            bar.setDisplayShowHomeEnabled(false);
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeAsUpIndicator(R.drawable.ic_back);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_share_sports_record);
        setupActionBar();
        if (getWindow() != null) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            if (getActionBar() != null) {
                getActionBar().setBackgroundDrawable(null);
            }
        }

        // The listener fires after layout, when shareImage.getWidth() is no longer zero; without
        // this wait the height calculation would receive a width of 0.
        binding.rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                String path = AppInstallUtils.imagePath;
                // A null drawable means no usable image at the path, so the image view is hidden
                // while the rest of the content still shows.
                Drawable image = ToastUtils.loadDrawable(path);
                if (image != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    ViewGroup.LayoutParams params = binding.shareImage.getLayoutParams();
                    // The new height comes from the view's laid-out width and the decoded bitmap's
                    // width and height, passed in that order.
                    params.height = AppInstallUtils.computeImageHeight(binding.shareImage.getWidth(),
                            bitmap.getWidth(), bitmap.getHeight());
                    Logs.debug("ShareSportsRecordActivity", "resizeHeight =  " + params.height);
                    binding.shareImage.setLayoutParams(params);
                    binding.shareImage.setImageDrawable(image);
                    binding.shareImage.setVisibility(View.VISIBLE);
                } else {
                    binding.shareImage.setVisibility(View.GONE);
                }
                binding.content.setVisibility(View.VISIBLE);
                // Removing the listener keeps the resize from running again on every later layout
                // pass.
                binding.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps each share button's id to an action. The integers 0 and 1 are passed to
     * ShareHelper.share as they stand, and ids that match no branch do nothing.
     */
    public void onShareButtonClick(View view) {
        final int id = view.getId();
        if (id == R.id.share_wechat_friend) {
            ShareHelper.share(0);
        } else if (id == R.id.share_wechat_moments) {
            ShareHelper.share(1);
        } else if (id == R.id.share_qzone) {
            AppInstallUtils.launchApp(getApplicationContext(),
                    "com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity",
                    R.string.share_qzone_message);
        } else if (id == R.id.share_weibo) {
            AppInstallUtils.launchApp(getApplicationContext(),
                    "com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity",
                    R.string.share_weibo_message);
        } else if (id == R.id.share_more) {
            AppInstallUtils.shareImage(getApplicationContext());
        }
    }
}
