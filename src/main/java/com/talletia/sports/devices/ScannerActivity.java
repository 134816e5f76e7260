/*
 * Shows a QR-code scanner screen and returns the decoded text to its caller. onCreate configures
 * the ScannerView and the tip views from the launching intent's "Scan_Type", "Scan_Tip" and
 * "Second_Tip" extras. onResume and onPause forward to the view, so the camera follows the
 * activity lifecycle. A completed scan ends the activity with RESULT_OK and the text stored under
 * INTENT_EXTRA_KEY_QR_SCAN. A null result shows a toast and finishes without setting a result.
 */
package com.talletia.sports.devices;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerView;
import com.talletia.sports.R;
import com.talletia.sports.utils.Utils;

public class ScannerActivity extends ComponentActivity implements OnScannerCompletionListener {
    private static final String TAG = "ScannerActivity";
    /**
     * Key under which the scanned text is placed in the result intent's extras; callers read it
     * from the returned data.
     */
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";
    private ScannerView mScannerView;
    @Nullable
    private Result mLastResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_scanner);
        initView();

        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                getWindow().getDecorView().removeCallbacks(this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScannerView.onResume();
        resetStatusView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while a result is held, and then the preview restarts at once
        // instead of the screen closing; otherwise the default back handling applies.
        if (KeyEvent.KEYCODE_BACK == keyCode && mLastResult != null) {
            restartPreviewAfterDelay(0L);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        findViewById(R.id.action_bar_back).setOnClickListener(v -> finish());
        // A positive "Scan_Type" turns on the overlay prompt text and the manual-connection help
        // line. Zero, which is also the default when the extra is absent, hides the prompt.
        int mode = getIntent().getIntExtra("Scan_Type", 0);
        mScannerView = findViewById(R.id.scanner_view);
        mScannerView.setOnScannerCompletionListener(this);
        mScannerView.setMediaResId(R.raw.beep);
        if (mode > 0) {
            mScannerView.setDrawTextVisible(true);
            mScannerView.setDrawText(getResources().getString(R.string.scan_qr_code), true);
            mScannerView.setDrawTextColor(getResources().getColor(R.color.mfv_scan_white_elements_color, null));
        } else {
            mScannerView.setDrawTextVisible(false);
        }
        // Restricts decoding to QR codes and shows a 240 by 240 laser frame with a scan-line
        // drawable instead of scanning the full screen.
        mScannerView.setScanMode("QR_CODE");
        mScannerView.isShowResThumbnail(false);
        mScannerView.isScanFullScreen(false);
        mScannerView.isHideLaserFrame(false);
        mScannerView.setLaserFrameSize(240, 240);
        mScannerView.setLaserLineResId(R.drawable.qrcode_scan_line);
        String first = getIntent().getStringExtra("Scan_Tip");
        String second = getIntent().getStringExtra("Second_Tip");
        if (mode > 0) {
            TextView textView = findViewById(R.id.manual_join_help);
            textView.setVisibility(View.VISIBLE);
            String notScannedText = getString(R.string.zas_share_not_qrscan);
            String manualConnectText = getString(R.string.zas_share_manual_conn);
            // Only the manualConnectText part is coloured. For example, 10 chars of notScannedText
            // and 5 of manualConnectText give a span from 10 to 15.
            SpannableString ss = new SpannableString(notScannedText + manualConnectText);
            int start = notScannedText.length();
            int end = notScannedText.length() + manualConnectText.length();
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mfv_common_sel_on, null)), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The tip area is hidden only when both tip extras are empty or missing and the mode is 0;
        // a positive mode keeps it visible even without tips.
        if (TextUtils.isEmpty(first) && TextUtils.isEmpty(second) && mode == 0) {
            findViewById(R.id.tip_ll).setVisibility(View.GONE);
        }
    }

    /**
     * Restarts the camera preview after the given delay and forgets the last result, so the next
     * back press falls through to the default handling.
     */
    private void restartPreviewAfterDelay(long delayMS) {
        mScannerView.restartPreviewAfterDelay(delayMS);
        resetStatusView();
    }

    private void resetStatusView() {
        mLastResult = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2001 is handled here. RESULT_OK is passed on to this activity's caller
        // and the screen closes; any other result code shows a reconnect toast and keeps the
        // scanner open.
        if (requestCode == 2001) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else {
                Utils.showToast(this, R.string.please_reconnection);
            }
        }
    }

    @Override
    public void OnScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
        // A null raw result counts as an invalid code. A toast is shown and the activity finishes
        // without calling setResult, so the caller receives RESULT_CANCELED.
        if (rawResult == null) {
            Toast.makeText(this, R.string.as_qr_invalid_ap, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The decoded text is wrapped in a Bundle under INTENT_EXTRA_KEY_QR_SCAN and returned with
        // RESULT_OK. A result without text shows a failure toast and also finishes without a
        // result.
        if (rawResult != null && rawResult.getText() != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString(INTENT_EXTRA_KEY_QR_SCAN, rawResult.getText());
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
